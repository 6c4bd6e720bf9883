/*
 * Posts a mail address and platform as JSON to the withdraw_oauth endpoint and reports the
 * server's answer to a callback. The constructor stores the payload and the callback.
 * HttpClientBase.request() runs buildRequest and the asynchronous task, then calls parseResponse,
 * which decodes WithdrawOauthRequestQueryResponse only for HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientWithdrawOAuthRequestQuery extends HttpClientBase {

    private OnProcessWithdrawOauthRequestQueryResponse mCb;
    private WithdrawOauthRequestQueryRequest mRequestData;

    public HttpClientWithdrawOAuthRequestQuery(WithdrawOauthRequestQueryRequest requestData, OnProcessWithdrawOauthRequestQueryResponse cb){
        this.mCb = cb;
        this.mRequestData = requestData;
    }

    public interface OnProcessWithdrawOauthRequestQueryResponse {
        void onResult(int responseCode, WithdrawOauthRequestQueryResponse data);
    }

    @Override
    protected boolean buildRequest(){
        // Without a callback or payload nothing is sent and request() returns false.
        if(mCb == null || mRequestData == null)
            return false;

        setRequestBaseUrl(HttpClientCommon.SERVER_WITHDRAW_OAUTH_REQUEST_QUERY_URL);
        setRequestMethod(HttpClientMethod.POST);
        putRequestHeaderField(HttpClientCommon.HEADER_CONTENT_TYPE, HttpClientCommon.HEADER_CONTENT_TYPE_VALUE);
        putRequestHeaderField(HttpClientCommon.HEADER_COOKIE, HttpClientSession.getSessionCookie());
        // Cookie and CSRF token come from HttpClientSession at build time and are reused unchanged
        // by any retry.
        putRequestHeaderField(HttpClientCommon.HEADER_X_CSRF_TOKEN, HttpClientSession.getCsrfToken());

        putRequestParamObject(mRequestData, WithdrawOauthRequestQueryRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int responseCode, String responseStatus) {

        WithdrawOauthRequestQueryResponse responseJson = null;

        if(responseCode == HttpURLConnection.HTTP_OK){
            responseJson = getResponseBodyObject(WithdrawOauthRequestQueryResponse.class);
        }

        // Called for every finished request, with null data unless the code was 200.
        mCb.onResult(responseCode, responseJson);
    }

    @Override
    protected void onProcessing(boolean onProcess) {

    }

    /**
     * Carries only mail and platform; unlike the plain withdraw payload, it has no password field.
     */
    public static class WithdrawOauthRequestQueryRequest {
        public String mail;
        public String platform;
    }

    public static class WithdrawOauthRequestQueryResponse {
        public int id;
        public ResultResponse result;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

}
