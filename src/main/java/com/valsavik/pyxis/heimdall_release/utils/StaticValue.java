/*
 * Shared app constants, held as interface fields, which Java makes public, static and final. Most
 * are compile-time constants that are copied into every class that uses them, so a changed value
 * only takes effect in classes compiled again afterwards. The two storage paths are the exception:
 * they call Environment when the interface is first initialized and stay fixed after that. Small
 * integers serve as codes for types, phases, statuses and results, and the same value often
 * appears in more than one group.
 */
package com.valsavik.pyxis.heimdall_release.utils;

import android.os.Environment;

/** 고정 값들을 모아놓은 Static Value 인터페이스 */
public interface StaticValue {

    // STATIC
    int MEDIA_RECORD_COUNT_DOWN_INITIALIZE_TIME = 30300;
    int MEDIA_RECORD_COUNT_DOWN_INTERVAL = 1000;
    /**
     * The initial count-down time is 300 more than MEDIA_RECORD_MAX_DURATION (30300 against
     * 30000). Dividing 30000 by the 1000 step of MEDIA_RECORD_COUNT_DOWN_INTERVAL gives the 30
     * held in INITIALIZE_TIMER_SEC.
     */
    int MEDIA_RECORD_MAX_DURATION = 30000;
    /**
     * 10 * 1024 * 1024 folds at compile time to 10485760, far below Integer.MAX_VALUE, so int is
     * wide enough.
     */
    int MEDIA_RECORD_ENCODING_BIT_RATE = 10 * 1024 * 1024;
    /**
     * The zoom phases use 1 to 4 with no zero, so an int field left at its default matches none of
     * them.
     */
    int ZOOM_PHASE_LARGE = 1;
    int ZOOM_PHASE_MIDDLE = 2;
    int ZOOM_PHASE_SMALL = 3;
    int ZOOM_PHASE_MAXEXPAND = 4;
    // TIME
    int TIME_DIFFRENT_MINUTE = 60;
    /**
     * These count seconds: 3600 = 60 × 60, 86400 = 24 × 3600, 604800 = 7 × 86400, 2592000 = 30 ×
     * 86400 and 31104000 = 12 × 2592000. A year here is therefore 360 days, not 365.
     */
    int TIME_DIFFRENT_HOUR = 3600;
    int TIME_DIFFRENT_DAY = 86400;
    int TIME_DIFFRENT_WEEK = 604800;
    int TIME_DIFFRENT_MONTH = 2592000;
    int TIME_DIFFRENT_YEAR = 31104000;
    // GOOGLE MAP
    int MAP_ZOOMINOUT_ANIMATE_TIME = 1500;
    // LIMIT POST DELAY
    int INT_AVOID_FAST_CLICK_BTN_DELAY_MSEC = 1500;
    int INT_BACKPRESS_DELAY_MSEC = 2000;
    int INT_ACTIVITY_ENTERING_TOUCH_BLOCK_DELAY_MSEC = 500;
    int LOADING_VIEW_POST_DELAY_TIME = 500;
    int SPLASH_POST_DELAY_TIME	= 2000;
    int SEARCH_INPUT_TEXT_DELAY	= 500;
    // PAGING
    int INT_LIST_REFRESH_PAGE_SIZE = 20;
    // GCM TYPE
    int INT_GCM_TYPE_REQUEST = 1;
    /**
     * GCM types run from 1 to 6 with no zero entry, so 0 matches no type.
     */
    int INT_GCM_TYPE_ACCEPT = 2;
    int INT_GCM_TYPE_UPLOADED = 3;
    int INT_GCM_TYPE_BADGE_ACHIEVE = 4;
    int INT_GCM_TYPE_EVENT = 5;
    int INT_GCM_TYPE_SYSTEM = 6;
    // AUTHENTICATION RESULT
    int RESET_PASSWORD_ALREADY_AUTHENTICATION = 0;
    /**
     * The reset-password and splash results use the same values 0 to 2 in the same order, so a
     * value from one set compares equal to its counterpart in the other.
     */
    int RESET_PASSWORD_AUTHENTICATION_TIMEOUT = 1;
    int RESET_PASSWORD_AUTHENTICATION_FAILED = 2;
    int SPLASH_ALREADY_AUTHENTICATION = 0;
    int SPLASH_AUTHENTICATION_TIMEOUT = 1;
    int SPLASH_AUTHENTICATION_FAILED = 2;
    // SHARED PREFERENCE
    int PREF_MODE = 0;
    /**
     * PREF_MODE, just above, is 0, which is also the value of Context.MODE_PRIVATE. Every key
     * string below is distinct. Two keys with the same text, used in one preferences file, would
     * read and write the same entry.
     */
    String PREF_LANGUAGE_KEY = "language";
    String PREF_CURRENT_COORDINATE_ID = "current_coordinate";
    String PREF_CURRENT_USER_LOCATION_CITY = "user_location_city";
    String PREF_CURRENT_USER_LOCATION_COUNTRY = "user_location_country";
    String PREF_FACEBOOK_CONNECT_KEY = "facebook_connect";
    String PREF_INSTAGRAM_CONNECT_KEY = "instagram_connect";
    String PREF_GUEST_MODE_KEY = "guest";
    String PREF_LOGGEDIN_TYPE = "loggedin_type";
    String PREF_LOGGEDIN_PASSWORD = "loggedin_password";
    String PREF_LOGGEDIN_EMAIL = "loggedin_email";
    String PREF_LOGGEDIN_USER_ID = "loggedin_uid";
    String PREF_LOGGEDIN_NICKNAME = "loggedin_nickname";
    String PREF_USER_AREA_LATITUDE_KEY = "user_area_latitude_";
    String PREF_USER_AREA_LONGITUDE_KEY = "user_area_longitude_";
    String PREF_USER_AREA_LOCATION_KEY = "user_area_location_";
    String PREF_USER_AREA_ID_KEY = "user_area_id_";
    String PREF_USER_DESC_ID_KEY = "user_desc_id";
    String PREF_USER_DESC_DESC_KEY = "user_desc_desc";
    String PREF_ALREADY_SEEN_TUTORIAL = "already_seen_tutorial";
    String PREF_ALREADY_SEEN_GUIDE = "already_seen_guide";
    String PREF_INITIAL_USER = "initial_user";
    String PREF_FACEBOOK_TOKEN_KEY = "facebook_token";
    String PREF_KAKAO_TOKEN_KEY = "kakao_token";
    String PREF_LINE_TOKEN_KEY = "line_token";
    String PREF_GOOGLE_TOKEN_KEY = "google_token";
    String PREF_USER_EMAIL_KEY = "user_email";
    String PREF_USE_MOBILE_KEY = "use_mobile";
    String PREF_MOBILE_NETWORK_NOTICE_KEY = "mobile_network_notice_key";
    String PREF_UPLOAD_NOTICE_KEY = "upload_notice";
    String PREF_NEWS_NOTICE_KEY = "news_notice";
    String PREF_SHOOTING_NOTICE_KEY = "shooting_notice";
    String IS_WATCH_VIDEO = "watch_video";
    String PREF_NAME = "Heimdall_Preference";
    // DATABASE
    String DATABASE_QUERY_TYPE_SEARCH_HISTORY = "SEARCH_HITORY";
    String DATABASE_QUERY_TYPE_REQUEST_READ_HISTORY = "REQUEST_READ_HISTORY";
    String DATABASE_QUERY_TYPE_UPLOAD_FILE_LIST = "UPLOAD_VIDEO_FILE_LIST";
    String DATABASE_QUERY_TYPE_SAVE_FILE_LIST = "SAVE_VIDEO_FILE_LIST";
    String DATABASE_QUERY_TYPE_ALARM_TIME_LIST = "SHOT_ALARM_TIME_LIST";
    String DATABASE_NAME = "heimdall.db";
    /**
     * If this is passed to SQLiteOpenHelper, raising it above the version stored in an existing
     * database file makes the helper call onUpgrade.
     */
    int DATABASE_VERSION = 2;
    // GPS UPDATE TIME
    long GPS_UPDATE_INTERVAL_TIME = 60000;
    long GPS_UPDATE_FAST_INTERVAL_TIME = 5000;
    float GPS_UPDATE_SMALLEST_DISPLACEMENT = 10;
    // REQUEST CODE
    int LINE_REQUEST_CODE = 1;
    /**
     * Request codes 100 to 113 are spread across this interface: here, under the second REQUEST
     * CODE group, and at MY_REQUEST_DETAIL_CODE, WATCH_REQUEST_CODE and ACTIVE_AREA_REQUEST_CODE.
     * Each value in that range is used exactly once, so a new code must be checked against all of
     * them.
     */
    int PROFILE_REQUEST_MANAGEMENT_REQUEST_CODE = 106;
    int PROFILE_VIDEO_MANAGEMENT_REQUEST_CODE = 107;
    int PROFILE_FAVORITE_MANAGEMENT_REQUEST_CODE = 108;
    int PROFILE_SETTING_CODE = 111;
    int PROFILE_SETTING_LANGUAGE_CODE = 112;
    // MEDIA RECORD DIRECTION
    String MEDIA_RECORD_PORTRAIT = "portrait";
    String MEDIA_RECORD_PORTRAIT_REVERSE = "portrait_reverse";
    String MEDIA_RECORD_LANDSCAPE = "landscape";
    String MEDIA_RECORD_LANDSCAPE_REVERSE = "landscape_reverse";
    // LOGIN TYPE
    int LOGIN_TYPE_GUEST = 1;
    int LOGIN_TYPE_EMAIL = 2;
    int LOGIN_TYPE_FACEBOOK = 3;
    int LOGIN_TYPE_GOOGLE = 4;
    int LOGIN_TYPE_KAKAO = 5;
    int LOGIN_TYPE_LINE = 6;
    /**
     * The real login types take 1 to 6 and NONE is 0, so an int left at its default reads as NONE.
     */
    int LOGIN_TYPE_NONE = 0;
    String IS_PASSWORD_EMAIL_AUTH = "password_auth";
    String IS_ACCOUNT_EMAIL_AUTH = "register_auth";
    // JOIN
    int JOIN_JOIN_AGREEMENT = 0;
    int JOIN_PRIVATE_AGREEMENT = 1;
    int JOIN_LOCATION_AGREEMENT = 2;
    int JOIN_EVENT_MARKETING_AGREEMENT = 3;
    /**
     * JOIN_CONTENTS_DUPLICATED shares the value 1 with JOIN_PRIVATE_AGREEMENT, so the two groups
     * cannot be told apart by value alone.
     */
    int JOIN_CONTENTS_DUPLICATED = 1;
    String JOIN_EXIST_OAUTH_EMAIL = "exist_mail";
    String JOIN_NEED_OAUTH_EMAIL = "need_mail";
    int MY_REQUEST_DETAIL_CODE = 110;
    int MOBILE_NETWORK_CONNECTED_MOBILE = 1;
    int MOBILE_NETWORK_CONNECTED_WIFI = 2;
    int MOBILE_NETWORK_NOT_CONNECTED = 0;
    /**
     * "facebook" is also the value of HEIMDALL_FACEBOOK_VIDEO and EXTERNAL_UPLOAD_FACEBOOK.
     * equals() therefore cannot show which of these constants a string came from.
     */
    String OAUTH_PLATFORM_TYPE_FACEBOOK = "facebook";
    String OAUTH_PLATFORM_TYPE_GOOGLE = "google";
    String OAUTH_PLATFORM_TYPE_KAKAO = "kakao";
    String OAUTH_PLATFORM_TYPE_LINE = "line";
    String CATEGORY_PERSON = "person";
    String CATEGORY_PANORAMA = "panorama";
    String CATEGORY_RESTAURANT = "restaurant";
    String CATEGORY_SIGHTS = "sights";
    String CATEGORY_FREE = "free";
    int LANGUAGE_NONE = 0;
    int LANGUAGE_KO = 1;
    int LANGUAGE_EN = 2;
    int LANGUAGE_ES = 3;
    int LANGUAGE_JA = 4;
    int LANGUAGE_ZH_RCN = 5;
    int LANGUAGE_FR = 6;
    int LANGUAGE_PT = 7;
    // REQUEST CODE
    int PERMISSION_REQUEST_CODE = 100;
    int LOAD_GALLERY_VIDEO_REQUEST_CODE = 101;
    int SEARCH_MAP_REQUEST_CODE = 102;
    int REQUEST_VIDEO_REQUEST_CODE = 103;
    int REQUEST_DETAIL_REQUEST_CODE = 104;
    int LOAD_GALLERY_IMAGE_REQUEST_CODE = 113;
    int LOAD_GALLERY_IMAGE_CROP_CODE = 6709;
    // SEARCH MAP
    int SEARCH_SHOW_MAP = 0;
    int SEARCH_ADD_MAP = 1;
    /**
     * If these are used as Intent extra keys, each must differ from the others in one Intent,
     * because putting a repeated key overwrites the earlier value.
     */
    String STRING_EXTRA_ACTIVITY_STOP = "activity_stop";
    String STRING_EXTRA_EXTERNAL_UPLOAD_REPOSITORY = "external_upload_repository";
    String STRING_EXTRA_CAMERA_REPOSITORY = "camera_repository";
    String STRING_EXTRA_GCM_MESSAGE_REPOSITORY = "gcm_message_repository";
    String STRING_EXTRA_USER_REPOSITORY = "user_respository";
    String STRING_EXTRA_REQUEST_UPLOAD_REPOSITORY = "request_upload_repository";
    String STRING_EXTRA_TO_REQUEST_REPOSITORY = "to_request_repository";
    String STRING_EXTRA_REGISTER_OAUTH_REPOSITORY = "register_oauth_repository";
    String STRING_EXTRA_FROM = "from";
    String STRING_EXTRA_VIDEO_REQUEST_ACCEPT_ID = "accept_id";

    // ACTIVITY RESULT CODE
    int GOOGLE_PLAY_SERVICE_REQUEST_CODE = 1004;
    int MOBILE_GPS_ACTIVITY_RESULT_CODE = 1006;
    int MOBILE_NETWORK_ACTIVITY_RESULT_CODE = 1007;
    int UPLOAD_SNS_SUCCESS_REQUEST_CODE = 1005;

    // UPLOAD
    String UPLOAD_INSTAGRAM_PACKAGE = "com.instagram.android";
    /**
     * These four package names are repeated as separate EXTERNAL_UPLOAD_*_PACKAGE constants below,
     * so editing one copy does not change the other.
     */
    String UPLOAD_TWITTER_PACKAGE = "com.twitter.android";
    String UPLOAD_FACEBOOK_PACKAGE = "com.facebook.katana";
    String UPLOAD_YOUTUBE_PACKAGE = "com.google.android.youtube";
    String UPLOAD_CHROME_PACKAGE = "com.android.chrome";
    /**
     * This prefix ends with "id=" and is incomplete on its own until a package name is appended.
     */
    String UPLOAD_MOVE_TO_GOOGLE_PLAY_STORE = "market://details?id=";
    /**
     * Failure types take 0 to 4, so 0 means INVALID_PARAMETER, not "no failure".
     */
    int UPLOAD_FAIL_TYPE_INVALID_PARAMETER = 0;
    int UPLOAD_FAIL_TYPE_CANCELED = 1;
    int UPLOAD_FAIL_TYPE_TIMEOUT = 2;
    int UPLOAD_FAIL_TYPE_TRANSFER_ERROR = 3;
    int UPLOAD_FAIL_TYPE_NETWORK_ERROR = 4;
    /** 파라미터 */
    String HASHEDPASS = "hashed_pass";
    String UID = "uid";
    /** 상수 */
    int UPLOAD_STATUS_NONE = 0;
    int UPLOAD_STATUS_TRANSFER = 1;
    int UPLOAD_STATUS_CREATED = 2;
    int UPLOAD_STATUS_COMPLETED = 3;
    int UPLOAD_STATUS_WAIT = 4;
    int VIEW_CAMERA_NORMAL_OVERLAY = 0;
    int VIEW_CAMERA_COMPLETE_OVERLAY = 1;
    int BADGE_SUPER_START = 0;
    int BADGE_INDEX_JOIN = 1;
    int BADGE_INDEX_UPLOAD = 2;
    int BADGE_INDEX_WATCH = 3;
    int BADGE_INDEX_RECEIVED_LIKE = 4;
    int BADGE_INDEX_EVENT = 5;
    int BADGE_INDEX_SENT_LIKE = 6;
    int BADGE_INDEX_ACTIVITY = 7;
    int BADGE_INDEX_VIDEO_REQUEST = 8;
    /**
     * In each tens group (11–18, 21–28, 31–38, 41–48 and 51–58) the last digit runs from 1 to 8,
     * the same values as the base indices BADGE_INDEX_JOIN (1) to BADGE_INDEX_VIDEO_REQUEST (8).
     * For example, 24, 34 and 44 all end in 4, like BADGE_INDEX_RECEIVED_LIKE. No detailed index
     * ends in 0 or 9.
     */
    int BADGE_INDEX_STARTER = 11;
    int BADGE_INDEX_UPLOAD_BEGINNER = 12;
    int BADGE_INDEX_TRAVELER_BEGINNER = 13;
    int BADGE_INDEX_RECEIVED_LIKE_NICE = 14;
    int BADGE_INDEX_EVENT_UNKNOW_CELEB = 15;
    int BADGE_INDEX_SENT_LIKE_LIKER = 16;
    int BADGE_INDEX_ACTIVITY_EAGER_MEMBER = 17;
    int BADGE_INDEX_VIDEO_REQUEST_BEGINNER_EXPLORER = 18;
    int BADGE_INDEX_FACEBOOK_MANIA = 21;
    int BADGE_INDEX_UPLOAD_SKILLED = 22;
    int BADGE_INDEX_TRAVELER_SKILLED = 23;
    int BADGE_INDEX_RECEIVED_LIKE_GOOD = 24;
    int BADGE_INDEX_EVENT_CELEB = 25;
    int BADGE_INDEX_SENT_LIKE_KIND_LIKER = 26;
    int BADGE_INDEX_ACTIVITY_NICE_MEMBER = 27;
    int BADGE_INDEX_VIDEO_REQUEST_PATH_OF_EXPLORER = 28;
    int BADGE_INDEX_INSTA_MANIA = 31;
    int BADGE_INDEX_UPLOAD_PROFESSIONAL = 32;
    int BADGE_INDEX_TRAVELER_PROFESSIONAL = 33;
    int BADGE_INDEX_RECEIVED_LIKE_COOL = 34;
    int BADGE_INDEX_EVENT_GLOBAL_CELEB = 35;
    int BADGE_INDEX_SENT_LIKE_GLOBAL_LIKER = 36;
    int BADGE_INDEX_ACTIVITY_SPECIAL_MEMBER = 37;
    int BADGE_INDEX_VIDEO_REQUEST_MANIAC_EXPLORER = 38;
    int BADGE_INDEX_GOOGLE_MANIA = 41;
    int BADGE_INDEX_UPLOAD_SPECIAL = 42;
    int BADGE_INDEX_TRAVELER_SPECIAL = 43;
    int BADGE_INDEX_RECEIVED_LIKE_BEST = 44;
    int BADGE_INDEX_EVENT_UNIVERSE_CELEB = 45;
    int BADGE_INDEX_SENT_LIKE_RATING_STANDARD = 46;
    int BADGE_INDEX_ACTIVITY_GLOBAL_MEMEBER = 47;
    int BADGE_INDEX_VIDEO_REQUEST_PROFESSINAL_EXPLORER = 48;
    int BADGE_INDEX_SNS_MANIA = 51;
    int BADGE_INDEX_UPLOAD_GOD = 52;
    int BADGE_INDEX_TRAVELER_GOD = 53;
    int BADGE_INDEX_RECEIVED_LIKE_GREAT = 54;
    int BADGE_INDEX_EVENT_CELEB_GOD = 55;
    int BADGE_INDEX_SENT_LIKE_RATING_GOD = 56;
    int BADGE_INDEX_ACTIVITY_JUST_LIKE_GLOOVIRIAN = 57;
    int BADGE_INDEX_VIDEO_REQUEST_EXPLORER_GOD = 58;
    // RECORD INTERNAL UPLOAD
    String HEIMDALL_INTERNAL_VIDEO = "heimdall";
    String HEIMDALL_FACEBOOK_VIDEO = "facebook";
    String HEIMDALL_INSTAGRAM_VIDEO = "instagram";
    String HEIMDALL_TWITTER_VIDEO = "twitter";
    String HEIMDALL_YOUTUBE_VIDEO = "youtube";
    // GPS STATE
    int GPS_STATE_ON = 0;
    int GPS_STATE_OFF = 1;
    int GPS_STATE_ERROR = 2;

    /**
     * This path is built by a call when the interface is initialized, so it is not a compile-time
     * constant and is not copied into callers. It ends with a slash, while BASE_DIRECTORY does
     * not.
     */
    String VIDEO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ValsaVik/";
    String VIDEO_ID = "video_id";
    String TIMESTAMP = "timestamp";

    long LASTCLICK_DELAY = 1000; // 1 second

    // SPLASH
    int SPLASH_PHASE_CHECK_PERMISSION = 0;
    int SPLASH_PHASE_CHECK_VERSION = 1;
    int SPLASH_PHASE_AUTHENTICATION = 2;
    int SPLASH_PHASE_LOGIN = 3;
    int SPLASH_PHASE_OPEN_CAMERA = 4;
    int SPLASH_CHECK_VERSION_CANNOT_UPDATE = 0;
    int SPLASH_CHECK_VERSION_RECOMMEND_UPDATE = 1;
    int SPLASH_CHECK_VERSION_MUST_UPDATE = 2;
    int SPLASH_FINISH_TYPE_CANNOT_PERMISSION = 0;
    int SPLASH_FINISH_TYPE_CANNOT_CREATE_SETTING = 1;
    int SPLASH_FINISH_TYPE_CANNOT_GET_SERVER_VERSION = 2;
    int SPLASH_FINISH_TYPE_CANNOT_CONNECT_GPS = 3;
    int SPLASH_FINISH_TYPE_CANNOT_CONNECT_NETWORK = 4;
    int SPLASH_DIALOG_TYPE_GPS = 1;
    int SPLASH_DIALOG_TYPE_NETWORK = 2;

    // PLACE MANAGER
    double PLACE_MANAGER_DISTANCE = 50.0d;
    int PLACE_MANAGER_BY_ID = 1;
    int PLACE_MANAGER_BY_LOCATION = 0;
    String PLACE_MANAGER_GEOCODE = "geocode";
    String PLACE_MANAGER_NEARBY = "nearby";

    // ERROR TYPE
    int ERROR_CAMERA_CANNOT_USE = 0;
    /**
     * COMPLETE_CAMERA_UPLOAD (6) sits inside the camera error numbering 0–7. One int can therefore
     * carry either an error or the completed outcome, and 0 is an error rather than success.
     */
    int ERROR_CAMERA_CANNOT_OPEN = 1;
    int ERROR_CAMERA_CANNOT_RECORD = 2;
    int ERROR_CAMERA_CANNOT_GET_LOCATION = 3;
    int ERROR_CAMERA_CANNOT_FIND_VIDEO_FILE = 4;
    int ERROR_CAMERA_CANNOT_FINE_METADATA = 5;
    int COMPLETE_CAMERA_UPLOAD = 6;
    int ERROR_RECORD_CANNOT_PLAY_VIDEO = 7;
    int INITIALIZE_TIMER_SEC = 30;

    // IS AVAILABLE Front Angle Mode
    int IS_AVAILABLE_FRONT_ANGLE_MODE = 1;

    // WATCH HISTORY
    int WATCH_HISTORY_TIMELINE_PORTRAIT_LEFT_PADDING = 88;
    int WATCH_HISTORY_TIMELINE_LANDSCAPE_LEFT_PADDING = 190;
    int WATCH_HISTORY_TIMELINE_THUMBNAIL_DOWNLOAD_RETRY_COUNT= 5;
    int WATCH_HISTORY_TIMELINE_ITEM_WIDTH = 124;

    // WATCH REQUEST CODE
    int WATCH_REQUEST_CODE = 109;
    int WATCH_PORTRAIT_WIDTH = 360;
    int WATCH_LANDSCAPE_WIDTH = 640;

    // EXTERNAL UPLOAD
    String EXTERNAL_UPLOAD_YOUTUBE = "youtu";
    /**
     * This is a prefix of EXTERNAL_UPLOAD_YOUTUBE_FULL_NAME, so a startsWith or contains test on
     * it also matches the full name.
     */
    String EXTERNAL_UPLOAD_YOUTUBE_FULL_NAME = "youtube";
    String EXTERNAL_UPLOAD_YOUTUBE_PACKAGE = "com.google.android.youtube";
    String EXTERNAL_UPLOAD_FACEBOOK = "facebook";
    String EXTERNAL_UPLOAD_FACEBOOK_PACKAGE = "com.facebook.katana";
    String EXTERNAL_UPLOAD_TWITTER = "twitter";
    String EXTERNAL_UPLOAD_TWITTER_PACKAGE = "com.twitter.android";
    String EXTERNAL_UPLOAD_INSTAGRAM = "instagram";
    String EXTERNAL_UPLOAD_INSTAGRAM_PACKAGE = "com.instagram.android";
    String EXTERNAL_UPLOAD_TYPE = "video";

    // UPLOADER
    int UPLOADER_CONNECTION_TIMEOUT = 5 * 60  * 1000;
    int UPLOADER_SOCKET_TIMEOUT = 5 * 60  * 1000;
    /**
     * Like VIDEO_PATH, this is evaluated once at interface initialization. It has no trailing
     * slash, and PROFILE_IMAGE_NAME begins with one, so appending that name directly gives a
     * single separator.
     */
    String BASE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/heimdall";

    // FACEBOOK
    int FACEBOOK_REQUEST_CODE = 0xface;

    // GOOGLE
    int GOOGLE_REQUEST_CODE = 0xfacc;
    /**
     * The hex codes 0xface, 0xfacc and 0xfa19 are all below 0x10000, so each fits in 16 bits. They
     * differ from one another and from every decimal request code here, the largest of which is
     * 6709.
     */
    int GOOGLE_PERMISSION_REQUEST_CODE = 0xfa19;

    // NEXUS
    String PRODUCT_NAME_NEXUS_5X = "Nexus 5X";
    String PRODUCT_NAME_NEXUS_6P = "Nexus 6P";

    // XIAOMI
    String PRODUCT_NAME_MI_5 = "MI 5";

    // ORIENTATION
    int ORIENTATION_ROTATION_0 = 0;
    /**
     * These are the same four numbers that ScreenOrientationManager passes to onScreenChange, so
     * its output can be compared against them directly.
     */
    int ORIENTATION_ROTATION_90 = 90;
    int ORIENTATION_ROTATION_180 = 180;
    int ORIENTATION_ROTATION_270 = 270;

    // BUTTON COLOR
    int BUTTON_PRESSED = 0x33000000 ;
    /**
     * Read as ARGB color ints, 0x33000000 is black at alpha 0x33 (51 of 255, about 20%), and
     * 0x00000000 is fully transparent.
     */
    int BUTTON_RELEASE = 0x00000000;

    // PROFILE IMAGE
    String PROFILE_IMAGE_NAME = "/heimdall_profile_image.jpg";

    // TIME
    int CALCULATE_STANDARD_CONVERT_TIME = 1000;

    // ACTIVE AREA MANAGEMENT
    int ACTIVE_AREA_REQUEST_CODE = 105;
}
