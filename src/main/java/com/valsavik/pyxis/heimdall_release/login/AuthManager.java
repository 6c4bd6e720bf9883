/*
 * Turns a uid, timestamp and hashed password into one of two server authentication requests,
 * register auth or password auth, and reports the outcome through one AuthListener. Each public
 * method fills a request object and gives it to its HTTP client with an anonymous response
 * handler, then starts it with request(). The handler maps the HTTP status and the body's result
 * code to onAuthSuccess with a tag naming the flow, or to onAuthFailed with a failure constant for
 * that flow.
 */
package com.valsavik.pyxis.heimdall_release.login;

import android.content.Context;

import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientPasswordAuth;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterAuth;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientReturnCode;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.net.HttpURLConnection;

/**
 * 등록된 아이디를 이용하여 인증을 요청하거나 보유하고 있는 비밀번호를 이용하여 인증을 요청한다.
 * 인증의 결과에따라 각 인터페이스에 정의되어있는 콜백함수를 이용하여 결과를 전달한다.
 */
public class AuthManager {
    private Context mContext;
    /**
     * Receives every result from both flows; it is only dereferenced inside the response handlers,
     * so a null listener throws NullPointerException when a response arrives, not at construction.
     */
    private AuthListener mAuthListener;

    public interface AuthListener {
        // 실패 유형: 0 = 이미 인증됨(105), 1 = 인증 시간 초과(109), 2 = 기타 실패.
        void onAuthFailed(int failedType);

        // 인증이 성공되었을 때 호출되는 함수.
        // 어떤 조건의 인증이 성공되었는지에 대해 구분하기 위함.
        void onAuthSuccess(String inst);
    }

    public AuthManager(Context context, AuthListener listener) {
        mContext = context;
        mAuthListener = listener;
    }

    /**
     * userId and timeStamp must be decimal strings in int range because both go through
     * Integer.parseInt: "12345" becomes uid 12345, while "abc" throws NumberFormatException before
     * any request is sent. If any argument is null, only an error is logged and the listener gets
     * no callback.
     */
    public void registerAuth(String userId, String timeStamp, String hashedPass) {
        if (userId != null &&
                timeStamp != null &&
                hashedPass != null) {
            HttpClientRegisterAuth.RegisterAuthRequest request = new HttpClientRegisterAuth.RegisterAuthRequest();
            request.uid = Integer.parseInt(userId);
            request.timestamp = Integer.parseInt(timeStamp);
            request.hashed_pass = hashedPass;

            // Only uid and timestamp are logged; the hashed password stays out of the debug log,
            // and the error branch below shows it only as *** when present.
            LogManager.debug("## uid : " + userId);
            LogManager.debug("## timestamp : " + timeStamp);

            HttpClientRegisterAuth client = new HttpClientRegisterAuth(request,
                    new HttpClientRegisterAuth.onProcessRegisterAuthResponse() {
                        @Override
                        public void onResult(int httpResponseCode, HttpClientRegisterAuth.RegisterAuthResponse response) {
                            // The body's result code is checked only on status 200; any other
                            // status, e.g. 500, is reported as the generic failure without reading
                            // result.code.
                            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                                // A result code of 0 means success; the tag "register_auth" tells
                                // this flow apart from the password flow, which sends
                                // "password_auth".
                                if (response.result.code == 0) {
                                    LogManager.debug("Result Code is Success..");
                                    mAuthListener.onAuthSuccess("register_auth");
                                } else if (response.result.code == HttpClientReturnCode.ALREADY_AUTHENTICATED) {
                                    mAuthListener.onAuthFailed(StaticValue.SPLASH_ALREADY_AUTHENTICATION);
                                } else if (response.result.code == HttpClientReturnCode.TIMEOUT) {
                                    mAuthListener.onAuthFailed(StaticValue.SPLASH_AUTHENTICATION_TIMEOUT);
                                } else {
                                    mAuthListener.onAuthFailed(StaticValue.SPLASH_AUTHENTICATION_FAILED);
                                }
                            } else {
                                mAuthListener.onAuthFailed(StaticValue.SPLASH_AUTHENTICATION_FAILED);
                                LogManager.debug("RegisterAuth is failed : " + httpResponseCode);
                            }
                        }
                    });
            // The outcome reaches the caller only through the listener calls in onResult, never as
            // a return value.
            client.request();
        } else {
            LogManager.error("Cannot register auth.. mUserId : " + userId + " mTimeStamp : " + timeStamp
                    + " mHashedPass : " + (hashedPass == null ? "null" : "***"));
        }
    }

    /**
     * Sends a password-auth request. Only the first three arguments are null-checked;
     * storedPassword is passed on as given.
     */
    public void resetPasswordAuth(String uid, String timeStamp, String hashedPass, String storedPassword) {
        // Follows the same parsing and null rules as registerAuth but reports failures with the
        // RESET_PASSWORD constants, so a listener shared by both flows can tell which one failed.
        if (uid != null &&
                timeStamp != null &&
                hashedPass != null) {
            HttpClientPasswordAuth.PasswordAuthRequest request = new HttpClientPasswordAuth.PasswordAuthRequest();
            request.uid = Integer.parseInt(uid);
            request.timestamp = Integer.parseInt(timeStamp);
            request.hashed_pass = hashedPass;
            request.pass = storedPassword;

            LogManager.debug("#### mUid : " + uid);
            LogManager.debug("#### mTimeStamp : " + timeStamp);

            HttpClientPasswordAuth client = new HttpClientPasswordAuth(request,
                    new HttpClientPasswordAuth.onProcessPasswordAuthResponse() {
                        @Override
                        public void onResult(int httpResponseCode, HttpClientPasswordAuth.PasswordAuthResponse response) {
                            if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                                if (response.result.code == 0) {
                                    mAuthListener.onAuthSuccess("password_auth");
                                } else if (response.result.code == HttpClientReturnCode.TIMEOUT) {
                                    mAuthListener.onAuthFailed(StaticValue.RESET_PASSWORD_AUTHENTICATION_TIMEOUT);
                                } else if (response.result.code == HttpClientReturnCode.ALREADY_AUTHENTICATED) {
                                    mAuthListener.onAuthFailed(StaticValue.RESET_PASSWORD_ALREADY_AUTHENTICATION);
                                } else {
                                    mAuthListener.onAuthFailed(StaticValue.RESET_PASSWORD_AUTHENTICATION_FAILED);
                                }
                            } else {
                                // As in registerAuth, a non-200 status is always the plain
                                // failure, never timeout or already authenticated.
                                LogManager.error("HttpURLConnection is not success..");
                                mAuthListener.onAuthFailed(StaticValue.RESET_PASSWORD_AUTHENTICATION_FAILED);
                            }
                        }
                    });
            client.request();
        } else {
            // No callback fires on this path, so a caller waiting on the listener hears nothing
            // about it.
            LogManager.error("Cannot get information..");
        }
    }
}
