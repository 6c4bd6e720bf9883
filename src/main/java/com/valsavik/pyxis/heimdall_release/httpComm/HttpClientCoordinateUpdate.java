/*
 * Sends a PUT that updates one stored coordinate on the server, authenticated with the session
 * cookie and the CSRF token, and reports the outcome to a callback. LocationService uses it to
 * push each fix it accepts.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientCoordinateUpdate extends HttpClientBase {
    public interface OnProcessCoordinateUpdateResponse {
        void onResult(int result, CoordinateUpdateResponse data);
    }

    public static class CoordinateUpdateRequest {
        /**
         * Server id of the coordinate. It becomes the resource id, and it also travels inside the
         * object passed to putRequestParamObject.
         */
        public int id;
        public String coordinate_address;
        public String coordinate_place;
        public double coordinate_latitude;
        public double coordinate_longitude;
        public int coordinate_status;
    }

    private OnProcessCoordinateUpdateResponse mCb;
    private CoordinateUpdateRequest mRequestData;

    public HttpClientCoordinateUpdate(CoordinateUpdateRequest requestData, OnProcessCoordinateUpdateResponse cb) {
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        // A null callback or request data returns false before anything is configured.
        if (this.mCb == null || this.mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_COORDINATE_UPDATE_URL);
        setRequestMethod(HttpClientMethod.PUT);
        putRequestHeaderField("Content-Type", "application/json");
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        // The id is turned into a string for the resource id, so id 42 becomes "42". The whole
        // request object is then given as the parameter object, and address and place stay null
        // when LocationService leaves them unset.
        putRequestResourceId(String.valueOf(this.mRequestData.id));
        putRequestParamObject(this.mRequestData, CoordinateUpdateRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        CoordinateUpdateResponse responseData = null;

        // Only 200 is decoded. Other codes reach the callback with null data.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(CoordinateUpdateResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    public static class CoordinateUpdateResponse {
        public ResultResponse result;
        public int id;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
