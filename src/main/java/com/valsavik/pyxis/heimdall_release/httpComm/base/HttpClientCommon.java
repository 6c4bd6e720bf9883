/*
 * Holds the endpoint URLs, header names and values, and the retry and timeout limits shared by the
 * HTTP client classes. Each URL joins SERVER_DOMAIN with a fixed path. Because SERVER_DOMAIN comes
 * from a system property, the URLs are computed when the class initializes rather than being
 * compile-time constants inlined into callers. Several names share one path string; the clients
 * shown tell their calls apart by method, using POST for the recommend and request creates and PUT
 * with a resource id for the upload update.
 */
package com.valsavik.pyxis.heimdall_release.httpComm.base;

public class HttpClientCommon {

    /**
     * Every URL below is built from this domain when the class initializes. It is read from the
     * system property "heimdall.server" (default "https://www.server.example"), so setting it
     * before first use moves all endpoints.
     */
    public static final String SERVER_DOMAIN = System.getProperty("heimdall.server", "https://www.server.example");
    public static final String SERVER_LOGIN_URL = SERVER_DOMAIN + "/api/app_account/login";
    public static final String SERVER_LOGIN_OAUTH_URL = SERVER_DOMAIN + "/api/app_account/login_oauth";
    public static final String SERVER_LOGIN_AS_GUEST_URL = SERVER_DOMAIN + "/api/app_account/login_guest";
    public static final String SERVER_LOGOUT_URL = SERVER_DOMAIN + "/api/app_account/logout";
    public static final String SERVER_REGISTER_URL = SERVER_DOMAIN + "/api/app_account/register";
    public static final String SERVER_REGISTER_OAUTH_URL = SERVER_DOMAIN + "/api/app_account/register_oauth";
    public static final String SERVER_REGISTER_AUTH = SERVER_DOMAIN + "/api/app_account/register_auth";
    public static final String SERVER_FIND_PASSWORD_AUTH_URL = SERVER_DOMAIN + "/api/app_account/request_password_auth";
    public static final String SERVER_PASSWORD_AUTH = SERVER_DOMAIN + "/api/app_account/password_auth";
    public static final String SERVER_CHECK_VERSION_URL = SERVER_DOMAIN + "/api/app_account/android/check_version";
    public static final String SERVER_WITHDRAW_REQUEST_QUERY_URL = SERVER_DOMAIN + "/api/app_account/withdraw";
    public static final String SERVER_WITHDRAW_OAUTH_REQUEST_QUERY_URL = SERVER_DOMAIN + "/api/app_account/withdraw_oauth";
    public static final String SERVER_OPINION_SEND_CREATE_URL = SERVER_DOMAIN + "/api/app_opinion";
    public static final String SERVER_ACTIVITY_AREA_QUERY_URL = SERVER_DOMAIN + "/api/app_content/activity/info";
    public static final String SERVER_CHECK_EMAIL_URL = SERVER_DOMAIN + "/api/app_account/mail/check_dup";
    public static final String SERVER_CHECK_NAME_URL = SERVER_DOMAIN + "/api/app_account/name/check_dup";
    public static final String SERVER_PROFILE_UPDATE_URL = SERVER_DOMAIN + "/api/app_profile";
    /**
     * Same string as SERVER_PROFILE_UPDATE_URL; editing one path does not change the other.
     */
    public static final String SERVER_PROFILE_IMAGE_UPDATE_URL = SERVER_DOMAIN + "/api/app_profile";

    public static final String SERVER_VIDEO_DETAIL_URL = SERVER_DOMAIN + "/api/app_content/video_detail/info";


    /**
     * Create and cancel build identical URLs.
     */
    public static final String SERVER_VIDEO_BOOKMARK_CREATE_URL = SERVER_DOMAIN + "/api/app_video_bookmark";
    public static final String SERVER_VIDEO_BOOKMARK_CANCEL_URL = SERVER_DOMAIN + "/api/app_video_bookmark";

    public static final String SERVER_VIDEO_ACCEPT_CREATE_URL = SERVER_DOMAIN + "/api/app_video_accept";
    public static final String SERVER_VIDEO_ACCEPT_UPDATE_URL = SERVER_DOMAIN + "/api/app_video_accept";

    public static final String SERVER_COORDINATE_UPDATE_URL = SERVER_DOMAIN + "/api/app_coordinate";

    public static final String SERVER_VIDEO_REQUEST_CREATE_URL = SERVER_DOMAIN + "/api/app_video_request";

    /**
     * This URL, SERVER_UPLOAD_UPDATE_URL and both file-upload URLs below resolve to the same path;
     * HttpClientVideoUploadUpdate uses this one with PUT and supplies the upload's id as resource
     * id.
     */
    public static final String SERVER_VIDEO_UPLOAD_UPDATE_URL = SERVER_DOMAIN + "/api/app_video_upload";

    public static final String SERVER_UPLOAD_UPDATE_URL = SERVER_DOMAIN + "/api/app_video_upload";

    public static final String SERVER_FILE_UPLOAD_CREATE_URL = SERVER_DOMAIN + "/api/app_video_upload";
    public static final String SERVER_FILE_UPLOAD_UPDATE_URL = SERVER_DOMAIN + "/api/app_video_upload";

    /**
     * Create and cancel share this path; the create client sends POST.
     */
    public static final String SERVER_VIDEO_RECOMMEND_CREATE_URL = SERVER_DOMAIN + "/api/app_video_recommend";
    public static final String SERVER_VIDEO_RECOMMEND_CANCEL_URL = SERVER_DOMAIN + "/api/app_video_recommend";

    public static final String SERVER_MAP_QUERY_URL = SERVER_DOMAIN + "/api/app_content/map/list";

    public static final String SERVER_SEARCH_WORD_QUERY_URL = SERVER_DOMAIN + "/api/app_content/search/list";

    public static final String SERVER_PROFILE_UPLOAD_VIDEO_QUERY_URL = SERVER_DOMAIN + "/api/app_content/upload/list";
    public static final String SERVER_PROFILE_BOOKMARK_VIDEO_QUERY_URL = SERVER_DOMAIN + "/api/app_content/bookmark/list";
    public static final String SERVER_PROFILE_SEND_VIDEO_QUERY_URL = SERVER_DOMAIN + "/api/app_content/send/list";

    public static final String SERVER_PROFILE_SEND_REQUEST_QUERY_URL = SERVER_DOMAIN + "/api/app_content/request/list";
    public static final String SERVER_PROFILE_ACCEPT_REQUEST_QUERY_URL = SERVER_DOMAIN + "/api/app_content/accept/list";

    /**
     * Every client shown sends these three headers: Content-Type set to HEADER_CONTENT_TYPE_VALUE,
     * plus Cookie and X-CSRF-Token taken from HttpClientSession.
     */
    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_TYPE_VALUE = "application/json";
    public static final String HEADER_X_CSRF_TOKEN = "X-CSRF-Token";

    /**
     * Counts extra attempts after the first, not total attempts: HttpClientBase retries while its
     * counter is below this value, so a request that keeps getting 404 or 408 is sent four times
     * before the code is reported.
     */
    public static final int HTTP_MAX_RETRY = 3;

    /**
     * Connection and read limits are separate constants with equal values, so changing one leaves
     * the other as it is.
     */
    public static final int HTTP_CLIENT_CONNECTION_TIMEOUT = 30000;
    public static final int HTTP_CLIENT_READ_TIMEOUT = 30000;
}
