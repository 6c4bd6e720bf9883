/*
 * Checks a user's password by POSTing uid, timestamp, the plain password and the hashed password
 * as JSON, then passes the HTTP status and the parsed result to a callback. Unlike the
 * session-bound requests, buildRequest adds only a Content-Type header, with no cookie or CSRF
 * token. parseResponse parses the body only on HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

/**
 * 비밀번호 인증
 */
public class HttpClientPasswordAuth extends HttpClientBase {
    private onProcessPasswordAuthResponse mCb;

    public interface onProcessPasswordAuthResponse {
        void onResult(int responseCode, PasswordAuthResponse responseData);
    }

    /**
     * pass and hashed_pass are fields of one object, so both are serialized into the body
     * together.
     */
    public static class PasswordAuthRequest {
        public int          uid;                    // 사용자 아이디
        public int          timestamp;              // 타임스탬프
        public String       pass;                   // 패스워드
        public String       hashed_pass;            // 해시 패스워드
    }

    /**
     * Carries only the result block, so the callback learns the outcome from the status code and
     * from result's code and description.
     */
    public static class PasswordAuthResponse {
        public ResultResponse result;               // 결과 정보
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }
    
    private PasswordAuthRequest mRequestData;

    public HttpClientPasswordAuth(PasswordAuthRequest requestData, onProcessPasswordAuthResponse cb) {
        mCb = cb;
        mRequestData = requestData;
    }

    @Override
    protected boolean buildRequest() {
        boolean buildRequest = false;

        // A null callback or a null request breaks out early and returns false, leaving the
        // request unconfigured.
        do {
            if (mCb == null) {
                break;
            }
            if (mRequestData == null) {
                break;
            }

            setRequestBaseUrl(HttpClientCommon.SERVER_PASSWORD_AUTH);
            setRequestMethod(HttpClientMethod.POST);

            putRequestHeaderField("Content-Type", "application/json");

            putRequestParamObject(mRequestData, PasswordAuthRequest.class);

            buildRequest = true;
        } while(false);

        return buildRequest;
    }

    @Override
    protected void parseResponse(int statusCode, String statusMessage) {
        PasswordAuthResponse response = null;

        // Non-200 statuses skip parsing, so responseData arrives as null together with the raw
        // status code.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(PasswordAuthResponse.class);
        }

        mCb.onResult(statusCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {

    }
}
