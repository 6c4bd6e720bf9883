/*
 * Keeps the header map, parameter map and resource id that request and response items share, plus
 * a Gson configured to write null fields as JSON null instead of omitting them.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpClientItemBase {

    private Map<String, String> mHeader = new HashMap<>();
    private Map<String, String> mParam = new HashMap<>();
    private String mResourceId;

    protected Gson mGson;

    public HttpClientItemBase(){
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();

        mGson = builder.create();
    }

    public void putHeader(String key, String value){

        // A null key is dropped silently; a null value is stored.
        if(key != null)
            mHeader.put(key, value);
    }

    /**
     * Returns the live map, so a caller's changes alter this item.
     */
    public Map<String, String> getHeaderMap(){
        return mHeader;
    }

    public String getHeaderValue(String key){
        return mHeader.isEmpty() ? null : mHeader.get(key);
    }

    public void putParam(String key, String value){

        if(key != null)
            mParam.put(key, value);
    }

    public Map<String, String> getParamMap(){
        return mParam;
    }

    public void putResourceId(String id){
        mResourceId = id;
    }

    public String getResourceId(){
        return mResourceId;
    }
}
