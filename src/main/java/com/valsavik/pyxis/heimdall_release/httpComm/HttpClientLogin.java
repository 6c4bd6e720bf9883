/*
 * Logs a user in with mail and password through a JSON POST sent without session headers, and
 * delivers the parsed LoginResponse through a callback. The response carries user, profile,
 * coordinate, badge and session data. The constructor writes the device model, serial and SDK
 * version from HttpClientSession onto the caller's request object. buildRequest then sends that
 * object as the body, and parseResponse parses the body only on HTTP 200.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class HttpClientLogin extends HttpClientBase {
    /**
     * Request body. The constructor overwrites the three device fields, so any values the caller
     * sets there are lost.
     */
    public static class LoginRequest {
        public String mail;
        public String pass;
        public String country;
        public String gcm_reg_id;
        public String device_model;
        public String device_serial;
        public String device_sdk_version;
    }

    public static class ResultResponse {
        public int code;
        public String description;
    }

    /**
     * Serializable so that LoginBadgeResponse, which holds these in an array, can pass through
     * Java serialization as a whole.
     */
    public static class LoginBadgeConditionResponse implements Serializable {
        public int condition_value;
        public String condition_type;
    }

    /**
     * LoginBadgeConditionResponse is Serializable, so Java serialization also covers the
     * entries in conditions.
     */
    public static class LoginBadgeResponse implements Serializable {
        public int badge_index;
        public int badge_status;
        public int badge_achieve_time;
        public int badge_achieve_value;
        public int condition_count;
        public LoginBadgeConditionResponse[] conditions;
    }

    public static class LoginUserResponse {
        public int uid;
        public String name;
        public String mail;
    }

    public static class LoginProfileResponse {
        public int id;
        public int profile_open_status;
        public String profile_statement;
        public String profile_image_url;
        public String profile_background_url;
    }

    public static class LoginCoordinateResponse {
        public int id;
        public String coordinate_type;
    }

    /**
     * The session_name, sessid and token values arrive here. Nothing in this class stores them in
     * HttpClientSession.
     */
    public static class LoginResponse {
        public ResultResponse result;
        public int badge_count;
        public String session_name;
        public String sessid;
        public String token;
        public LoginUserResponse user;
        public LoginProfileResponse profile;
        public LoginCoordinateResponse coordinate;

        /**
         * The badges come as an array, with badge_count as a separate field. Nothing here checks
         * that the two agree.
         */
        public LoginBadgeResponse[] badge;
    }

    public interface OnProcessLoginResponse {
        public void onResult(int httpResCode, LoginResponse response);
    }

    private OnProcessLoginResponse mCb;
    private LoginRequest mRequestData;

    /**
     * requestData is dereferenced right away, so passing null throws NullPointerException before
     * buildRequest's null check can run. The caller's object is changed in place.
     */
    public HttpClientLogin(LoginRequest requestData, OnProcessLoginResponse cb) {
        mCb = cb;
        mRequestData = requestData;
        mRequestData.device_model = HttpClientSession.getDeviceModel();
        mRequestData.device_serial = HttpClientSession.getDeviceSerial();
        mRequestData.device_sdk_version = HttpClientSession.getDeviceSdkVersion();
    }

    @Override
    protected boolean buildRequest() {
        // Only the callback can still be null here, because a null request already failed in the
        // constructor.
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_LOGIN_URL);
        setRequestMethod(HttpClientMethod.POST);

        putRequestHeaderField("Content-Type", "application/json");
        putRequestParamObject(mRequestData, LoginRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        LoginResponse response = null;

        // Non-200 statuses skip parsing and give the callback a null response alongside the code.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(LoginResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
