/*
 * Registers a new account by POSTing a name, a mail address, a password and agreement flags as
 * JSON, then reports the outcome through a callback. No session cookie or CSRF token is attached,
 * only Content-Type. parseResponse parses the body only on HTTP 200, which is when dup_name and
 * dup_mail become readable.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

/**
 * 회원가입
 */
public class HttpClientRegister extends HttpClientBase {
    private OnProcessRegisterResponse mCb;

    public interface OnProcessRegisterResponse {
        void onResult(int responseCode, RegisterResponse responseData);
    }

    /**
     * The agreement fields are ints, not booleans, so they are serialized as numbers; a flag the
     * caller never sets holds Java's default value 0.
     */
    public static class RegisterRequest {
        public String   name;                           // 사용자 이름
        public String   mail;                           // 이메일 주소
        public String   pass;                           // 패스워드

        public int      terms_register_agreement;       // 서비스 동의여부
        public int      terms_private_agreement;        // 개인정보 동의여부
        public int      terms_location_agreement;       // 위치정보 동의여부
        public int      notify_push_agreement;          // 푸시알림 동의여부
        public int      terms_marketing_agreement;      // 마케팅 정보 수신여부
        public int      notify_sms_agreement;           // SMS 알림 동의여부
        public int      notify_mail_agreement;          // E-Mail 알림 동의여부
    }

    /**
     * dup_name and dup_mail are int flags filled from the body, and they exist only when the
     * status is 200.
     */
    public static class RegisterResponse {
        public ResultResponse result;           // 결과 정보
        public int dup_name;                    // 중복된 이름여부
        public int dup_mail;                    // 중복된 메일여부
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    private RegisterRequest mRequestData;

    public HttpClientRegister(RegisterRequest requestData, OnProcessRegisterResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // Each null check breaks out with false before the URL or the method is set.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_REGISTER_URL);
            setRequestMethod(HttpClientMethod.POST);

            putRequestHeaderField("Content-Type", "application/json");

            // The whole object, with all ten fields, is serialized under its own field names.
            putRequestParamObject(mRequestData, RegisterRequest.class);

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        RegisterResponse response = null;

        // Any other status, such as 409, sends the callback the code and null, so the duplicate
        // flags cannot be read in that case.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(RegisterResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
