/*
 * Submits an OAuth sign-up with profile, agreement flags and platform identity, then hands the
 * server's verdict to a callback. The constructor stores the request and callback, and
 * buildRequest turns them into a JSON POST to the OAuth register URL. Like the plain register-auth
 * client, it sends no session cookie or CSRF header. parseResponse deserializes only a 200 reply
 * into RegisterOauthResponse, which carries the result block plus dup_name and dup_mail. Every
 * other status is delivered with null data.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

public class HttpClientRegisterOauth extends HttpClientBase {
    // OAuth 회원가입 요청
    // request data
    private RegisterOauthRequest mRequestData;

    // Callback
    private OnProcessRegisterOauthResponse mCb;

    // Http 응답처리 콜백
    public interface OnProcessRegisterOauthResponse {
        void onResult(int iHttpResultCode, RegisterOauthResponse vResponseData);        // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : OAuth 회원가입 요청 정보
    public HttpClientRegisterOauth(RegisterOauthRequest vRequestData, OnProcessRegisterOauthResponse Cb) {
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // A null callback or a null request makes this return false and leaves the request
        // unconfigured; parseResponse calls mCb without checking it.
        if (mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_REGISTER_OAUTH_URL);

        // Method
        setRequestMethod(HttpClientMethod.POST);

        // Header
        putRequestHeaderField("Content-Type", "application/json");

        // Body
        putRequestParamObject(mRequestData, RegisterOauthRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        RegisterOauthResponse responseData = null;
        // dup_name and dup_mail are only readable on a 200 reply; on any other code the callback
        // receives null and no duplicate information at all.
        if (iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(RegisterOauthResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class RegisterOauthRequest {
        public String name;
        public int notify_push_agreement;
        public int notify_sms_agreement;
        public int notify_mail_agreement;
        public int terms_register_agreement;
        public int terms_private_agreement;
        public int terms_location_agreement;
        public int terms_marketing_agreement;
        public String platform;
        public String user_id;
        public String mail;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class RegisterOauthResponse {
        public ResultResponse result;
        /**
         * Integer flags from the reply; this code only copies them into the response object and
         * does not interpret them.
         */
        public int dup_name;
        public int dup_mail;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
}
