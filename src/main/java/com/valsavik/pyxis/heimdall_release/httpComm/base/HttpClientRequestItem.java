/*
 * Holds what HttpClientRequest.build() reads: the method (an enum mapped to "GET", "POST" or
 * "PUT"), the base URL and a JSON body. Headers, query parameters and the resource id come from
 * HttpClientItemBase.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

import java.lang.reflect.Type;

public class HttpClientRequestItem extends HttpClientItemBase {

    private HttpClientMethod mRequestMethod;
    private String mRequestBaseUrl;
    private String mRequestJsonBody;

    public void setMethod(HttpClientMethod requestMethod) {
        mRequestMethod = requestMethod;
    }

    public String getMethod() {

        String strMethod = null;

        switch (mRequestMethod) {
            case GET: {
                strMethod = "GET";
                break;
            }
            case POST: {
                strMethod = "POST";
                break;
            }
            case PUT: {
                strMethod = "PUT";
                break;
            }
        }

        return strMethod;
    }

    public void setRequestBaseUrl(String url) {
        mRequestBaseUrl = url;
    }

    public String getRequestBaseUrl() {
        return mRequestBaseUrl;
    }

    /**
     * Serializes the object to JSON once, using the given Type so generic type information is
     * kept. send() writes this string as the POST or PUT body.
     */
    public void putParamObject(Object object, Type typeOfSrc) {
        mRequestJsonBody = mGson.toJson(object, typeOfSrc);
    }

    public String getParamJsonBody() {
        return mRequestJsonBody;
    }
}
