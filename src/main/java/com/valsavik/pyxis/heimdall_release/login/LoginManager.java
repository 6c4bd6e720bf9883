/*
 * Signs the user in to the app's server by email and password, as a guest, or with an access token
 * from one of four OAuth providers, and reports the outcome to a LoginListener. Each path records
 * the chosen login type and builds a request carrying the Firebase messaging token and a fixed
 * country. It then sends the HTTP result to one of the loginSuccess overloads, to
 * loginNeedOauthRegister or to loginFailed. When a provider token is missing, loginByOauth starts
 * that provider's own sign-in and is entered again from the token callback that this class
 * implements. A successful login writes the type, email, token and session to preferences, which
 * the constructor reads back so loginAuto can replay the last method; a failure wipes that stored
 * state.
 */
package com.valsavik.pyxis.heimdall_release.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientLogin;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientLoginAsGuest;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientLoginOauth;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;
import com.valsavik.pyxis.heimdall_release.oauth.FacebookOauth;
import com.valsavik.pyxis.heimdall_release.oauth.GoogleOauth;
import com.valsavik.pyxis.heimdall_release.oauth.KakaoOauth;
import com.valsavik.pyxis.heimdall_release.oauth.LineOauth;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PermissionManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;

/**
 * The owning activity must forward its permission results and activity results to this object, or
 * the provider flows never finish. onGoogleRetry casts the Context to AppCompatActivity, so the
 * Context must be one whenever Google sign-in is used.
 */
public class LoginManager implements PermissionManager.PermissionListener,
        FacebookOauth.FacebookTokenListener, GoogleOauth.GoogleTokenListener,
        KakaoOauth.KakaoTokenListener, LineOauth.LineTokenListener {

    /**
     * Used for string resources and toasts, and handed to the provider helpers and
     * PermissionManager in the constructor.
     */
    private Context mContext;
    private LoginListener mLoginListener;
    /**
     * Each provider helper is created once in the constructor with this object as its listener, so
     * its results come back through the on...GetAccessToken callbacks.
     */
    private GoogleOauth mGoogleOauth;
    private FacebookOauth mFacebookOauth;
    private KakaoOauth mKakaoOauth;
    private LineOauth mLineOauth;
    /**
     * Only used to ask for GET_ACCOUNTS before Google sign-in; its answer arrives in
     * onResultPermission.
     */
    private PermissionManager mPermissionManager;
    private ToastManager mToastManager;
    // 0: none, 1: guest, 2: email, 3: facebook, 4: google, 5: kakao, 6: line
    private int mSelectedLoginType;
    /**
     * Sent as the country of every email and OAuth login request; nothing in this class assigns it
     * again.
     */
    private String mCountry = "Korea";
    /**
     * Filled by loginByEmail or by loadUserData; loginAuto passes these back into loginByEmail,
     * and saveUserData stores mPasswordValue encrypted.
     */
    private String mEmailValue;
    private String mPasswordValue;
    /**
     * For each provider token, null means no token yet, which makes loginByOauth start the
     * provider sign-in instead of calling the server.
     */
    private String mFacebookAccessToken;
    private String mGoogleAccessToken;
    private String mKakaoAccessToken;
    private String mLineAccessToken;
    /**
     * Limits the token-clearing retry for returnCode 111 in loginFailed to one per instance;
     * nothing here sets it back to false.
     */
    private boolean mRetryLogin;
    /**
     * Set by loginAuto and read by loginFailed to pick the OAuth variant of the incorrect-login
     * message.
     */
    private boolean mAutoLogin;

    /**
     * Answer to the GET_ACCOUNTS request from checkGoogleAccountPermissionCheck. On grant it
     * builds the Google client and either runs the token process at once if already connected or
     * connects first, and the token then arrives in onGoogleGetAccessToken. On denial, httpCode
     * 200 with returnCode 0 matches none of loginFailed's message branches, so only its cleanup
     * runs and no toast is shown.
     */
    @Override
    public void onResultPermission(boolean grant) {
        if (grant) {
            mGoogleOauth.createClient();
            if (mGoogleOauth.isConnected()) {
                mGoogleOauth.runProcess();
            } else {
                mGoogleOauth.connect();
            }
        } else {
            loginFailed(200, 0);
        }
    }

    /**
     * A non-null token is stored and loginByOauth runs again, this time reaching the server. A
     * null token logs out of Kakao and fails with returnCode 106, which shows the incorrect-login
     * message.
     */
    @Override
    public void onKakaoGetAccessToken(String accessToken) {
        LogManager.debug("Kakao access Token received : " + (accessToken != null));
        if (accessToken != null) {
            mKakaoAccessToken = accessToken;
            loginByOauth(StaticValue.LOGIN_TYPE_KAKAO);
        } else {
            mKakaoOauth.logout();
            loginFailed(200, 106);
        }
    }

    @Override
    public void onKakaoSessionOpenFailed() {
        LogManager.error("onKakaoSessionOpenFailed");
        mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_connect_server_error));
        mLoginListener.onLoginFailed();
    }

    @Override
    public void onFacebookGetAccessToken(String accessToken) {
        if (accessToken != null) {
            mFacebookAccessToken = accessToken;
            loginByOauth(StaticValue.LOGIN_TYPE_FACEBOOK);
            LogManager.debug("loginByOauth facebook");
        } else {
            mFacebookOauth.logout();
            loginFailed(200, 106);
            LogManager.debug("loginFailed facebook unauthorized");
        }
    }

    @Override
    public void onGoogleGetAccessToken(String accessToken) {
        if (accessToken != null && !accessToken.equals("error")) {
            mGoogleAccessToken = accessToken;
            loginByOauth(StaticValue.LOGIN_TYPE_GOOGLE);
        } else {
            mGoogleOauth.disConnect();
            loginFailed(200, 106);
        }
    }

    @Override
    public void onGoogleRetry(Intent intent, int requestCode) {
        LogManager.error("request Code : " + requestCode);
        ((AppCompatActivity)mContext).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onLineGetAccessToken(String accessToken) {
        LogManager.error("Line Access Token received : " + (accessToken != null));
        if (accessToken != null) {
            mLineAccessToken = accessToken;
            loginByOauth(StaticValue.LOGIN_TYPE_LINE);
        } else {
            loginFailed(200, 106);
        }
    }

    /**
     * Receives the outcome of an attempt. Success carries a filled UserRepository and the login
     * type used. Server result code 2 asks the caller to register the OAuth account and passes the
     * token to register with. A plain failure comes after stored login data has been cleared,
     * except on the Kakao session path and the empty-input path of loginByEmail.
     */
    public interface LoginListener {
        void onLoginSuccess(UserRepository userRepository, int loginType);
        void onLoginNeedOauthRegister(int loginType, String needRegister,
                                      String oauthMail, String oauthUserId, String accessToken);
        void onLoginFailed();
    }

    /**
     * The fields are reset first and loadUserData runs last, so a stored login overrides those
     * defaults. getAutoLoginState and loginAuto therefore reflect the saved login as soon as the
     * object exists.
     */
    public LoginManager(Context context, LoginListener listener) {
        mContext = context;
        mLoginListener = listener;
        mPermissionManager = new PermissionManager(mContext, this);
        mFacebookOauth = new FacebookOauth(mContext, this);
        mGoogleOauth = new GoogleOauth(mContext, this);
        mKakaoOauth = new KakaoOauth(this);
        mLineOauth = new LineOauth(mContext, this);
        mToastManager = new ToastManager(mContext);

        mFacebookAccessToken = null;
        mGoogleAccessToken = null;
        mRetryLogin = false;
        mSelectedLoginType = StaticValue.LOGIN_TYPE_NONE;

        loadUserData();
    }

    /**
     * Exposes the Google helper so the caller can drive it directly.
     */
    public GoogleOauth getGoogleOauthObject() {
        return mGoogleOauth;
    }

    /**
     * Rebuilds the last login from preferences and falls back to LOGIN_TYPE_NONE when a required
     * value is missing. For example, a stored email type whose encrypted password reads back null
     * becomes NONE, so getAutoLoginState returns false and loginAuto does nothing. A guest login
     * needs no extra values.
     */
    private void loadUserData() {
        mSelectedLoginType = PreferenceManager.getInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);
        switch (mSelectedLoginType) {
            case StaticValue.LOGIN_TYPE_EMAIL:
                mEmailValue = PreferenceManager.getString("loggedin_email", null);
                mPasswordValue = PreferenceManager.getEncryptString("loggedin_password", null);

                if (mPasswordValue == null || mEmailValue == null) {
                    mSelectedLoginType = StaticValue.LOGIN_TYPE_NONE;
                }

                break;
            case StaticValue.LOGIN_TYPE_FACEBOOK:
            case StaticValue.LOGIN_TYPE_GOOGLE:
            case StaticValue.LOGIN_TYPE_KAKAO:
            case StaticValue.LOGIN_TYPE_LINE:
                mEmailValue = PreferenceManager.getString("loggedin_email", null);
                // An OAuth login also requires a stored email; if it is missing, the type drops to
                // NONE.
                if (mEmailValue == null) {
                    mSelectedLoginType = StaticValue.LOGIN_TYPE_NONE;
                }

                // These branches test mSelectedLoginType again, so after a drop to NONE no token
                // is loaded.
                if (mSelectedLoginType == StaticValue.LOGIN_TYPE_FACEBOOK) {
                    mFacebookAccessToken = PreferenceManager.getString("facebook_token", null);
                    // clearUserData writes "" instead of removing the key, so an empty token is
                    // turned back into null to make loginByOauth ask the provider again.
                    if (mFacebookAccessToken != null && mFacebookAccessToken.equals("")) {
                        mFacebookAccessToken = null;
                    }
                } else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_GOOGLE) {
                    mGoogleAccessToken = PreferenceManager.getString("google_token", null);
                    if (mGoogleAccessToken != null && mGoogleAccessToken.equals("")) {
                        mGoogleAccessToken = null;
                    }
                } else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_KAKAO) {
                    mKakaoAccessToken = PreferenceManager.getString("kakao_token", null);
                    if (mKakaoAccessToken != null && mKakaoAccessToken.equals("")) {
                        mKakaoAccessToken = null;
                    }
                } else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_LINE) {
                    mLineAccessToken = PreferenceManager.getString("line_token", null);
                    if (mLineAccessToken != null && mLineAccessToken.equals("")) {
                        mLineAccessToken = null;
                    }
                }

                break;
        }
    }

    /**
     * Clears every stored login value first so fields of an earlier login type do not linger, then
     * writes only the fields of the current type. The session cookie is built as
     * sessionName=sessid; for example, "SESS" and "abc" give "SESS=abc". It is installed in
     * HttpClientSession together with the CSRF token.
     */
    private void saveUserData(int uid, String email, String nickname,
                              String sessid, String sessionName, String csrfToken, int currentCoordinate) {
        clearUserData();
        HttpClientSession.setSessionCookie(sessionName + "=" + sessid);
        HttpClientSession.setCsrfToken(csrfToken);

        PreferenceManager.setInt("loggedin_uid", uid);
        switch (mSelectedLoginType) {
            // A guest stores no email, and its coordinate is stored as 0 whatever the server
            // returned.
            case StaticValue.LOGIN_TYPE_GUEST:
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_GUEST);
                PreferenceManager.setInt("current_coordinate", 0);
                break;

            case StaticValue.LOGIN_TYPE_EMAIL:
                PreferenceManager.setString("loggedin_email", email);
                // Stores the password given to loginByEmail, which the server response does not
                // echo.
                PreferenceManager.setEncryptString("loggedin_password", mPasswordValue);
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_EMAIL);
                PreferenceManager.setInt("current_coordinate", currentCoordinate);
                break;

            case StaticValue.LOGIN_TYPE_FACEBOOK:
                PreferenceManager.setString("loggedin_email", email);
                PreferenceManager.setString("loggedin_nickname", nickname);
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_FACEBOOK);
                // The token is persisted so a later loginAuto can go straight to the server
                // without a new provider sign-in.
                PreferenceManager.setString("facebook_token", mFacebookAccessToken);
                PreferenceManager.setInt("current_coordinate", currentCoordinate);
                break;

            case StaticValue.LOGIN_TYPE_GOOGLE:
                PreferenceManager.setString("loggedin_email", email);
                PreferenceManager.setString("loggedin_nickname", nickname);
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_GOOGLE);
                PreferenceManager.setString("google_token", mGoogleAccessToken);
                PreferenceManager.setInt("current_coordinate", currentCoordinate);
                break;

            case StaticValue.LOGIN_TYPE_KAKAO:
                PreferenceManager.setString("loggedin_email", email);
                PreferenceManager.setString("loggedin_nickname", nickname);
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_KAKAO);
                PreferenceManager.setString("kakao_token", mKakaoAccessToken);
                PreferenceManager.setInt("current_coordinate", currentCoordinate);
                break;

            case StaticValue.LOGIN_TYPE_LINE:
                PreferenceManager.setString("loggedin_email", email);
                PreferenceManager.setString("loggedin_nickname", nickname);
                PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_LINE);
                PreferenceManager.setString("line_token", mLineAccessToken);
                PreferenceManager.setInt("current_coordinate", currentCoordinate);
                break;
        }
    }

    /**
     * Static, so it needs no instance. It blanks the stored login values and tokens and sets the
     * type to NONE, but leaves the session cookie and CSRF token in HttpClientSession untouched.
     */
    public static void clearUserData() {
        PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);
        PreferenceManager.setString("loggedin_email", "");
        PreferenceManager.setString("loggedin_nickname", "");
        PreferenceManager.setEncryptString("loggedin_password", "");
        PreferenceManager.setInt("loggedin_uid", 0);
        PreferenceManager.setInt("current_coordinate", 0);

        PreferenceManager.setString("google_token", "");
        PreferenceManager.setString("facebook_token", "");
        PreferenceManager.setString("kakao_token", "");
        PreferenceManager.setString("line_token", "");
    }

    /**
     * Reads the in-memory type, which loadUserData sets and each login attempt overwrites as it
     * starts.
     */
    public boolean getAutoLoginState() {
        return !(mSelectedLoginType == StaticValue.LOGIN_TYPE_NONE);
    }

    /**
     * Firebase instance token sent as gcm_reg_id; FirebaseInstanceId.getToken returns null until a
     * token has been generated.
     */
    private String getGcmRegId() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Null or empty input calls onLoginFailed directly, with no toast and no clearing of stored
     * data. Otherwise the type and credentials are recorded before the request so saveUserData can
     * persist them on success. HTTP 200 with result code 0 succeeds; any other result code, or any
     * other HTTP status with returnCode 0, goes to loginFailed.
     */
    public void loginByEmail(String email, String password) {

        if (email == null || email.equals("") || password == null || password.equals("")) {
            LogManager.error("Email or Password is empty");
            mLoginListener.onLoginFailed();
            return;
        }

        // save email login type
        mSelectedLoginType = StaticValue.LOGIN_TYPE_EMAIL;
        mEmailValue = email;
        mPasswordValue = password;

        // request login by email
        HttpClientLogin.LoginRequest requestArgs = new HttpClientLogin.LoginRequest();
        requestArgs.mail = email;
        requestArgs.pass = password;
        requestArgs.gcm_reg_id = getGcmRegId();
        requestArgs.country = mCountry;

        HttpClientLogin httpClient = new HttpClientLogin(requestArgs, new HttpClientLogin.OnProcessLoginResponse() {
            @Override
            public void onResult(int httpCode, HttpClientLogin.LoginResponse responseData) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // login success
                    if (responseData.result.code == 0) {
                        loginSuccess(responseData);
                    }
                    // login failed
                    else {
                        loginFailed(httpCode, responseData.result.code);
                    }
                } else {
                    // login failed - http error
                    loginFailed(httpCode, 0);
                }
            }
        });
        httpClient.request();
    }

    /**
     * The type is set before the request because saveUserData and the success callback both read
     * it; the response handling matches loginByEmail.
     */
    public void loginAsGuest() {

        // save guest login type
        mSelectedLoginType = StaticValue.LOGIN_TYPE_GUEST;

        // request login as guest
        HttpClientLoginAsGuest httpClient = new HttpClientLoginAsGuest(
                new HttpClientLoginAsGuest.OnProcessLoginAsGuestResponse() {
                    @Override
                    public void onResult(int httpCode, HttpClientLoginAsGuest.LoginAsGuestResponse responseData) {
                        if (httpCode == HttpURLConnection.HTTP_OK) {
                            // login success
                            if (responseData.result.code == 0) {
                                loginSuccess(responseData);
                            }
                            // login failed
                            else {
                                loginFailed(httpCode, responseData.result.code);
                            }
                        } else {
                            // login failed - http error
                            loginFailed(httpCode, 0);
                        }
                    }
                });
        httpClient.request();
    }

    /**
     * Starts the Google path. The permission answer reaches onResultPermission, the token then
     * reaches onGoogleGetAccessToken, and that callback enters loginByOauth again.
     */
    private void checkGoogleAccountPermissionCheck() {
        LogManager.debug("Google account permission check");
        String[] permissionList = {android.Manifest.permission.GET_ACCOUNTS};
        mPermissionManager.setPermissionList(permissionList);
        mPermissionManager.requestPermission();
    }

    /**
     * Must be called from the activity's permission-result handler, or onResultPermission never
     * runs and Google sign-in stalls.
     */
    public void requestPermissionResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
        mPermissionManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * GOOGLE_REQUEST_CODE runs loginByOauth for Google again: with a token stored it calls the
     * server, and without one it restarts the permission check. Facebook and Line results go to
     * their helpers, which then fire the token callbacks. The Google permission code is only
     * logged, and other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogManager.error("requestCode : " + requestCode);
        switch (requestCode) {
            case StaticValue.GOOGLE_REQUEST_CODE:
                loginByOauth(StaticValue.LOGIN_TYPE_GOOGLE);
                LogManager.error("onActivityResult GOOGLE_REQUEST_CODE");
                break;

            case StaticValue.GOOGLE_PERMISSION_REQUEST_CODE:
                LogManager.error("onActivityResult GOOGLE_PERMISSION_REQUEST_CODE");
                break;

            case StaticValue.FACEBOOK_REQUEST_CODE:
                LogManager.error("onActivityResult FACEBOOK_REQUEST_CODE");
                mFacebookOauth.callActivityResult(requestCode, resultCode, data);
                break;
            case StaticValue.LINE_REQUEST_CODE:
                LogManager.error("onActivityResult LINE_REQUEST_CODE");
                mLineOauth.callActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Works in two phases. With no token for the type, it starts the provider sign-in and returns;
     * the provider callback stores the token and calls this again. With a token, it posts the
     * platform name and token to the server. A type that is not one of the four OAuth types
     * returns without notifying the listener.
     */
    public void loginByOauth(int loginType) {
        String platform, accessToken;

        if (loginType == StaticValue.LOGIN_TYPE_FACEBOOK) {
            if (mFacebookAccessToken == null) {
                LogManager.debug("request facebook access token");
                mFacebookOauth.login();
                return;
            }

            platform = "facebook";
            accessToken = mFacebookAccessToken;
        }
        else if (loginType == StaticValue.LOGIN_TYPE_GOOGLE) {
            if (mGoogleAccessToken == null) {
                LogManager.debug("request google access token");
                checkGoogleAccountPermissionCheck();
                return;
            }

            platform = "google";
            accessToken = mGoogleAccessToken;
        }
        else if (loginType == StaticValue.LOGIN_TYPE_KAKAO) {
            if (mKakaoAccessToken == null) {
                mKakaoOauth.login(mContext);
                return;
            }

            platform = "kakao";
            accessToken = mKakaoAccessToken;
        }
        else if (loginType == StaticValue.LOGIN_TYPE_LINE) {
            if (mLineAccessToken == null) {
                mLineOauth.login();
                return;
            }

            platform = "line";
            accessToken = mLineAccessToken;
        }
        else {
            return;
        }

        LogManager.debug("oAuth login start");
        // save oauth login type
        mSelectedLoginType = loginType;

        // request login by oauth
        HttpClientLoginOauth.LoginOauthRequest requestArgs = new HttpClientLoginOauth.LoginOauthRequest();
        requestArgs.platform = platform;
        requestArgs.access_token = accessToken;
        requestArgs.gcm_reg_id = getGcmRegId();
        requestArgs.country = mCountry;
        LogManager.debug("GCM RegId : " + requestArgs.gcm_reg_id);

        HttpClientLoginOauth httpClient = new HttpClientLoginOauth(requestArgs,
                new HttpClientLoginOauth.OnProcessLoginOauthResponse() {
                    @Override
                    public void onResult(int httpCode, HttpClientLoginOauth.LoginOauthResponse responseData) {
                        if (httpCode == HttpURLConnection.HTTP_OK) {
                            // login success
                            if (responseData.result.code == 0) {
                                LogManager.debug("Oauth login success");
                                loginSuccess(responseData);
                            }
                            else if (responseData.result.code == 2) {
                                loginNeedOauthRegister(responseData);
                            }
                            // login failed
                            else {
                                LogManager.error("Oauth login fail");
                                loginFailed(httpCode, responseData.result.code);
                            }
                        }
                        else {
                            // login failed - http error
                            LogManager.error("Oauth login fail");
                            LogManager.error("responseData : " + responseData);
                            loginFailed(httpCode, 0);
                        }
                    }
                });
        httpClient.request();
    }

    /**
     * Stores a token obtained elsewhere for the given type and runs the login. A non-null token
     * goes straight to the server, while a null one makes loginByOauth start the provider sign-in.
     * An unknown type is ignored.
     */
    public void loginByOauth(int loginType, String accessToken) {
        if (loginType == StaticValue.LOGIN_TYPE_FACEBOOK)
            mFacebookAccessToken = accessToken;
        else if (loginType == StaticValue.LOGIN_TYPE_GOOGLE)
            mGoogleAccessToken = accessToken;
        else if (loginType == StaticValue.LOGIN_TYPE_KAKAO)
            mKakaoAccessToken = accessToken;
        else if (loginType == StaticValue.LOGIN_TYPE_LINE)
            mLineAccessToken = accessToken;
        else
            return;

        loginByOauth(loginType);
    }

    /**
     * Replays the type loaded by the constructor or set by the latest attempt. For NONE the switch
     * matches nothing, so no request is made and the listener is not called. mAutoLogin is set
     * first so that a 401, 106 or 108 failure shows the OAuth variant of the incorrect-login
     * message.
     */
    public void loginAuto() {
        mAutoLogin = true;
        switch(mSelectedLoginType) {
            case StaticValue.LOGIN_TYPE_EMAIL:
                LogManager.debug("auto login email");
                loginByEmail(mEmailValue, mPasswordValue);
                break;
            case StaticValue.LOGIN_TYPE_GUEST:
                LogManager.debug("auto login guest");
                loginAsGuest();
                break;
            case StaticValue.LOGIN_TYPE_FACEBOOK:
            case StaticValue.LOGIN_TYPE_GOOGLE:
            case StaticValue.LOGIN_TYPE_KAKAO:
            case StaticValue.LOGIN_TYPE_LINE:
                loginByOauth(mSelectedLoginType);
                break;
        }
    }

    /**
     * Persists the login before notifying the listener, so the session cookie is in place when the
     * caller reacts. Badges are added through the static UserRepository.addProfileBadgeInfo, not
     * through the new instance, and the badge array must be non-null because the loop reads its
     * length.
     */
    private void loginSuccess(HttpClientLogin.LoginResponse responseData) {
        // save login data
        saveUserData(responseData.user.uid, responseData.user.mail, responseData.user.name,
                responseData.sessid, responseData.session_name, responseData.token,
                responseData.coordinate.id);

        // update user repository
        UserRepository userRepository = new UserRepository();
        userRepository.setUid(responseData.user.uid);
        userRepository.setEmail(responseData.user.mail);
        userRepository.setNickName(responseData.user.name);
        userRepository.setProfileId(responseData.profile.id);
        userRepository.setProfileStatement(responseData.profile.profile_statement);
        userRepository.setProfileOpenStatus(responseData.profile.profile_open_status);
        userRepository.setProfileImageUrl(responseData.profile.profile_image_url);
        userRepository.setCurrentCoordinateId(responseData.coordinate.id);
        HttpClientLogin.LoginBadgeResponse[] badgeList = responseData.badge;
        for (int i = 0 ; i < badgeList.length ; i++) {
            UserRepository.UserBadgeInfo userBadgeInfo = new UserRepository.UserBadgeInfo();
            userBadgeInfo.setBadgeAchieveTime(badgeList[i].badge_achieve_time);
            userBadgeInfo.setBadgeAchieveValue(badgeList[i].badge_achieve_value);
            userBadgeInfo.setBadgeIndex(badgeList[i].badge_index);
            userBadgeInfo.setBadgeStatus(badgeList[i].badge_status);
            UserRepository.addProfileBadgeInfo(userBadgeInfo);
        }

        // callback function
        mLoginListener.onLoginSuccess(userRepository, mSelectedLoginType);
        LogManager.debug("login success");
    }

    /**
     * Guest variant of loginSuccess: the same saving and profile fields, but no badges are read.
     */
    private void loginSuccess(HttpClientLoginAsGuest.LoginAsGuestResponse responseData) {
        // save login data
        saveUserData(responseData.user.uid, responseData.user.mail, responseData.user.name,
                responseData.sessid, responseData.session_name, responseData.token,
                responseData.coordinate.id);

        // update user repository
        UserRepository userRepository = new UserRepository();
        userRepository.setUid(responseData.user.uid);
        userRepository.setEmail(responseData.user.mail);
        userRepository.setNickName(responseData.user.name);
        userRepository.setProfileId(responseData.profile.id);
        userRepository.setProfileStatement(responseData.profile.profile_statement);
        userRepository.setProfileOpenStatus(responseData.profile.profile_open_status);
        userRepository.setProfileImageUrl(responseData.profile.profile_image_url);
        userRepository.setCurrentCoordinateId(responseData.coordinate.id);

        // callback function
        mLoginListener.onLoginSuccess(userRepository, mSelectedLoginType);
        LogManager.debug("login success");
    }

    /**
     * OAuth variant of loginSuccess; it matches the email version, including the badge loop and
     * its non-null badge array.
     */
    private void loginSuccess(HttpClientLoginOauth.LoginOauthResponse responseData) {
        // save login data
        saveUserData(responseData.user.uid, responseData.user.mail, responseData.user.name,
                responseData.sessid, responseData.session_name, responseData.token,
                responseData.coordinate.id);

        // update user repository
        UserRepository userRepository = new UserRepository();
        userRepository.setUid(responseData.user.uid);
        userRepository.setEmail(responseData.user.mail);
        userRepository.setNickName(responseData.user.name);
        userRepository.setProfileId(responseData.profile.id);
        userRepository.setProfileStatement(responseData.profile.profile_statement);
        userRepository.setProfileOpenStatus(responseData.profile.profile_open_status);
        userRepository.setProfileImageUrl(responseData.profile.profile_image_url);
        userRepository.setCurrentCoordinateId(responseData.coordinate.id);
        HttpClientLoginOauth.LoginOauthBadgeResponse[] badgeList = responseData.badge;
        for (int i = 0 ; i < badgeList.length ; i++) {
            UserRepository.UserBadgeInfo userBadgeInfo = new UserRepository.UserBadgeInfo();
            userBadgeInfo.setBadgeAchieveTime(badgeList[i].badge_achieve_time);
            userBadgeInfo.setBadgeAchieveValue(badgeList[i].badge_achieve_value);
            userBadgeInfo.setBadgeIndex(badgeList[i].badge_index);
            userBadgeInfo.setBadgeStatus(badgeList[i].badge_status);
            UserRepository.addProfileBadgeInfo(userBadgeInfo);
        }

        // callback function
        mLoginListener.onLoginSuccess(userRepository, mSelectedLoginType);
        LogManager.debug("login success");
    }

    /**
     * Passes the server's need_register, oauth_mail and oauth_user_id to the caller along with the
     * token of the current type. If no token is found, because the type is not an OAuth type or
     * its token is null, it fails with returnCode 111, which can trigger the one-time retry in
     * loginFailed.
     */
    private void loginNeedOauthRegister(HttpClientLoginOauth.LoginOauthResponse responseData) {
        LogManager.error("loginNeedOauthRegister : " + responseData.result);
        LogManager.error("mSelectedLoginType : " + mSelectedLoginType);
        String accessToken = null;
        if (mSelectedLoginType == StaticValue.LOGIN_TYPE_FACEBOOK) {
            accessToken = mFacebookAccessToken;
        }
        else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_GOOGLE) {
            accessToken = mGoogleAccessToken;
        }
        else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_KAKAO) {
            accessToken = mKakaoAccessToken;
        }
        else if (mSelectedLoginType == StaticValue.LOGIN_TYPE_LINE) {
            accessToken = mLineAccessToken;
        }

        if (accessToken != null) {
            mLoginListener.onLoginNeedOauthRegister(
                    mSelectedLoginType, responseData.need_register, responseData.oauth_mail,
                    responseData.oauth_user_id, accessToken);
        }
        else
            loginFailed(0, 111);
    }

    /**
     * Returns silently, without notifying the listener, when the context or toast helper is null.
     * The message is chosen by httpCode first: 406 and 400 show the server-connection error and
     * 401 shows an incorrect-login message. returnCode is then checked: 108 and 106 show an
     * incorrect-login message, and 111 shows the server error and may retry. Every other
     * combination gets no toast but still reaches the cleanup at the end.
     */
    private void loginFailed(int httpCode, int returnCode) {
        LogManager.debug("httpCode : " + httpCode + " returnCode : " + returnCode);
        if (mContext == null || mToastManager == null)
            return;

        if (httpCode == 406) {
            mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_connect_server_error));
        } else if (httpCode == 400) {
            mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_connect_server_error));
        } else if (httpCode == 401) {
            if (!mAutoLogin) {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_incorrect_error));
            }
            else {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.oauth_login_incorrect_error));
            }
        } else if (returnCode == 108) {
            if (!mAutoLogin) {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_incorrect_error));
            }
            else {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.oauth_login_incorrect_error));
            }
        } else if (returnCode == 106) {
            if (!mAutoLogin) {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_incorrect_error));
            }
            else {
                mToastManager.showErrorMessage(mContext.getResources().getString(R.string.oauth_login_incorrect_error));
            }
        } else if (returnCode == 111) {
            mToastManager.showErrorMessage(mContext.getResources().getString(R.string.login_connect_server_error));
            // retry an oauth login once with fresh access tokens
            if (!mRetryLogin) {
                if (mSelectedLoginType != StaticValue.LOGIN_TYPE_EMAIL &&
                        mSelectedLoginType != StaticValue.LOGIN_TYPE_GUEST) {
                    mFacebookAccessToken = null;
                    mGoogleAccessToken = null;
                    mKakaoAccessToken = null;
                    mLineAccessToken = null;
                    loginByOauth(mSelectedLoginType);
                    mRetryLogin = true;
                    return;
                }
            }
        }

        // Cleanup for every failure that is not retried: disconnect the Google client, wipe the
        // stored login and notify the listener.
        mGoogleOauth.disConnect();
        clearUserData();
        mLoginListener.onLoginFailed();
        LogManager.error("login failed");
    }
}
