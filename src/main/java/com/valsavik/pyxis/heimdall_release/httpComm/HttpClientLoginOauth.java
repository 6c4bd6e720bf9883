/*
 * Logs in with an external platform's access token through a JSON POST sent without session
 * headers, and returns a LoginOauthResponse through the callback on HTTP 200. As in the mail
 * login, the constructor writes the device model, serial and SDK version into the caller's request
 * before buildRequest serializes it. The response has the mail login fields plus oauth_mail,
 * oauth_user_id and need_register.
 */
package com.valsavik.pyxis.heimdall_release.httpComm;

import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientBase;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientCommon;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientMethod;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class HttpClientLoginOauth extends HttpClientBase {
    /**
     * platform and access_token are filled in by the caller. The constructor replaces the three
     * device fields.
     */
    public static class LoginOauthRequest {
        public String platform;
        public String access_token;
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
     * Serializable so that LoginOauthBadgeResponse arrays holding these can pass through Java
     * serialization as a whole.
     */
    public static class LoginOauthBadgeConditionResponse implements Serializable {
        public int condition_value;
        public String condition_type;
    }

    /**
     * LoginOauthBadgeConditionResponse is Serializable, so Java serialization also covers the
     * entries in conditions.
     */
    public static class LoginOauthBadgeResponse implements Serializable {
        public int badge_index;
        public int badge_status;
        public int badge_achieve_time;
        public int badge_achieve_value;
        public int condition_count;
        public LoginOauthBadgeConditionResponse[] conditions;
    }

    public static class LoginOauthUserResponse {
        public int uid;
        public String name;
        public String mail;
    }

    public static class LoginOauthProfileResponse {
        public int id;
        public int profile_open_status;
        public String profile_statement;
        public String profile_image_url;
        public String profile_background_url;
    }

    public static class LoginOauthCoordinateResponse {
        public int id;
        public String coordinate_type;
    }

    public static class LoginOauthResponse {
        public ResultResponse result;
        public int badge_count;
        public String oauth_mail;
        public String oauth_user_id;
        /**
         * Kept as the server's String value. Nothing in this class interprets it.
         */
        public String need_register;
        public String session_name;
        public String sessid;
        public String token;
        public LoginOauthUserResponse user;
        public LoginOauthProfileResponse profile;
        public LoginOauthCoordinateResponse coordinate;

        /**
         * Has its own count in badge_count, which is not checked against the array's length.
         */
        public LoginOauthBadgeResponse[] badge;
    }

    public interface OnProcessLoginOauthResponse {
        public void onResult(int httpResCode, LoginOauthResponse response);
    }

    private OnProcessLoginOauthResponse mCb;
    private LoginOauthRequest mRequestData;

    /**
     * A null requestData throws NullPointerException on the first dereference below. A non-null
     * one is changed in place.
     */
    public HttpClientLoginOauth(LoginOauthRequest requestData,
                                OnProcessLoginOauthResponse cb) {
        mCb = cb;
        mRequestData = requestData;
        mRequestData.device_model = HttpClientSession.getDeviceModel();
        mRequestData.device_serial = HttpClientSession.getDeviceSerial();
        mRequestData.device_sdk_version = HttpClientSession.getDeviceSdkVersion();
    }

    @Override
    protected boolean buildRequest() {
        // Because of the constructor, only a null callback can make this return false.
        if (mCb == null || mRequestData == null) {
            return false;
        }

        setRequestBaseUrl(HttpClientCommon.SERVER_LOGIN_OAUTH_URL);
        setRequestMethod(HttpClientMethod.POST);

        putRequestHeaderField("Content-Type", "application/json");
        putRequestParamObject(mRequestData, LoginOauthRequest.class);

        return true;
    }

    @Override
    protected void parseResponse(int httpResCode, String resBody) {
        LoginOauthResponse response = null;

        // Only a 200 status is parsed. Every other status passes null to the callback.
        if (httpResCode == HttpURLConnection.HTTP_OK) {
            response = getResponseBodyObject(LoginOauthResponse.class);
        }

        mCb.onResult(httpResCode, response);
    }

    @Override
    protected void onProcessing(boolean isProcessing) {
        // Nothing to do
    }
}
