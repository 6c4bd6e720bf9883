/*
 * Asks the server whether an e-mail address or a name is already taken, using a GET with the
 * candidate string as the value parameter, and passes the outcome to a callback. No session cookie
 * or CSRF token is sent.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

public class HttpClientCheckDup extends HttpClientBase {
    public interface OnProcessCheckDupResponse {
        void onResult(int result, CheckDupResponse data);
    }

    public static class CheckDupRequest {
        /**
         * The candidate e-mail address or name, sent as the value parameter.
         */
        public String value;
    }

    private String mType;
    private OnProcessCheckDupResponse mCb;
    private CheckDupRequest mRequestData;

    public HttpClientCheckDup(String type, CheckDupRequest requestData, OnProcessCheckDupResponse cb) {
        this.mType = type;
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        // A null callback or request data returns false before any URL or header is set.
        if (this.mCb == null || this.mRequestData == null) {
            return false;
        }

        // The type is compared exactly: "mail" selects the e-mail check URL and "name" the name
        // check URL. Any other value sets no base URL here, yet the method still returns true.
        if (this.mType.equals("mail")) {
            setRequestBaseUrl(HttpClientCommon.SERVER_CHECK_EMAIL_URL);
        } else if (mType.equals("name")) {
            setRequestBaseUrl(HttpClientCommon.SERVER_CHECK_NAME_URL);
        }

        setRequestMethod(HttpClientMethod.GET);
        putRequestHeaderField("Content-Type", "application/json");

        putRequestParamField("value", this.mRequestData.value);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseBody) {
        CheckDupResponse responseData = null;

        // Only 200 is decoded. Other codes reach the callback with null data.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(CheckDupResponse.class);
        }

        mCb.onResult(responseCode, responseData);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }

    public static class CheckDupResponse {
        public ResultResponse result;
        public String response;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
