/*
 * Ends the current session with an authenticated JSON POST that carries no body parameters. It
 * reports the status code and, on HTTP 200, the parsed result through the callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientLogout extends HttpClientBase {
    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class LogoutResponse {
        public ResultResponse result;
    }

    public interface OnProcessLogoutResponse {
        public void onResult(int httpResCode, LogoutResponse response);
    }

    /**
     * The only state, since logout sends no request data.
     */
    private OnProcessLogoutResponse mCb;

    public HttpClientLogout(OnProcessLogoutResponse cb) {
        mCb = cb;
    }

    @Override
    protected boolean buildRequest() {
        // A missing callback is the one reason this request is refused.
        if (mCb == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_LOGOUT_URL);
        setRequestMethod(HttpClientMethod.POST);

        putRequestHeaderField("Content-Type", "application/json");
        // The cookie and CSRF token are read when the request is built, so they are whatever
        // HttpClientSession holds at that moment.
        putRequestHeaderField("Cookie", HttpClientSession.getSessionCookie());
        putRequestHeaderField("X-CSRF-Token", HttpClientSession.getCsrfToken());

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        LogoutResponse response = null;

        // Non-200 statuses leave response null, and the callback receives it together with the
        // code.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(LogoutResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
