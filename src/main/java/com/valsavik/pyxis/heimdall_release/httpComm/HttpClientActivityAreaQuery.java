/*
 * Builds an authenticated GET for the activity area list and hands the decoded result to a
 * callback supplied by the caller. The session cookie and the CSRF token are read when
 * buildRequest runs, not at construction.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientActivityAreaQuery extends HttpClientBase {
    public interface OnProcessActivityAreaQueryResponse {
        void onResult(int result, ActivityAreaQueryResponse data);
    }
    private OnProcessActivityAreaQueryResponse mCb;

    public HttpClientActivityAreaQuery(OnProcessActivityAreaQueryResponse cb) {
        this.mCb = cb;
    }

    @Override
    protected boolean buildRequest() {
        // Without a callback nothing is configured and false is returned, since parseResponse
        // would have nobody to report to.
        if (this.mCb == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_ACTIVITY_AREA_QUERY_URL);
        setRequestMethod(HttpClientMethod.GET);
        putRequestHeaderField("Content-Type", "application/json");
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        ActivityAreaQueryResponse responseData = null;

        // Only 200 is decoded. Any other code, such as 401, reaches the callback with null data,
        // so callers must check the code before reading the body object.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(ActivityAreaQueryResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    /**
     * Decoded body: a result with code and description, plus an array of coordinates, each
     * carrying an id, address, place, latitude, longitude and status.
     */
    public static class ActivityAreaQueryResponse {
        public ResultResponse result;
        public CoordinateInfo[] activity;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class CoordinateInfo {
        public int id;
        public String coordinate_address;
        public String coordinate_place;
        public double coordinate_latitude;
        public double coordinate_longitude;
        public int coordinate_status;
    }
}
