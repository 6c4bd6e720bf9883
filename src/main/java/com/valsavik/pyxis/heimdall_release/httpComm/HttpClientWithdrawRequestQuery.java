/*
 * Posts a mail address and password as JSON to the withdraw endpoint and passes the server's
 * answer to a callback. After construction, HttpClientBase.request() calls buildRequest; if that
 * succeeds, the asynchronous task runs, is retried on 404 or 408 by the base class, and ends in
 * parseResponse. parseResponse decodes WithdrawRequestQueryResponse only on HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientWithdrawRequestQuery extends HttpClientBase {

    private OnProcessWithdrawRequestQueryResponse mCb;
    private WithdrawRequestQueryRequest mRequestData;

    public HttpClientWithdrawRequestQuery(WithdrawRequestQueryRequest requestData, OnProcessWithdrawRequestQueryResponse cb){
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    public interface OnProcessWithdrawRequestQueryResponse {
        void onResult(int responseCode, WithdrawRequestQueryResponse data);
    }

    @Override
    protected boolean buildRequest(){
        // Null callback or payload: request() returns false and no network task starts.
        if(mCb == null || mRequestData == null)
            return false;

        setRequestBaseUrl(HttpClientCommon.SERVER_WITHDRAW_REQUEST_QUERY_URL);
        setRequestMethod(HttpClientMethod.POST);
        putRequestHeaderField(HttpClientCommon.HEADER_CONTENT_TYPE, HttpClientCommon.HEADER_CONTENT_TYPE_VALUE);
        putRequestHeaderField(HttpClientCommon.HEADER_COOKIE, HttpClientSession.getSessionCookie());
        putRequestHeaderField(HttpClientCommon.HEADER_X_CSRF_TOKEN, HttpClientSession.getCsrfToken());

        // The payload object, password included, is handed to the request item with its class as
        // the type.
        putRequestParamObject(mRequestData, WithdrawRequestQueryRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseStatus) {

        // Left null for any non-200 code, so callers must check the code before reading data.
        WithdrawRequestQueryResponse responseJson = null;

        if(responseCode == HttpURLConnection.HTTP_OK){
            responseJson = getResponseBodyObject(WithdrawRequestQueryResponse.class);
        }

        mCb.onResult(responseCode, responseJson);
    }

    @Override
    protected void onProcessing(boolean onProcess) {

    }

    public static class WithdrawRequestQueryRequest {
        public String mail;
        public String pass;
    }

    /**
     * id and result are filled from the JSON body; ResultResponse here is a separate nested class
     * with the same shape as those in the other clients.
     */
    public static class WithdrawRequestQueryResponse {
        public int id;
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
