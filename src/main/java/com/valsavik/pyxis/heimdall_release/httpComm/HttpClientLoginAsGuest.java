/*
 * Logs in without credentials by posting only device details as JSON, and returns the guest's
 * session, user, profile and coordinate data through a callback on HTTP 200. Unlike the mail
 * login, the request object is built here from HttpClientSession values, so the caller supplies
 * only the callback.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.net.HttpURLConnection;

public class HttpClientLoginAsGuest extends HttpClientBase {
    /**
     * Filled entirely by the constructor, so it holds no user input.
     */
    public static class LoginAsGuestRequest {
        public String device_model;
        public String device_serial;
        public String device_sdk_version;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    public static class LoginAsGuestUserResponse {
        public int uid;
        public String name;
        public String mail;
    }

    public static class LoginAsGuestProfileResponse {
        public int id;
        public int profile_open_status;
        public String profile_statement;
        public String profile_image_url;
        public String profile_background_url;
    }

    public static class LoginAsGuestCoordinateResponse {
        public int id;
        public String coordinate_type;
    }

    /**
     * Has the same shape as the mail login response, minus badge_count and the badge array.
     */
    public static class LoginAsGuestResponse {
        public ResultResponse result;
        public String session_name;
        public String sessid;
        public String token;
        public LoginAsGuestUserResponse user;
        public LoginAsGuestProfileResponse profile;
        public LoginAsGuestCoordinateResponse coordinate;
    }

    public interface OnProcessLoginAsGuestResponse {
        public void onResult(int httpResCode, LoginAsGuestResponse response);
    }

    private OnProcessLoginAsGuestResponse mCb;
    private LoginAsGuestRequest mRequestData;

    /**
     * Because the request is created here, mRequestData is never null, and buildRequest can only
     * fail on a null callback.
     */
    public HttpClientLoginAsGuest(OnProcessLoginAsGuestResponse cb) {
        mCb = cb;
        mRequestData = new LoginAsGuestRequest();
        mRequestData.device_model = HttpClientSession.getDeviceModel();
        mRequestData.device_serial = HttpClientSession.getDeviceSerial();
        mRequestData.device_sdk_version = HttpClientSession.getDeviceSdkVersion();
    }

    @Override
    protected boolean buildRequest() {
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_LOGIN_AS_GUEST_URL);
        setRequestMethod(HttpClientMethod.POST);

        putRequestHeaderField("Content-Type", "application/json");
        // The body contains only the three device fields.
        putRequestParamObject(mRequestData, LoginAsGuestRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        LoginAsGuestResponse response = null;

        // Only status 200 is parsed. Other statuses reach the callback with a null response.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(LoginAsGuestResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
