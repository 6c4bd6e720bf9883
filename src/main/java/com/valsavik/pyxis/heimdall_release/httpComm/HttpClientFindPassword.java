/*
 * Asks the server to start password recovery for a mail address with a JSON POST, then returns the
 * status code and, on HTTP 200, the parsed result through the callback. No session cookie or CSRF
 * token is sent, unlike the upload update, logout and map query requests.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

public class HttpClientFindPassword extends HttpClientBase {
    public static class FindPasswordRequest {
        public String mail;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class FindPasswordResponse {
        public ResultResponse result;
    }

    /**
     * Receives the status code and a response that is null unless the status was 200.
     */
    public interface onProcessFindPasswordResponse {
        public void onResult(int httpResCode, FindPasswordResponse response);
    }

    private onProcessFindPasswordResponse mCb;
    private FindPasswordRequest mRequestData;

    public HttpClientFindPassword(FindPasswordRequest requestData,
                                  onProcessFindPasswordResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returning false refuses to build a request when the callback or the request data is
        // missing.
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_FIND_PASSWORD_AUTH_URL);
        setRequestMethod(HttpClientMethod.POST);

        putRequestHeaderField("Content-Type", "application/json");
        // The whole FindPasswordRequest, which holds only the mail field, forms the JSON body.
        putRequestParamObject(mRequestData, FindPasswordRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        FindPasswordResponse response = null;

        // Non-200 statuses skip parsing, so the callback gets null and must branch on httpResCode.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(FindPasswordResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
