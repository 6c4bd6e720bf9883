/*
 * Sends the client version to the server in an unauthenticated GET and hands the reply, including
 * lastest_version and limit_version, to a callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

public class HttpClientCheckVersion extends HttpClientBase {
    public interface OnProcessCheckVersionResponse {
        void onResult(int result, CheckVersionResponse data);
    }

    public static class CheckVersionRequest {
        public String client_version;
    }

    private OnProcessCheckVersionResponse mCb;
    private CheckVersionRequest mRequestData;

    public HttpClientCheckVersion(CheckVersionRequest requestData, OnProcessCheckVersionResponse cb) {
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        // A missing callback or request data makes buildRequest return false before any URL or
        // header is set.
        if (this.mCb == null || this.mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_CHECK_VERSION_URL);
        setRequestMethod(HttpClientMethod.GET);
        putRequestHeaderField("Content-Type", "application/json");

        // The version string goes out as the client_version parameter and is the only input the
        // server receives.
        putRequestParamField("client_version", this.mRequestData.client_version);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        CheckVersionResponse responseData = null;

        // Only a 200 response is decoded into CheckVersionResponse. Any other code is reported
        // with null data, so the version fields cannot be read then.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(CheckVersionResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    public static class CheckVersionResponse {
        public ResultResponse result;
        public String response;
        public String lastest_version;
        public String limit_version;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
