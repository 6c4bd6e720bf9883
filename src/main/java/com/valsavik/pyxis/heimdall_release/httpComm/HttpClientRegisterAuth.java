/*
 * Sends a sign-up authentication request and reports the result through a callback supplied by the
 * caller. The constructor only stores the request data and the callback. buildRequest later checks
 * both and sets up an unauthenticated JSON POST to the register-auth endpoint. parseResponse turns
 * the reply into a RegisterAuthResponse and passes it to the callback, but only when the status is
 * 200. Any other status reaches the callback with null data, so callers must check the code before
 * they read any fields.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;

import java.net.HttpURLConnection;

public class HttpClientRegisterAuth extends HttpClientBase {
    // 회원 가입 인증 요청
    // request data
    private RegisterAuthRequest         mRequestData;

    // Callback
    private onProcessRegisterAuthResponse mCb;

    // Http 응답처리 콜백
    public interface onProcessRegisterAuthResponse{
        void onResult(int iHttpResultCode, RegisterAuthResponse vResponseData);               // 응답 결과 처리
    }

    // 생성자
    // @param vRequestData : 인증요청 전송정보
    public HttpClientRegisterAuth(RegisterAuthRequest vRequestData, onProcessRegisterAuthResponse Cb){
        mCb = Cb;
        mRequestData = vRequestData;
    }

    @Override
    protected boolean buildRequest() {
        // Returns false before any URL, method or header is set if either reference is null;
        // parseResponse dereferences mCb with no null check of its own.
        if(mCb == null || mRequestData == null)
            return false;

        // Base URL
        setRequestBaseUrl(HttpClientCommon.SERVER_REGISTER_AUTH);

        // Method
        setRequestMethod(HttpClientMethod.POST);

        // Header
        putRequestHeaderField("Content-Type", "application/json");

        // Param
        putRequestParamObject(mRequestData, RegisterAuthRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int iResultCode, String sErrMsg) {
        RegisterAuthResponse responseData = null;
        // Only 200 is parsed. Any other code, for example 401 or 500, leaves responseData null,
        // and the callback gets that code paired with null.
        if(iResultCode == HttpURLConnection.HTTP_OK) {
            responseData = getResponseBodyObject(RegisterAuthResponse.class);
        }
        mCb.onResult(iResultCode, responseData);
    }

    @Override
    protected void onProcessing(boolean bProgress) {

    }

    /**
     * HTTP 요청 RequestData
     */
    public static class RegisterAuthRequest {
        public int                          uid;                            // 유저번호
        public String                       hashed_pass;
        public int                          timestamp;
    }

    /**
     * HTTP 응답 RequestData
     */
    public static class RegisterAuthResponse {
        public ResultResponse               result;                         // 결과
    }

    public static class ResultResponse {
        public int                          code;                           // 결과 코드
        public String                       description;                    // 결과 설명
    }
}
