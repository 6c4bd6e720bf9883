package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.login.LoginManager;
import com.valsavik.pyxis.heimdall_release.map.EventMarkerItem;
import com.valsavik.pyxis.heimdall_release.map.MapBroadcastReceiver;
import com.valsavik.pyxis.heimdall_release.map.MapDataManager;
import com.valsavik.pyxis.heimdall_release.map.MapEventClusterManager;
import com.valsavik.pyxis.heimdall_release.map.MapPositionRequestAdapter;
import com.valsavik.pyxis.heimdall_release.map.MapRequestAdapter;
import com.valsavik.pyxis.heimdall_release.map.MapRequestClusterManager;
import com.valsavik.pyxis.heimdall_release.map.MapVideoAdapter;
import com.valsavik.pyxis.heimdall_release.map.MapVideoClusterManager;
import com.valsavik.pyxis.heimdall_release.map.MyPageBadgeLineAdapter;
import com.valsavik.pyxis.heimdall_release.map.MyRequestItem;
import com.valsavik.pyxis.heimdall_release.map.MyRequestStatus;
import com.valsavik.pyxis.heimdall_release.map.PositionRequestItem;
import com.valsavik.pyxis.heimdall_release.map.RequestMarkerItem;
import com.valsavik.pyxis.heimdall_release.map.VideoItem;
import com.valsavik.pyxis.heimdall_release.map.VideoMarkerItem;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.repository.ExternalUploadRepository;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.RegisterOauthRepository;
import com.valsavik.pyxis.heimdall_release.repository.ToRequestRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PermissionManager;
import com.valsavik.pyxis.heimdall_release.utils.PlaceManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements every callback interface it registers with: permission, place lookup, login, dialogs,
 * account, map gestures and camera animation, drawer, seek bar, data manager, request-status
 * views, cluster managers and list adapters. Every callback therefore runs on this one object and
 * reads or writes the shared fields below directly.
 */
public class MapActivity extends BaseActivity implements PermissionManager.PermissionListener, PlaceManager.PlaceListener, LoginManager.LoginListener, DialogManager.DialogListener, AccountListener, OnMapReadyCallback, DrawerLayout.DrawerListener, View.OnClickListener, View.OnTouchListener, OnRangeSeekbarChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.CancelableCallback, MapDataManager.onMapDataListener, MyRequestStatus.MyRequestStatusListener, MapVideoClusterManager.VideoMarkerClusterClickCallback,
        MapRequestClusterManager.RequestMarkerClusterClickCallback, MapEventClusterManager.EventMarkerClusterClickCallback, MapVideoAdapter.MapVideoListener, MapRequestAdapter.MapRequestListener, MapPositionRequestAdapter.MapPositionRequestListener {

    /**
     * Progress overlay. mIsLoading records whether it is up, so showLoading and dismissLoading act
     * only on a real change of state and repeated calls do nothing.
     */
    private LoadingView mLoadingView;
    private boolean mIsLoading;
    /**
     * Posts mMapProcess 500 ms after a logout tap or a request submit. The same runnable serves
     * both, and mLoadingType tells them apart.
     */
    private Handler mMapHandler;
    /**
     * Title and description captured by sendRequestVideo at submit time. mMapProcess reads them
     * later, after the form fields have already been cleared by hideRequestVideoLayer.
     */
    private String mSendRequestVideoTitle, mSendRequestVideoDesc;
    /**
     * Chooses the branch of mMapProcess: true sends the video request, false logs the user out.
     */
    private boolean mLoadingType;

    private PermissionManager mPermissionManager;
    private PlaceManager mPlaceManager;
    /**
     * Sends the server queries for markers, requests and accepts. onInitEvent registers this
     * activity as its listener, so replies arrive in onReceiveMapData, the create and accept
     * callbacks, or onError.
     */
    private MapDataManager mMapDataManager;
    private ToastManager mToastManager;

    /**
     * Notification payload from the launching intent. parseGcmMessage acts on it after the first
     * data reply, and onReceiveMapData then sets it to null so it acts once.
     */
    private GcmMessageRepository mGcmMessageRepository;
    private UserRepository mUserRepository;

    /**
     * Two-page first-run guide, shown until the close button stores the already_seen_guide
     * preference.
     */
    private RelativeLayout mapGuideLayout;
    private ImageView mapGuideLayoutPage;
    private ImageView mapGuideLayoutCloseButton;
    private FrameLayout mapGuideLayoutPrevButton, mapGuideLayoutNextButton;

    private DrawerLayout mapDrawerLayout;
    private NavigationView mapMypageNavigation;
    private RelativeLayout mapMyLocationButton;
    private FrameLayout mapSearchButton;
    private CircleImageView mapSearchButtonEffect;

    /**
     * mapRequestList is shared. showRequestListLayer attaches mMapRequestAdapter and
     * showPositionRequestListLayer attaches mMapPositionRequestAdapter, so only one of the two
     * lists is on screen at a time.
     */
    private RecyclerView mapVideoList;
    private RecyclerView mapRequestList;
    private LinearLayout mapRequestStatusLayout;

    private MapRequestAdapter mMapRequestAdapter;
    private MapVideoAdapter mMapVideoAdapter;
    private MapPositionRequestAdapter mMapPositionRequestAdapter;
    /**
     * One scroll listener per adapter. Each is added when its list overlay opens and removed when
     * it closes, so a reopened list does not carry two listeners.
     */
    private RecyclerScroll mMapVideoScrollListener;
    private RecyclerScroll mMapRequestScrollListener;
    private RecyclerScroll mMapPositionRequestScrollListener;

    /**
     * Created in setGoogleMapConfig once the map is ready and null before that. This is why the
     * marker toggles null-check them and the lifecycle methods test mMapInitSettingDone.
     */
    private MapVideoClusterManager mMapVideoClusterManager;
    private MapRequestClusterManager mMapRequestClusterManager;
    private MapEventClusterManager mMapEventClusterManager;

    /**
     * The request handler runs the fetch-or-recluster decision and the cluster handler runs the
     * cluster updates. onDestroy drops pending work on the request handler.
     */
    private Handler mMapDataRequestHandler;
    private Handler mMapDataClusterHandler;
    /**
     * True from the moment a refresh is scheduled until clustering finishes, the zoom check finds
     * nothing to do, or a server error arrives. While it is set, new camera-idle refreshes are
     * dropped and marker taps are consumed.
     */
    private AtomicBoolean mMapDataUpdateCluster;

    private TextView mapRequestEmpty;
    private TextView mapMypageValsavikIntroduceText;

    private ImageView mapTorequestLayerRequestButtonImage;
    private FrameLayout mapTorequestLayerRequestButton;

    private FrameLayout mapVideoMarkerVisibleToggleButton;
    private FrameLayout mapRequestMarkerVisibleToggleButton;
    private TextView mapVideoMarkerVisibleToggleText;
    private TextView mapRequestMarkerVisibleToggleText;
    private ImageView mapVideoMarkerVisibleToggle;
    private ImageView mapRequestMarkerVisibleToggle;

    private FrameLayout mapRequestAndLinkBoxButton;
    private TextView mapRequestAndLinkBoxLocation;
    private TextView mapRequestAndLinkBoxAddress;
    private ImageView mapRequestAndLinkBoxButtonImage;
    private TextView mapRequestAndLinkBoxButtonText;

    private LinearLayout mapLinkBoxLayer;
    private LinearLayout mapTorequestMarkerLayer;
    private LinearLayout mapExternalMarkerLayer;

    private ScrollView mapTorequestLayerScroll;
    private LinearLayout mapToRequestLayer;
    private LinearLayout mapToRequestLayerParent;
    private CrystalRangeSeekbar mapTorequestLayerDescriptionRangeSeekbar;

    private LinearLayout mapTorequestLayerCategorySights;
    private LinearLayout mapTorequestLayerCategoryPanorama;
    private LinearLayout mapTorequestLayerCategoryPerson;
    private LinearLayout mapTorequestLayerCategoryRestaurant;
    private LinearLayout mapTorequestLayerCategoryFree;
    private TextView mapTorequestLayerCategorySightsText;
    private TextView mapTorequestLayerCategoryPanoramaText;
    private TextView mapTorequestLayerCategoryPersonText;
    private TextView mapTorequestLayerCategoryRestaurantText;
    private TextView mapTorequestLayerCategoryFreeText;

    private TextView mapMypageGuestLayerIntroduceText;
    private TextView mapMypageGuestLayerTitleText;
    private TextView mapMypageGuestLayerNotYetHeimdallText;
    private TextView mapMypageGuestLayerMenuLoginText;
    private TextView mapMypageGuestLayerMenuSettingText;

    private TextView mapTorequestLayerTimeRangeText;

    private DialogManager mDialogManager;

    private FileManager mFileManager;

    private EditText mapTorequestLayerDescription;
    private EditText mapTorequestLayerTitle;

    private DatabaseManager mDatabaseManager;

    private ImageView mapTorequestDirection;

    private TextView mapHeaderTitle;

    private LinearLayout mapVideoListView;
    private LinearLayout mapRequestListView;

    private LinearLayout mapProfileMenuButton;
    private CircleImageView mapProfileMenuButtonEffect;

    private ImageView mapMypageGuestLayerJoinButtonImage;
    private FrameLayout mapMypageGuestLayerJoinButton;

    private CircleImageView mapRequestListButton;
    private ImageView mapRequestListButtonOval;
    private TextView mapRequestListButtonOvalText;

    private CircleImageView mapMainButton;
    private LinearLayout mapLayerBackButton;

    private TextView mapMypageProfileName;
    private TextView mapMypageProfileLocation;

    private LoginManager mLoginManager;

    private LinearLayout mapMypageGuestLayer;
    private LinearLayout mapMypageUserLayer;

    private CircleImageView mapMypageGuestLayerHeimdallLoginButton;
    private CircleImageView mapMypageGuestLayerFacebookLoginButton;
    private CircleImageView mapMypageGuestLayerGoogleLoginButton;
    private CircleImageView mapMypageGuestLayerKakaoLoginButton;
    private CircleImageView mapMypageGuestLayerLineLoginButton;

    private LinearLayout mapMypageRequestManagementMenu;
    private LinearLayout mapMypageVideoManagementMenu;
    private LinearLayout mapMypageMyBedgeMenu;
    private LinearLayout mapMypageFavoriteMenu;
    private LinearLayout mapMypageSettingMenu;
    private LinearLayout mapMypageLogoutMenu;
    private LinearLayout mapMypageFacebookConnect;
    private ImageView mapMypageFacebookConnectSwitch;
    private LinearLayout mapMypageInstagramConnect;
    private ImageView mapMypageInstagramConnectSwitch;

    private LinearLayout mapMypageGuestLayerSettingButton;

    /**
     * Saved states of the two connect switches in the drawer. Each tap flips one flag, redraws its
     * switch and saves both flags through saveData.
     */
    private boolean isFacebookConnect;
    private boolean isInstagramConnect;

    private LinearLayout mapMypageLoginListLayout;

    private HorizontalScrollView mapMypageLoginList;

    private CircleImageView mapInitButton;
    private CircleImageView mapToRequestButton;
    private CircleImageView mapCameraButton;
    private CircleImageView mapLinkButton;
    private ImageView mapMainButtonOval;
    private TextView mapMainButtonOvalText;

    private Handler mLoginHandler;

    /**
     * OAuth platform chosen by the last guest login button. mLoginProcess reads it when it runs
     * 500 ms later.
     */
    private int mSelectLoginType;

    /**
     * Whether the five child buttons above the main button are fanned out. It also decides which
     * button carries the unread badge.
     */
    private boolean mIsShowMainChildButtons;
    /**
     * Overlay flags. The back button and onBackPressed close whichever of these are set. While the
     * request position, request form or external position flag is set, the marker visibility
     * toggles are ignored.
     */
    private boolean mIsShowRequestPositionLayer = false;
    private boolean mIsShowRequestVideoLayer = false;
    private boolean mIsShowExternalVideoPositionLayer = false;
    private boolean mIsShowVideoListLayer = false;
    private boolean mIsShowRequestListLayer = false;
    private boolean mIsShowPositionRequestListLayer = false;
    /**
     * Set by setPositionRequestOval when at least one unread, unexpired position request exists.
     * The fan animations show a badge only while this is true.
     */
    private boolean mNewRequestOvalVisible = false;

    /**
     * The user's choice from the visibility toggles. Picking overlays hide all markers, and on
     * close they restore these values rather than forcing markers visible.
     */
    private boolean mVideoMarkerVisible = true;
    private boolean mRequestMarkerVisible = true;
    private boolean mEventMarkerVisible = true;

    /**
     * Makes onReceivePlace store the country and city from the first non-empty address only.
     */
    private boolean mIsMyLocationAddressLoad = false;

    /**
     * Set at the end of onMapReady. onResume, onPause and onDestroy touch the cluster manager and
     * adapters only once this is true, because they do not exist earlier.
     */
    private boolean mMapInitSettingDone;

    /**
     * While true, onMarkerClick consumes taps, so markers cannot open lists over a picking overlay
     * or the request form.
     */
    private boolean mMapDisableMarkerClick;

    /**
     * When true, each camera idle reverse-geocodes the map centre instead of refreshing markers.
     * Both picking overlays set it.
     */
    private boolean mGetCenterPosition;
    /**
     * False from loadPlace until onReceivePlace answers. The link box button ignores presses while
     * it is false, so no action runs on a centre that has no address yet.
     */
    private boolean mGetCenterLocation;
    /**
     * Address, place name and coordinates of the map centre from the last loadPlace. They provide
     * the request form hint, the request payload and the external upload data.
     */
    private String mCenterAddress;
    private String mCenterPlace;
    private double mCenterLatitude;
    private double mCenterLongitude;

    /**
     * Padded box last sent to the server, written by setRequestCoordBounds. compareToBounds tests
     * whether the visible region still fits inside it.
     */
    private double mRequestNorthEastLatitude;
    private double mRequestNorthEastLongitude;
    private double mRequestSouthWestLatitude;
    private double mRequestSouthWestLongitude;

    /**
     * Corners of the visible region. compareToBounds refreshes them as a side effect, and
     * setRequestCoordBounds pads them.
     */
    private double mCurrentNorthEastLatitude;
    private double mCurrentNorthEastLongitude;
    private double mCurrentSouthWestLatitude;
    private double mCurrentSouthWestLongitude;

    /**
     * Category chips of the request form. videoRequestTag joins the selected ones, and
     * initCategories clears them whenever a picking overlay opens.
     */
    private boolean mRequestCategorySights;
    private boolean mRequestCategoryPanorama;
    private boolean mRequestCategoryRestaurant;
    private boolean mRequestCategoryPerson;
    private boolean mRequestCategoryFree;

    /**
     * Request window as device-clock epoch seconds, set by setRequestTime. mCenterLocationTime is
     * the place's time in seconds from the last onReceivePlace.
     */
    private int mCenterRequestStartTime, mCenterRequestEndTime, mCenterLocationTime;

    /**
     * Heading in whole degrees from dragging the direction arrow, with 0 up, 90 right, 180 down
     * and 270 left. It is sent with the request.
     */
    private int mDirection;

    /**
     * Whole-hour difference between place time and device time, computed in setRequestTime and
     * range-checked in mMapProcess.
     */
    private int mCenterRequestTimeOffset;

    /**
     * Accept id handed to the camera screen. The plain camera button sets "0".
     */
    private String mCameraRequestAcceptId;

    /**
     * Video to open in the watch screen. moveActivity launches it only when both values are
     * non-null.
     */
    private String mWatchVideoId;
    private String mWatchVideoType;

    private ExternalUploadRepository mExternalUploadRepository;

    /**
     * Markers gathered across every reply. Items are only appended, so clusterMapData can add just
     * the tail beyond the counts already handed to the cluster managers.
     */
    private ArrayList<VideoMarkerItem> mVideoMarkerItemList;
    private ArrayList<RequestMarkerItem> mRequestMarkerItemList;

    /**
     * Ids already present in the marker lists. onReceiveMapData uses them to drop items that
     * overlapping boxes return again.
     */
    private ArrayList<Integer> mVideoMarkerItemIndexList;
    private ArrayList<Integer> mRequestMarkerItemIndexList;

    /**
     * How many items of each marker list have already been handed to the cluster managers.
     */
    private int mVideoMarkerAddedCount, mRequestMarkerAddedCount;

    /**
     * Replaced as a whole by every reply, unlike the marker lists.
     */
    private ArrayList<PositionRequestItem> mPositionRequestItemList;
    private ArrayList<EventMarkerItem> mEventMarkerItemList;

    private int mapStyle;

    /**
     * Set by the first logout tap, so further taps cannot queue a second logout.
     */
    private boolean mIsLogoutOnce;

    private boolean mAlreadyShowGuideLayer;

    /**
     * Ids, as strings, of the user's own requests that have a status view, capped at 3. The
     * request button refuses a new request at 3, and onRequestStatusItemClick removes completed
     * ones using the same string form.
     */
    private ArrayList mMyRequestItemList;

    private boolean mIsGuestMode;

    private boolean isPressed;

    private long mLastClickTime;

    /**
     * Spacer under the request form, rebuilt on each window focus change.
     */
    private LinearLayout keyboardScrollLayout;

    private MapFragment mapFragment;
    private AccountUtil mAccountUtil;

    /**
     * Zoom phase from 1 to 3 and zoom level for the current and previous camera idle.
     * zoomPhaseCheck picks its thresholds by the previous phase, and zoomLevelCheck moves
     * mPrevZoomLevel only when it reports a change.
     */
    int mNowZoomPhase;
    int mPrevZoomPhase;
    float mNowZoomLevel;
    float mPrevZoomLevel;

    private RecyclerView mapMypageGainBadgeList;
    private LinearLayout mapMypageGainBadgeListLayout;

    private MyPageBadgeLineAdapter mMyPageBadgeLineAdapter;

    /**
     * OAuth details from onLoginNeedOauthRegister, copied into a RegisterOauthRepository for the
     * registration screen.
     */
    private String mNeedOauthRegister;
    private String mOauthEmail;
    private String mOauthUserId;
    private String mOauthAccessToken;
    private int mOauthPlatform;

    @Override
    protected void moveActivity(Class<?> cls) {
        // Every target receives the user repository. Each branch then adds its own extras and
        // chooses startActivity or startActivityForResult; request codes 102, 106, 107 and the
        // watch code are answered in onActivityResult.
        Intent intent = new Intent(this, cls);
        // Same key, spelling included, that onInitValue uses to read the repository from its own
        // intent. Keep the two in step, or the user repository is lost.
        intent.putExtra("user_respository", mUserRepository);

        // The camera screen gets mCameraRequestAcceptId, which the camera button sets to "0" and
        // the position-request camera tap sets to that request's accept id.
        if (cls == CameraActivity.class) {
            intent.putExtra("accept_id", mCameraRequestAcceptId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == SearchActivity.class) {
            intent.putExtra("goal", "search");
            startActivityForResult(intent, 102);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == WatchActivity.class) {
            // Does nothing when the id or type is null. onVideoItemClick and onReceiveMapData set
            // both just before calling this.
            if (mWatchVideoId != null && mWatchVideoType != null) {
                NetworkManager networkManager = new NetworkManager(this);
                // With the use_mobile preference on, which is its default, Wi-Fi or mobile data is
                // enough. With it off only Wi-Fi is accepted. Either way a refusal shows a dialog
                // instead of opening the screen.
                if (PreferenceManager.getBoolean("use_mobile", true)) {
                    if (networkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI || networkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        mDialogManager.createDialog("mobile network", getResources().getString(R.string.network_not_connect));
                    }
                } else {
                    if (networkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        mDialogManager.createDialog("wifi network", getResources().getString(R.string.wifi_network_not_connect));
                    }
                }
            }

        } else if (cls == ExternalUploadActivity.class) {
            intent.putExtra("external_upload_repository", mExternalUploadRepository);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == ProfileRequestManagementActivity.class) {
            startActivityForResult(intent, 106);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == ProfileVideoManagementActivity.class) {
            startActivityForResult(intent, 107);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == ProfileBadgeManagementActivity.class) {
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == ProfileFavoriteManagementActivity.class) {
            startActivityForResult(intent, 107);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == SettingActivity.class) {
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == ToRequestDetailActivity.class) {
            // The detail screen gets the repository built in onRequestStatusItemClick, plus the
            // upload list when one was built.
            LogManager.error("startActivity");
            intent.putExtra("to_request_repository", mToRequestRepository);
            if (mRequestUploadRepository != null)
                intent.putExtra("request_upload_repository", mRequestUploadRepository);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        } else if (cls == LoginActivity.class) {
            intent.putExtra("logout", "true");
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);

            finishAffinity();
        } else if (cls == JoinActivity.class) {
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);

            finishAffinity();
        } else if(cls == JoinOAuthActivity.class) {
            RegisterOauthRepository registerOauthRepository = new RegisterOauthRepository();
            registerOauthRepository.setNeedOauthRegister(mNeedOauthRegister);
            registerOauthRepository.setOauthAccessToken(mOauthAccessToken);
            registerOauthRepository.setOauthEmail(mOauthEmail);
            registerOauthRepository.setOauthUserId(mOauthUserId);
            registerOauthRepository.setOauthPlatform(mOauthPlatform);

            intent.putExtra("register_oauth_repository", registerOauthRepository);

            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            finishAffinity();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Only delegates; the setup lives in the onInit methods below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitValue() {
        // Reads the key that moveActivity also writes when passing the user on to other screens.
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");

        mGcmMessageRepository = (GcmMessageRepository) getIntent().getSerializableExtra("gcm_message_repository");

        mPermissionManager = new PermissionManager(this, this);

        mPlaceManager = new PlaceManager(this, this);

        mMapDataManager = new MapDataManager();

        mToastManager = new ToastManager(this);

        mDatabaseManager = new DatabaseManager(this);

        mLoginManager = new LoginManager(this, this);

        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);

        mFileManager = new FileManager(this);

        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);

        mLoginHandler = new Handler();

        // Starting zoom 14, which onGetLocation also uses for the first camera move to the user's
        // position.
        mNowZoomLevel = 14f;
        mPrevZoomLevel = mNowZoomLevel;

        // Phase 4 lies outside the 1 to 3 that zoomPhaseCheck returns. The first camera idle
        // therefore always counts as a phase change and forces a data request.
        mNowZoomPhase = 4;

        mMapDataRequestHandler = new Handler();
        mMapDataClusterHandler = new Handler();
        // False means no refresh is pending, so the first camera idle may start one.
        mMapDataUpdateCluster = new AtomicBoolean(false);

        mNeedOauthRegister = null;
        mOauthEmail = null;
        mOauthUserId = null;
        mOauthAccessToken = null;
        mOauthPlatform = StaticValue.LOGIN_TYPE_NONE;

        mMapInitSettingDone = false;

        mIsShowMainChildButtons = false;
        mNewRequestOvalVisible = false;

        mMapDisableMarkerClick = false;
        mGetCenterPosition = false;

        mRequestCategorySights = false;
        mRequestCategoryPanorama = false;
        mRequestCategoryRestaurant = false;
        mRequestCategoryPerson = false;
        mRequestCategoryFree = false;

        mRequestNorthEastLatitude = 0.0d;
        mRequestNorthEastLongitude = 0.0d;
        mRequestSouthWestLatitude = 0.0d;
        mRequestSouthWestLongitude = 0.0d;

        mCurrentNorthEastLatitude = 0.0d;
        mCurrentNorthEastLongitude = 0.0d;
        mCurrentSouthWestLatitude = 0.0d;
        mCurrentSouthWestLongitude = 0.0d;

        mLastClickTime = 0;

        mDirection = 0;

        // Defaults until a camera or watch action sets real values.
        mCameraRequestAcceptId = "0";
        mWatchVideoId = "0";
        mWatchVideoType = "heimdall";

        mVideoMarkerItemList = new ArrayList<>();
        mRequestMarkerItemList = new ArrayList<>();

        mVideoMarkerItemIndexList = new ArrayList<>();
        mRequestMarkerItemIndexList = new ArrayList<>();

        mMyRequestItemList = new ArrayList();

        mPositionRequestItemList = new ArrayList<>();

        mEventMarkerItemList = new ArrayList<>();

        mapStyle = R.raw.map_style_daytime;

        mIsLogoutOnce = false;

        // Same preference key the guide close button writes, so the guide keeps appearing until it
        // has been closed once.
        mAlreadyShowGuideLayer = PreferenceManager.getBoolean("already_seen_guide", false);

        // Guest mode shows the guest part of the drawer and stops the main button from opening its
        // child buttons.
        mIsGuestMode = PreferenceManager.getBoolean("guest", false);

        isFacebookConnect = PreferenceManager.getBoolean("facebook_connect", false);
        isInstagramConnect = PreferenceManager.getBoolean("instagram_connect", false);

        mLoadingView = new LoadingView(this);
        mIsLoading = false;

        mMapHandler = new Handler();

        mSendRequestVideoTitle = null;
        mSendRequestVideoDesc = null;

        mLoadingType = false;

        // Replaces the default set above with the launching intent's watch_video extra. When that
        // is non-null, the first onReceiveMapData opens the watch screen for it.
        mWatchVideoId = getIntent().getExtras().getString("watch_video");
    }

    @Override
    protected void onInitView() {
        // The layout must be set before any findViewById below. MapsInitializer prepares the maps
        // library so its classes can be used before the map itself is ready.
        setContentView(R.layout.activity_map);
        MapsInitializer.initialize(this);

        mapHeader = (LinearLayout)findViewById(R.id.map_header);

        mapToRequestLayerParent = (LinearLayout)findViewById(R.id.map_layer_torequest_parent);
        mapTorequestLayerScroll = (ScrollView)findViewById(R.id.map_layer_torequest_scroll);

        // Map fragment; onInitEvent asks it for the map asynchronously.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_google_map);
        mapDrawerLayout = findViewById(R.id.map_mypage_drawer_layout);
        mapLinkBoxLayer = (LinearLayout)findViewById(R.id.request_and_link_box_layer);

        mapSearchButton = (FrameLayout)findViewById(R.id.map_search_button);
        mapSearchButtonEffect = (CircleImageView)findViewById(R.id.map_search_button_effect);
        mapToRequestLayer = (LinearLayout)findViewById(R.id.torequest_layer);

        mapProfileMenuButton = (LinearLayout)findViewById(R.id.map_profile_menu_button);
        mapProfileMenuButtonEffect = (CircleImageView)findViewById(R.id.map_profile_menu_button_effect);

        mapLayerBackButton = (LinearLayout)findViewById(R.id.map_layer_back_button);

        mapHeaderTitle = (TextView)findViewById(R.id.map_header_title);

        mapVideoMarkerVisibleToggleText = (TextView)findViewById(R.id.map_video_marker_visible_toggle_text);
        mapRequestMarkerVisibleToggleText = (TextView)findViewById(R.id.map_request_marker_visible_toggle_text);

        mapVideoMarkerVisibleToggleButton = (FrameLayout)findViewById(R.id.map_video_marker_visible_toggle_button);
        mapRequestMarkerVisibleToggleButton = (FrameLayout)findViewById(R.id.map_request_marker_visible_toggle_button);

        mapVideoMarkerVisibleToggle = (ImageView)findViewById(R.id.map_video_marker_visible_toggle);
        mapRequestMarkerVisibleToggle = (ImageView)findViewById(R.id.map_request_marker_visible_toggle);

        mapRequestStatusLayout = (LinearLayout)findViewById(R.id.map_request_status_layout);

        mapMainButton = (CircleImageView)findViewById(R.id.map_main_button);

        mapToRequestButton = (CircleImageView)findViewById(R.id.map_to_request_button);
        mapCameraButton = (CircleImageView)findViewById(R.id.map_camera_button);
        mapRequestListButton = (CircleImageView)findViewById(R.id.map_request_list_button);
        mapLinkButton = (CircleImageView)findViewById(R.id.map_link_button);
        mapInitButton = (CircleImageView)findViewById(R.id.map_init_button);

        mapMainButtonOval = (ImageView)findViewById(R.id.map_main_button_oval);
        mapMainButtonOvalText = (TextView)findViewById(R.id.map_main_button_oval_text);
        // Unread badges start hidden. setPositionRequestOval and the fan animations show them
        // later.
        mapMainButtonOval.setVisibility(View.GONE);
        mapMainButtonOvalText.setVisibility(View.GONE);

        mapRequestListButtonOval = (ImageView)findViewById(R.id.map_request_list_button_oval);
        mapRequestListButtonOvalText = (TextView)findViewById(R.id.map_request_list_button_oval_text);
        mapRequestListButtonOval.setVisibility(View.GONE);
        mapRequestListButtonOvalText.setVisibility(View.GONE);

        mapRequestAndLinkBoxButton = (FrameLayout)findViewById(R.id.request_and_link_box_button);
        mapRequestAndLinkBoxButtonImage = (ImageView)findViewById(R.id.request_and_link_box_button_image);
        mapRequestAndLinkBoxButtonText = (TextView)findViewById(R.id.request_and_link_box_button_text);
        mapRequestAndLinkBoxLocation = (TextView)findViewById(R.id.request_and_link_box_location);
        mapRequestAndLinkBoxAddress = (TextView)findViewById(R.id.request_and_link_box_address);

        mapMyLocationButton = (RelativeLayout)findViewById(R.id.map_mylocation_button);

        mapMypageNavigation = (NavigationView)findViewById(R.id.map_mypage_navigation);

        mapMypageUserLayer = (LinearLayout)findViewById(R.id.map_mypage_user_layer);
        mapMypageProfileName = (TextView)findViewById(R.id.map_mypage_profile_name);
        mapMypageProfileLocation = (TextView)findViewById(R.id.map_mypage_profile_location);

        mapMypageGainBadgeList = (RecyclerView)findViewById(R.id.map_mypage_gain_badge_list);
        mapMypageGainBadgeListLayout = (LinearLayout)findViewById(R.id.map_mypage_gain_badge_list_layout);

        mapMypageRequestManagementMenu = (LinearLayout)findViewById(R.id.map_mypage_request_management_menu);
        mapMypageVideoManagementMenu = (LinearLayout)findViewById(R.id.map_mypage_video_management_menu);
        mapMypageMyBedgeMenu = (LinearLayout)findViewById(R.id.map_mypage_mybedge_menu);
        mapMypageFavoriteMenu = (LinearLayout)findViewById(R.id.map_mypage_favorite_menu);
        mapMypageSettingMenu = (LinearLayout)findViewById(R.id.map_mypage_setting_menu);

        mapMypageFacebookConnect = (LinearLayout)findViewById(R.id.map_mypage_menu_facebook_connect);
        mapMypageFacebookConnectSwitch = (ImageView)findViewById(R.id.map_mypage_facebook_connect_switch);
        mapMypageInstagramConnect = (LinearLayout)findViewById(R.id.map_mypage_menu_instagram_connect);
        mapMypageInstagramConnectSwitch = (ImageView)findViewById(R.id.map_mypage_instagram_connect_switch);
        mapMypageValsavikIntroduceText = (TextView)findViewById(R.id.map_mypage_valsavik_introduce_text);

        mapMypageGuestLayer = (LinearLayout)findViewById(R.id.map_mypage_guest_layer);
        mapMypageGuestLayerTitleText = (TextView)findViewById(R.id.map_mypage_guest_layer_title_text);
        mapMypageGuestLayerNotYetHeimdallText = (TextView)findViewById(R.id.map_mypage_guest_layer_not_yet_heidall_text);
        mapMypageGuestLayerMenuLoginText = (TextView)findViewById(R.id.map_mypage_guest_layer_menu_login_text);
        mapMypageGuestLayerMenuSettingText = (TextView)findViewById(R.id.map_mypage_guest_layer_menu_setting_text);

        mapMypageGuestLayerJoinButton = (FrameLayout)findViewById(R.id.map_mypage_guest_layer_join_button);
        mapMypageGuestLayerJoinButtonImage = (ImageView)findViewById(R.id.map_mypage_guest_layer_join_button_image);

        mapMypageLoginList = (HorizontalScrollView)findViewById(R.id.map_mypage_login_list);
        mapMypageLoginListLayout = (LinearLayout)findViewById(R.id.map_mypage_login_list_layout);
        mapMypageGuestLayerHeimdallLoginButton = (CircleImageView)findViewById(R.id.map_mypage_guest_layer_heimdall_login_button);
        mapMypageGuestLayerFacebookLoginButton = (CircleImageView)findViewById(R.id.map_mypage_guest_layer_facebook_login_button);
        mapMypageGuestLayerGoogleLoginButton = (CircleImageView)findViewById(R.id.map_mypage_guest_layer_google_login_button);
        mapMypageGuestLayerLineLoginButton = (CircleImageView)findViewById(R.id.map_mypage_guest_layer_line_login_button);
        mapMypageGuestLayerKakaoLoginButton = (CircleImageView)findViewById(R.id.map_mypage_guest_layer_kakao_login_button);

        mapMypageGuestLayerSettingButton = (LinearLayout)findViewById(R.id.map_mypage_guest_layer_setting_button);
        mapMypageGuestLayerIntroduceText = (TextView)findViewById(R.id.map_mypage_guest_layer_introduce_text);

        mapMypageLogoutMenu = (LinearLayout)findViewById(R.id.map_mypage_logout_menu);

        mapMypageProfileImg = (CircleImageView)findViewById(R.id.map_mypage_profile_img);

        mapTorequestMarkerLayer = (LinearLayout)findViewById(R.id.torequest_marker_layer);
        mapExternalMarkerLayer = (LinearLayout)findViewById(R.id.external_marker_layer);
        mapTorequestDirection = (ImageView)findViewById(R.id.torequest_direction);

        mapTorequestLayerCategorySights = (LinearLayout)findViewById(R.id.map_torequest_layer_category_sights);
        mapTorequestLayerCategoryPanorama = (LinearLayout)findViewById(R.id.map_torequest_layer_category_panorama);
        mapTorequestLayerCategoryPerson = (LinearLayout)findViewById(R.id.map_torequest_layer_category_person);
        mapTorequestLayerCategoryRestaurant = (LinearLayout)findViewById(R.id.map_torequest_layer_category_restaurant);
        mapTorequestLayerCategoryFree = (LinearLayout)findViewById(R.id.map_torequest_layer_category_free);

        mapTorequestLayerCategorySightsText = (TextView)findViewById(R.id.map_torequest_layer_category_sights_text);
        mapTorequestLayerCategoryPanoramaText = (TextView)findViewById(R.id.map_torequest_layer_category_panorama_text);
        mapTorequestLayerCategoryPersonText = (TextView)findViewById(R.id.map_torequest_layer_category_person_text);
        mapTorequestLayerCategoryRestaurantText = (TextView)findViewById(R.id.map_torequest_layer_category_restaurant_text);
        mapTorequestLayerCategoryFreeText = (TextView)findViewById(R.id.map_torequest_layer_category_free_text);

        mapTorequestLayerTitle = (EditText)findViewById(R.id.map_torequest_layer_title);
        mapTorequestLayerDescription = (EditText)findViewById(R.id.map_torequest_layer_description);

        mapTorequestLayerRequestButton = (FrameLayout)findViewById(R.id.map_torequest_layer_request_button);

        mapTorequestLayerRequestButtonImage = (ImageView)findViewById(R.id.map_torequest_layer_request_button_image);

        mapTorequestLayerTimeRangeText = (TextView)findViewById(R.id.map_torequest_layer_time_range);
        mapTorequestLayerDescriptionRangeSeekbar = (CrystalRangeSeekbar)findViewById(R.id.map_torequest_layer_description_rangeSeekbar);

        mapVideoListView = (LinearLayout)findViewById(R.id.map_video_list_view);
        mapRequestListView = (LinearLayout)findViewById(R.id.map_request_list_view);
        mapVideoList = (RecyclerView)findViewById(R.id.map_video_list);
        mapRequestList = (RecyclerView)findViewById(R.id.map_request_list);
        mapRequestEmpty = (TextView)findViewById(R.id.map_request_empty);

        mapGuideLayout = (RelativeLayout)findViewById(R.id.map_guide_layout);
        mapGuideLayoutPage = (ImageView)findViewById(R.id.map_guide_layout_page);

        mapGuideLayoutCloseButton = (ImageView)findViewById(R.id.map_guide_layout_close_button);
        mapGuideLayoutPrevButton = (FrameLayout)findViewById(R.id.map_guide_layout_prev_button);
        mapGuideLayoutNextButton = (FrameLayout)findViewById(R.id.map_guide_layout_next_button);

        // The first-run guide covers the screen in immersive full-screen mode until it is closed.
        if(!mAlreadyShowGuideLayer) {
            mapGuideLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            mapGuideLayout.setVisibility(View.VISIBLE);
        }

        // Reads the user repository set in onInitValue, so that method must have run first.
        mapMypageProfileName.setText(mUserRepository.getNickName());

        if(mIsGuestMode == true) {
            mapMypageUserLayer.setVisibility(View.GONE);
            mapMypageGuestLayer.setVisibility(View.VISIBLE);
        } else {
            mapMypageUserLayer.setVisibility(View.VISIBLE);
            mapMypageGuestLayer.setVisibility(View.GONE);
        }

        // Both drawer variants show the app's version name.
        mapMypageValsavikIntroduceText.setText(getPackageVersion());
        mapMypageGuestLayerIntroduceText.setText(getPackageVersion());

        // Shows the profile picture from local storage when one exists; onResume reloads it.
        if(mFileManager != null) {
            Bitmap profileBmp = mFileManager.getProfileBmp();
            if(profileBmp != null) {
                mapMypageProfileImg.setImageBitmap(profileBmp);
            }
        }

        if(isFacebookConnect == true) {
            mapMypageFacebookConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_on);
        } else {
            mapMypageFacebookConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_off);
        }

        if(isInstagramConnect == true) {
            mapMypageInstagramConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_on);
        } else {
            mapMypageInstagramConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_off);
        }


        // Starts with the fan collapsed and the main button showing, which matches
        // mIsShowMainChildButtons being false.
        hideMainChildButton();

    }

    /**
     * Header bar, found in onInitView. Its height is subtracted when sizing the spacer under the
     * request form.
     */
    private LinearLayout mapHeader;

    /**
     * Replaces the spacer below the request form, hidden unless the form is open, whose height is the screen height minus the
     * header and the status bar. For example, 1920 - 150 - 72 = 1698 px. showRequestVideoLayer
     * reveals it so the form has room to scroll. The status bar height is taken from the top of
     * the visible display frame.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Rect rectangle = new Rect();
        Window window= getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int StatusBarHeight = rectangle.top;

        // Runs on every focus change, so the previous spacer is removed first; without this,
        // spacers would pile up under the form.
        if(keyboardScrollLayout != null) mapToRequestLayerParent.removeView(keyboardScrollLayout);
        keyboardScrollLayout = new LinearLayout(this);
        ViewGroup.LayoutParams  emptyLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels - mapHeader.getHeight() - StatusBarHeight);
        keyboardScrollLayout.setLayoutParams(emptyLayoutParam);
        // Keeps the spacer visible if focus changes while the form is open.
        keyboardScrollLayout.setVisibility(mIsShowRequestVideoLayer ? View.VISIBLE : View.GONE);
        mapToRequestLayerParent.addView(keyboardScrollLayout);
    }

    private CircleImageView mapMypageProfileImg;

    private void parseGcmMessage() {
        // Notification types: 1 opens the position request list, 2 and 3 open request management,
        // 4 opens badges, and other values do nothing. It runs from onReceiveMapData, so for type
        // 1 the position request list is already filled.
        if(mGcmMessageRepository != null) {
            switch(mGcmMessageRepository.mRepositoryType) {
                case 1:
                    showPositionRequestListLayer();
                    break;
                case 2:
                    moveActivity(ProfileRequestManagementActivity.class);
                    break;
                case 3:
                    moveActivity(ProfileRequestManagementActivity.class);
                    break;
                case 4:
                    moveActivity(ProfileBadgeManagementActivity.class);
                    break;
            }
        }
    }

    /**
     * Looks up the version name from the package manager; both drawer layers display it.
     */
    private String getPackageVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogManager.error("Error get package name..");
        }

        return packageInfo.versionName;
    }

    private String videoRequestTag() {
        // Joins the selected categories in a fixed order, each followed by ';'. For example,
        // sights and free give "sights;free;". With none selected the result is null, not an empty
        // string.
        String categoryTag = "";
        if(mRequestCategorySights == true) {
            categoryTag += "sights;";
        }
        if(mRequestCategoryPanorama == true) {
            categoryTag += "panorama;";
        }
        if(mRequestCategoryPerson == true) {
            categoryTag += "person;";
        }
        if(mRequestCategoryRestaurant == true) {
            categoryTag += "restaurant;";
        }
        if(mRequestCategoryFree == true) {
            categoryTag += "free;";
        }

        if(categoryTag.equals("")) categoryTag = null;

        return categoryTag;
    }

    /**
     * Event cluster taps do nothing.
     */
    @Override
    public void onEventClusterClick(Cluster<EventMarkerItem> eventMarkerItemCluster) {

    }

    /**
     * Orders the profile badge list for the drawer row. Integer.compare avoids the overflow that
     * subtracting two times could hit.
     */
    class BadgeListSort implements Comparator<UserRepository.UserBadgeInfo> {

        @Override
        public int compare(UserRepository.UserBadgeInfo o1, UserRepository.UserBadgeInfo o2) {
            return Integer.compare(o1.getBadgeAchieveTime(), o2.getBadgeAchieveTime());  //작은것 부터(오름차순)...
        }

    }

    private void setMypageGainBadgeList() {
        // Rebuilt on every drawer open and after login, with a new adapter each time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mapMypageGainBadgeList.setLayoutManager(layoutManager);

        mMyPageBadgeLineAdapter = new MyPageBadgeLineAdapter(new MyPageBadgeLineAdapter.MyPageBadgeLineClickListener() {
            @Override
            public void onBadgeItemClick(UserRepository.UserBadgeInfo badgeItem) {

            }
            @Override
            public void onBadgeItemTouch(MotionEvent event) {
                // While a finger is on a badge, the drawer may not intercept, so scrolling the row
                // sideways does not drag the drawer. Lifting the finger gives interception back.
                int action = event.getAction();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        LogManager.error("ACTION_DOWN");
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogManager.error("ACTION_UP");
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        });

        mapMypageGainBadgeList.setAdapter(mMyPageBadgeLineAdapter);

        BadgeListSort mBadgeListSort = new BadgeListSort();

        // Sorts the list returned by getProfileBadgeList and hands that list to the adapter. A
        // null list leaves the row without items.
        if (UserRepository.getProfileBadgeList() != null) {
            Collections.sort(UserRepository.getProfileBadgeList(), mBadgeListSort); // 오름차순으로 정렬됨

            mMyPageBadgeLineAdapter.updateList(UserRepository.getProfileBadgeList());
        }
    }

    @Override
    protected void onInitEvent() {
        // Registers listeners. Map callbacks start only after getMapAsync delivers the map to
        // onMapReady.
        mapDrawerLayout.setDrawerListener(this);
        mapFragment.getMapAsync(this);
        mMapDataManager.setMapDataListener(this);

        // Plain toggles, menu rows and chips use onClick. Buttons with their own pressed look use
        // onTouch below, which draws the press and acts on release.
        mapVideoMarkerVisibleToggleButton.setOnClickListener(this);
        mapRequestMarkerVisibleToggleButton.setOnClickListener(this);

        mapMypageRequestManagementMenu.setOnClickListener(this);
        mapMypageVideoManagementMenu.setOnClickListener(this);
        mapMypageMyBedgeMenu.setOnClickListener(this);
        mapMypageFavoriteMenu.setOnClickListener(this);
        mapMypageSettingMenu.setOnClickListener(this);

        mapMypageFacebookConnect.setOnClickListener(this);
        mapMypageInstagramConnect.setOnClickListener(this);
        mapMypageLogoutMenu.setOnClickListener(this);
        mapMypageGuestLayerSettingButton.setOnClickListener(this);

        mapTorequestLayerCategorySights.setOnClickListener(this);
        mapTorequestLayerCategoryPanorama.setOnClickListener(this);
        mapTorequestLayerCategoryPerson.setOnClickListener(this);
        mapTorequestLayerCategoryRestaurant.setOnClickListener(this);
        mapTorequestLayerCategoryFree.setOnClickListener(this);

        mapMyLocationButton.setOnClickListener(this);

        mapGuideLayoutCloseButton.setOnClickListener(this);
        mapGuideLayoutPrevButton.setOnClickListener(this);
        mapGuideLayoutNextButton.setOnClickListener(this);

        mapTorequestDirection.setOnTouchListener(this);
        mapTorequestLayerDescriptionRangeSeekbar.setOnRangeSeekbarChangeListener(this);

        mapRequestAndLinkBoxButton.setOnTouchListener(this);
        mapTorequestLayerRequestButton.setOnTouchListener(this);

        mapProfileMenuButton.setOnTouchListener(this);
        mapLayerBackButton.setOnTouchListener(this);
        mapSearchButton.setOnTouchListener(this);

        mapMainButton.setOnTouchListener(this);

        mapToRequestButton.setOnTouchListener(this);
        mapCameraButton.setOnTouchListener(this);
        mapRequestListButton.setOnTouchListener(this);
        mapLinkButton.setOnTouchListener(this);
        mapInitButton.setOnTouchListener(this);

        mapMypageLoginListLayout.setOnTouchListener(this);
        mapMypageGuestLayerJoinButton.setOnTouchListener(this);
        mapMypageGuestLayerHeimdallLoginButton.setOnTouchListener(this);
        mapMypageGuestLayerFacebookLoginButton.setOnTouchListener(this);
        mapMypageGuestLayerGoogleLoginButton.setOnTouchListener(this);
        mapMypageGuestLayerKakaoLoginButton.setOnTouchListener(this);
        mapMypageGuestLayerLineLoginButton.setOnTouchListener(this);

        // A TextView set to marquee scrolls only while it is selected, so these are selected up
        // front.
        mapHeaderTitle.setSelected(true);
        mapVideoMarkerVisibleToggleText.setSelected(true);
        mapRequestMarkerVisibleToggleText.setSelected(true);
        mapRequestAndLinkBoxLocation.setSelected(true);
        mapRequestAndLinkBoxAddress.setSelected(true);
        mapRequestAndLinkBoxButtonText.setSelected(true);
        mapMypageProfileName.setSelected(true);
        mapMypageValsavikIntroduceText.setSelected(true);
        mapMypageGuestLayerIntroduceText.setSelected(true);
        mapMypageGuestLayerTitleText.setSelected(true);
        mapMypageGuestLayerNotYetHeimdallText.setSelected(true);
        mapMypageGuestLayerMenuLoginText.setSelected(true);
        mapMypageGuestLayerMenuSettingText.setSelected(true);

        mapTorequestLayerCategorySightsText.setSelected(true);
        mapTorequestLayerCategoryPanoramaText.setSelected(true);
        mapTorequestLayerCategoryPersonText.setSelected(true);
        mapTorequestLayerCategoryRestaurantText.setSelected(true);
        mapTorequestLayerCategoryFreeText.setSelected(true);
        mapTorequestLayerTimeRangeText.setSelected(true);
    }

    /**
     * Null until onMapReady; the map helpers below assume it is set.
     */
    private GoogleMap mGoogleMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Config creates the cluster managers and adapters, then the map events are attached, and
        // only then is the ready flag set, so the lifecycle methods see complete state.
        mGoogleMap = googleMap;

        setGoogleMapConfig();
        setGoogleMapEvent();

        mMapInitSettingDone = true;
    }

    private void setGoogleMapConfig() {
        // Only scroll and zoom gestures are on; see setGestureEnable.
        setGestureEnable(true);

        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, mapStyle));
        // The map cannot zoom out past level 2.
        mGoogleMap.setMinZoomPreference(2f);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Shows the location dot but replaces the map's own location button with the custom one.
        setMyLocationButtonPosition();

        // Each cluster manager reports cluster taps back here, through onVideoClusterClick,
        // onRequestClusterClick and onEventClusterClick.
        mMapVideoClusterManager = new MapVideoClusterManager(this, mGoogleMap, this);
        mMapRequestClusterManager = new MapRequestClusterManager(this, mGoogleMap, this);
        mMapEventClusterManager = new MapEventClusterManager(this, mGoogleMap, this);

        // List adapters are created now but attached to their RecyclerViews only when a list
        // overlay opens.
        mMapVideoAdapter = new MapVideoAdapter(this, this);
        mapVideoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mMapRequestAdapter = new MapRequestAdapter(this, mUserRepository.getNickName(), this);
        mMapPositionRequestAdapter = new MapPositionRequestAdapter(this, mUserRepository.getNickName(), this);

        mapRequestList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The type string tells each RecyclerScroll which adapter to ask for more items.
        mMapVideoScrollListener = new RecyclerScroll("video");
        mMapRequestScrollListener = new RecyclerScroll("request");
        mMapPositionRequestScrollListener = new RecyclerScroll("position");
    }

    @SuppressLint("ResourceType")
    private void setMyLocationButtonPosition() {
        // The location dot is turned on only when both location permissions are granted. The map's
        // own button stays off because mapMyLocationButton moves the camera itself.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    private void setGoogleMapEvent() {
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapLongClickListener(this);
        mGoogleMap.setOnCameraIdleListener(this);
        mGoogleMap.setOnMapClickListener(this);
    }

    private void moveCamera(LatLng position, float zoom) {
        // Null positions are ignored, which covers the location button before the first fix.
        // Gestures stay off during the animation and come back in onFinish or onCancel, with this
        // activity acting as the animation callback.
        if(position != null) {
            setGestureEnable(false);
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom), StaticValue.MAP_ZOOMINOUT_ANIMATE_TIME, this);
        }
    }

    @Override
    public void onFinish() {
        setGestureEnable(true);
    }

    @Override
    public void onCancel() {
        setGestureEnable(true);
    }

    private void setGestureEnable(boolean isEnable) {
        // true enables scroll and zoom only, leaving rotate and tilt off; false turns every
        // gesture off. Both branches start by disabling everything, so no gesture stays on from
        // before.
        if(isEnable) {
            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        } else {
            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    private double calculateAngle(int center_x, int center_y, int drag_x, int drag_y) {
        // atan2 of (dx, dy) measures from the downward screen axis; negating and adding 180 turns
        // it into a clockwise heading from screen-up, as View.setRotation uses. Traced: a drag
        // straight above the centre gives atan2(0, -d) = pi, so 0; to the right atan2(d, 0) =
        // pi/2, so 90; straight below gives 180; to the left gives 270.
        double rad = Math.atan2(drag_x-center_x,drag_y-center_y);
        double degree = -(rad*180/Math.PI)+180;
        return degree;
    }

    @Override
    public void onClick(View view) {
        // Also reached from onBackPressed with a synthetic view carrying map_layer_back_button's
        // id, because the real button is handled in onTouch.
        switch(view.getId()) {
            case R.id.map_layer_back_button:
                if(mIsShowRequestPositionLayer == true) {
                    hideRequestPositionLayer();
                    // Markers were hidden when the picking overlay opened. They go back to the
                    // toggle choices, not simply to visible.
                    setVideoMapDataVisible(mVideoMarkerVisible);
                    setRequestMapDataVisible(mRequestMarkerVisible);
                }
                if(mIsShowRequestVideoLayer == true) {
                    hideRequestVideoLayer();
                    setVideoMapDataVisible(mVideoMarkerVisible);
                    setRequestMapDataVisible(mRequestMarkerVisible);
                }
                if(mIsShowExternalVideoPositionLayer == true) {
                    hideExternalVideoPositionLayer();
                    setVideoMapDataVisible(mVideoMarkerVisible);
                    setRequestMapDataVisible(mRequestMarkerVisible);
                }
                if(mIsShowVideoListLayer == true) {
                    hideVideoListLayer();
                }
                if(mIsShowRequestListLayer == true) {
                    hideRequestListLayer();
                }
                if(mIsShowPositionRequestListLayer == true) {
                    hidePositionRequestListLayer();
                }
                break;

            case R.id.map_mylocation_button:
                // Before the first location fix, mCurrentPosition is null and moveCamera ignores
                // it.
                moveCamera(mCurrentPosition, 14f);
                break;

            // Stores the flag that onInitValue reads, so the guide does not come back on later
            // launches.
            case R.id.map_guide_layout_close_button:
                mapGuideLayout.setVisibility(View.GONE);
                mAlreadyShowGuideLayer = true;
                PreferenceManager.setBoolean("already_seen_guide", mAlreadyShowGuideLayer);
                break;

            // The guide has two pages: prev shows page 1 and next shows page 2, and each button
            // hides itself on its own page.
            case R.id.map_guide_layout_prev_button:
                mapGuideLayoutPage.setBackground(getResources().getDrawable(R.drawable.map_guide_page1));
                mapGuideLayoutPrevButton.setVisibility(View.GONE);
                mapGuideLayoutNextButton.setVisibility(View.VISIBLE);
                break;

            case R.id.map_guide_layout_next_button:
                mapGuideLayoutPage.setBackground(getResources().getDrawable(R.drawable.map_guide_page2));
                mapGuideLayoutPrevButton.setVisibility(View.VISIBLE);
                mapGuideLayoutNextButton.setVisibility(View.GONE);
                break;

            case R.id.map_video_marker_visible_toggle_button:
                // Toggles are ignored while a picking overlay is open, because those overlays hide
                // all markers and later restore them from these flags.
                if((mIsShowRequestVideoLayer == false) && (mIsShowExternalVideoPositionLayer == false) && (mIsShowRequestPositionLayer == false)) {
                    toggleVideoMarkerVisible();
                }
                break;

            case R.id.map_request_marker_visible_toggle_button:
                if((mIsShowRequestVideoLayer == false) && (mIsShowExternalVideoPositionLayer == false) && (mIsShowRequestPositionLayer == false)) {
                    toggleRequestMarkerVisible();
                }
                break;

            case R.id.map_mypage_request_management_menu:

                moveActivity(ProfileRequestManagementActivity.class);
                break;
            case R.id.map_mypage_video_management_menu:
                moveActivity(ProfileVideoManagementActivity.class);
                break;

            case R.id.map_mypage_mybedge_menu:
                moveActivity(ProfileBadgeManagementActivity.class);
                break;
            case R.id.map_mypage_favorite_menu:
                moveActivity(ProfileFavoriteManagementActivity.class);
                break;
            // Flips the flag, redraws the switch and saves both flags.
            case R.id.map_mypage_menu_facebook_connect:
                isFacebookConnect = !isFacebookConnect ? true : false;

                if(isFacebookConnect == true) {
                    mapMypageFacebookConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_on);
                } else {
                    mapMypageFacebookConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_off);
                }
                saveData();
                break;
            case R.id.map_mypage_menu_instagram_connect:
                isInstagramConnect = !isInstagramConnect ? true : false;

                if(isInstagramConnect == true) {
                    mapMypageInstagramConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_on);
                } else {
                    mapMypageInstagramConnectSwitch.setImageResource(R.drawable.map_mypage_menu_switch_off);
                }
                saveData();
                break;
            case R.id.map_mypage_setting_menu:
                moveActivity(SettingActivity.class);
                break;
            case R.id.map_mypage_logout_menu:
                // mIsLogoutOnce lets only the first tap schedule mMapProcess. mLoadingType false
                // selects its logout branch, which finishes in onRequestLogoutComplete.
                if(!mIsLogoutOnce) {
                    mIsLogoutOnce = true;
                    mLoadingType = false;
                    showLoading();
                    mMapHandler.postDelayed(mMapProcess, 500);
                }
                break;

            case R.id.map_mypage_guest_layer_join_button:
                moveActivity(JoinActivity.class);
                break;

            case R.id.map_mypage_guest_layer_setting_button:
                moveActivity(SettingActivity.class);
                break;

            // Each chip flips its flag and redraws itself as enabled or disabled. videoRequestTag
            // reads the flags at submit time.
            case R.id.map_torequest_layer_category_sights:
                if(mRequestCategorySights == true) {
                    mRequestCategorySights = false;
                    mapTorequestLayerCategorySights.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
                    mapTorequestLayerCategorySightsText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
                } else {
                    mRequestCategorySights = true;
                    mapTorequestLayerCategorySights.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_enable_button));
                    mapTorequestLayerCategorySightsText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_enable_text_color));
                }
                break;

            case R.id.map_torequest_layer_category_panorama:
                if(mRequestCategoryPanorama == true) {
                    mRequestCategoryPanorama = false;
                    mapTorequestLayerCategoryPanorama.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
                    mapTorequestLayerCategoryPanoramaText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
                } else {
                    mRequestCategoryPanorama = true;
                    mapTorequestLayerCategoryPanorama.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_enable_button));
                    mapTorequestLayerCategoryPanoramaText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_enable_text_color));
                }
                break;

            case R.id.map_torequest_layer_category_person:
                if(mRequestCategoryPerson == true) {
                    mRequestCategoryPerson = false;
                    mapTorequestLayerCategoryPerson.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
                    mapTorequestLayerCategoryPersonText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
                } else {
                    mRequestCategoryPerson = true;
                    mapTorequestLayerCategoryPerson.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_enable_button));
                    mapTorequestLayerCategoryPersonText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_enable_text_color));
                }
                break;

            case R.id.map_torequest_layer_category_restaurant:
                if(mRequestCategoryRestaurant == true) {
                    mRequestCategoryRestaurant = false;
                    mapTorequestLayerCategoryRestaurant.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
                    mapTorequestLayerCategoryRestaurantText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
                } else {
                    mRequestCategoryRestaurant = true;
                    mapTorequestLayerCategoryRestaurant.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_enable_button));
                    mapTorequestLayerCategoryRestaurantText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_enable_text_color));
                }
                break;

            case R.id.map_torequest_layer_category_free:
                if(mRequestCategoryFree == true) {
                    mRequestCategoryFree = false;
                    mapTorequestLayerCategoryFree.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
                    mapTorequestLayerCategoryFreeText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
                } else {
                    mRequestCategoryFree = true;
                    mapTorequestLayerCategoryFree.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_enable_button));
                    mapTorequestLayerCategoryFreeText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_enable_text_color));
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Buttons here follow one pattern: ACTION_DOWN shows the pressed look, ACTION_CANCEL
        // restores it, and ACTION_UP restores it and acts only if the finger lifted over the view.
        // The test moves the event into parent coordinates: a view with left 100, right 150, top
        // 200 and bottom 250 lifted at local (10, 60) tests (110, 260), which lies outside, so
        // nothing happens.
        switch(view.getId()) {

            case R.id.map_profile_menu_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapProfileMenuButtonEffect.setVisibility(View.VISIBLE);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapProfileMenuButtonEffect.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapProfileMenuButtonEffect.setVisibility(View.GONE);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Opens the profile drawer.
                            mapDrawerLayout.openDrawer(Gravity.START);
                        }
                        break;
                }
                break;

            case R.id.map_layer_back_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapProfileMenuButtonEffect.setVisibility(View.VISIBLE);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapProfileMenuButtonEffect.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapProfileMenuButtonEffect.setVisibility(View.GONE);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Same closing sequence as the back-button branch of onClick; the two
                            // must change together.
                            if(mIsShowRequestPositionLayer == true) {
                                hideRequestPositionLayer();
                                setVideoMapDataVisible(mVideoMarkerVisible);
                                setRequestMapDataVisible(mRequestMarkerVisible);
                            }
                            if(mIsShowRequestVideoLayer == true) {
                                hideRequestVideoLayer();
                                setVideoMapDataVisible(mVideoMarkerVisible);
                                setRequestMapDataVisible(mRequestMarkerVisible);
                            }
                            if(mIsShowExternalVideoPositionLayer == true) {
                                hideExternalVideoPositionLayer();
                                setVideoMapDataVisible(mVideoMarkerVisible);
                                setRequestMapDataVisible(mRequestMarkerVisible);
                            }
                            if(mIsShowVideoListLayer == true) {
                                hideVideoListLayer();
                            }
                            if(mIsShowRequestListLayer == true) {
                                hideRequestListLayer();
                            }
                            if(mIsShowPositionRequestListLayer == true) {
                                hidePositionRequestListLayer();
                            }
                        }
                        break;
                }
                break;

            case R.id.map_search_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapSearchButtonEffect.setVisibility(View.VISIBLE);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapSearchButtonEffect.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapSearchButtonEffect.setVisibility(View.GONE);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Search results come back under request code 102.
                            moveActivity(SearchActivity.class);
                        }
                        break;
                }
                break;

            case R.id.map_main_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMainButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapMainButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapMainButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Guests get a notice instead of the fan.
                            if(mIsGuestMode == true){
                                mToastManager.showErrorMessage(getResources().getString(R.string.guest_notice_service_text));
                            } else {
                                showMainChildButton();
                            }
                        }
                        break;
                }
                break;

            case R.id.map_mypage_guest_layer_join_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerJoinButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            moveActivity(JoinActivity.class);
                        }
                        break;
                }
                break;

            // The horizontal login list asks the drawer not to intercept while it is touched, so
            // its scrolling does not move the drawer.
            case R.id.map_mypage_login_list_layout:
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;

            case R.id.map_mypage_guest_layer_heimdall_login_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerHeimdallLoginButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerHeimdallLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerHeimdallLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Opens the login screen, which ends this task.
                            moveActivity(LoginActivity.class);
                        }
                        break;
                }
                break;

            case R.id.map_mypage_guest_layer_facebook_login_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerFacebookLoginButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerFacebookLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerFacebookLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            LogManager.debug("guest mode facebook oauth login");
                            mSelectLoginType = StaticValue.LOGIN_TYPE_FACEBOOK;
                            // This provider starts its login at once, without the loading overlay
                            // or the delay the other OAuth buttons use.
                            mLoginManager.loginByOauth(mSelectLoginType);
                        }
                        break;
                }

                break;

            case R.id.map_mypage_guest_layer_google_login_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerGoogleLoginButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerGoogleLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerGoogleLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            LogManager.debug("guest mode google oauth login");
                            // The loading overlay shows first, then mLoginProcess starts this
                            // login 500 ms later. The login success, failure and error callbacks
                            // dismiss the overlay.
                            showLoading();
                            mSelectLoginType = StaticValue.LOGIN_TYPE_GOOGLE;
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }

                break;
            case R.id.map_mypage_guest_layer_kakao_login_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerKakaoLoginButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerKakaoLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerKakaoLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            LogManager.debug("guest mode kakao oauth login");
                            mSelectLoginType = StaticValue.LOGIN_TYPE_KAKAO;
                            // Started through mLoginProcess after 500 ms, without the loading
                            // overlay.
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }

                break;
            case R.id.map_mypage_guest_layer_line_login_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapMypageGuestLayerLineLoginButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapMypageGuestLayerLineLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapMypageGuestLayerLineLoginButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        mapMypageNavigation.requestDisallowInterceptTouchEvent(false);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            LogManager.debug("guest mode line oauth login");
                            mSelectLoginType = StaticValue.LOGIN_TYPE_LINE;
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }

                break;
            case R.id.request_and_link_box_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Until the centre address arrives the press is refused; returning false
                        // leaves the gesture to the view's own handling instead of this listener.
                        if(mGetCenterLocation == false) return false;
                        mapRequestAndLinkBoxButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapRequestAndLinkBoxButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapRequestAndLinkBoxButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Checked again on release, since a camera idle during the press
                            // reruns loadPlace and resets the flag.
                            if(mGetCenterLocation == false) return false;

                            // From the position overlay, the form opens for the picked centre.
                            if(mIsShowRequestPositionLayer == true) {
                                hideRequestPositionLayer();
                                showRequestVideoLayer();
                            }

                            // From the external overlay, markers are restored and the centre is
                            // packed into a new upload repository for the upload screen; the
                            // address fills both of its address fields.
                            if(mIsShowExternalVideoPositionLayer == true) {
                                setVideoMapDataVisible(mVideoMarkerVisible);
                                setRequestMapDataVisible(mRequestMarkerVisible);
                                hideExternalVideoPositionLayer();
                                mExternalUploadRepository = new ExternalUploadRepository();
                                mExternalUploadRepository.setAddress(mCenterAddress);
                                mExternalUploadRepository.setPlaceAddress(mCenterAddress);
                                mExternalUploadRepository.setLatitude(String.valueOf(mCenterLatitude));
                                mExternalUploadRepository.setLongitude(String.valueOf(mCenterLongitude));

                                moveActivity(ExternalUploadActivity.class);
                            }
                        }
                        break;
                }
                break;

            case R.id.map_to_request_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapToRequestButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapToRequestButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapToRequestButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // At most 3 of the user's own requests may be active at once, counted
                            // by mMyRequestItemList.
                            if(mMyRequestItemList.size() >= 3) {
                                mToastManager.showErrorMessage(getResources().getString(R.string.map_torequest_count_limit_fail_toast_text));
                            } else if(mMyRequestItemList.size() < 3) {
                                // Markers are hidden and the chips reset before the position
                                // overlay opens; the back button restores the markers.
                                setVideoMapDataVisible(false);
                                setRequestMapDataVisible(false);
                                initCategories();
                                showRequestPositionLayer();
                            }
                        }
                        break;

                }
                break;

            case R.id.map_camera_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapCameraButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapCameraButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapCameraButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // "0" means the capture is not tied to an accepted request. The
                            // permission check then opens the camera through onResultPermission.
                            mCameraRequestAcceptId = "0";
                            checkCameraPermission();
                        }
                        break;
                }
                break;

            case R.id.map_request_list_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapRequestListButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapRequestListButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapRequestListButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Opening this list also marks its requests as read through
                            // setPositionRequestOval(false).
                            showPositionRequestListLayer();
                        }
                        break;
                }
                break;

            case R.id.map_link_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapLinkButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapLinkButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapLinkButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // Same set-up as the request button, but it opens the external upload
                            // overlay.
                            setVideoMapDataVisible(false);
                            setRequestMapDataVisible(false);
                            initCategories();
                            showExternalVideoPositionLayer();
                        }
                        break;
                }
                break;

            case R.id.map_init_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapInitButton.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mapInitButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;
                    case MotionEvent.ACTION_UP:
                        mapInitButton.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            hideMainChildButton();
                        }
                        break;
                }
                break;


            case R.id.torequest_direction:
                // The angle is measured from the centre of the marker layer to the finger's raw
                // position.
                int center_x = mapTorequestMarkerLayer.getWidth() / 2;
                int center_y = mapTorequestMarkerLayer.getHeight() / 2;

                switch (motionEvent.getAction()) {
                    // Only moves rotate the arrow. mDirection keeps the whole-degree part of the
                    // last angle and is sent with the request.
                    case MotionEvent.ACTION_MOVE:
                        int drag_x = (int)motionEvent.getRawX();
                        int drag_y = (int)motionEvent.getRawY();

                        float angle = (float)calculateAngle(center_x, center_y, drag_x, drag_y);
                        mDirection = (int)angle;

                        mapTorequestDirection.setRotation(mDirection);
                        break;
                }
                break;

            case R.id.map_torequest_layer_request_button:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mapTorequestLayerRequestButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mapTorequestLayerRequestButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:
                        mapTorequestLayerRequestButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        Rect viewRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        // ev.getX() and ev.getY() values are relative to the view bounds
                        // so we need to need to convert them to be close to screen bounds
                        if (viewRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                            // sendRequestVideo reads the title and description before
                            // hideRequestVideoLayer clears them, so these calls must stay in this
                            // order.
                            if(mIsShowRequestVideoLayer == true) {
                                sendRequestVideo();
                                setVideoMapDataVisible(mVideoMarkerVisible);
                                setRequestMapDataVisible(mRequestMarkerVisible);
                                hideRequestVideoLayer();
                            }
                        }
                        break;
                }
                break;
        }

        // Returning true for every event keeps the later events of each gesture, such as the
        // arrow's ACTION_MOVE and each button's ACTION_UP, coming to this listener.
        return true;
    }

    @Override
    public void valueChanged(Number minValue, Number maxValue) {
        // Thumb values are hours from now; for example 1 and 3 give a window from one to three
        // hours ahead.
        setRequestTime(minValue.intValue(), maxValue.intValue());
    }

    public void saveData() {
        // These preference keys match the ones onInitValue reads.
        PreferenceManager.setBoolean("facebook_connect", isFacebookConnect);
        PreferenceManager.setBoolean("instagram_connect", isInstagramConnect);
    }

    private void initCategories() {
        // Runs each time a picking overlay opens, so a new request starts with no categories.
        mRequestCategorySights = false;
        mRequestCategoryPanorama = false;
        mRequestCategoryRestaurant = false;
        mRequestCategoryPerson = false;
        mRequestCategoryFree = false;

        mapTorequestLayerCategoryFree.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
        mapTorequestLayerCategoryFreeText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
        mapTorequestLayerCategoryRestaurant.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
        mapTorequestLayerCategoryRestaurantText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
        mapTorequestLayerCategoryPerson.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
        mapTorequestLayerCategoryPersonText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
        mapTorequestLayerCategoryPanorama.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
        mapTorequestLayerCategoryPanoramaText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
        mapTorequestLayerCategorySights.setBackground(getResources().getDrawable(R.drawable.map_torequest_layer_category_disable_button));
        mapTorequestLayerCategorySightsText.setTextColor(getResources().getColor(R.color.map_torequest_layer_category_disable_text_color));
    }

    private void showMainChildButton() {
        // The child buttons rise one after another in 100 ms steps, the main button hides, and any
        // unread badge moves from the main button to the request list button.
        mIsShowMainChildButtons = true;

        viewShow(mapToRequestButton, 0);

        viewShow(mapCameraButton, 100);

        viewShow(mapRequestListButton, 200);

        viewShow(mapLinkButton, 300);

        viewShow(mapInitButton, 400);
        mapInitButton.setVisibility(View.VISIBLE);

        if(mNewRequestOvalVisible == true) {
            if(mUnreadRequestCount > 0) {
                mapRequestListButtonOval.setVisibility(View.VISIBLE);
                mapRequestListButtonOvalText.setVisibility(View.VISIBLE);
                mapRequestListButtonOvalText.setText(String.valueOf(mUnreadRequestCount));
                viewShow(mapRequestListButtonOval, 200);
                viewShow(mapRequestListButtonOvalText, 200);

                viewHide(mapMainButtonOval, 0);
                viewHide(mapMainButtonOvalText, 0);
            } else {
                mapRequestListButtonOval.setVisibility(View.GONE);
                mapRequestListButtonOvalText.setVisibility(View.GONE);
            }
        } else {
            mapRequestListButtonOval.setVisibility(View.GONE);
            mapRequestListButtonOvalText.setVisibility(View.GONE);
        }

        viewHide(mapMainButton, 0);
    }

    private void viewShow(View v, int startOffset) {
        // The view becomes visible at once, then slides up 60 px from below while fading in over
        // 500 ms, starting after the offset. fillAfter holds the end state.
        v.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation transAnimate = new TranslateAnimation(0, 0, 60, 0);
        AlphaAnimation alphaAnimate = new AlphaAnimation(0.0f, 1.0f);

        transAnimate.setDuration(500);
        transAnimate.setStartOffset(startOffset);
        transAnimate.setFillAfter(true);
        alphaAnimate.setDuration(500);
        alphaAnimate.setStartOffset(startOffset);
        alphaAnimate.setFillAfter(true);

        animationSet.addAnimation(transAnimate);
        animationSet.addAnimation(alphaAnimate);

        v.startAnimation(animationSet);
    }

    private void viewHide(View v, int startOffset) {
        // Mirror of viewShow, sliding 60 px down and fading out. Visibility becomes GONE right
        // after the animation starts.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation transAnimate = new TranslateAnimation(0, 0, 0, 60);
        AlphaAnimation alphaAnimate = new AlphaAnimation(1.0f, 0.0f);

        transAnimate.setDuration(500);
        transAnimate.setStartOffset(startOffset);
        transAnimate.setFillAfter(true);
        alphaAnimate.setDuration(500);
        alphaAnimate.setStartOffset(startOffset);
        alphaAnimate.setFillAfter(true);

        animationSet.addAnimation(transAnimate);
        animationSet.addAnimation(alphaAnimate);

        v.startAnimation(animationSet);

        v.setVisibility(View.GONE);
    }

    private void hideMainChildButton() {
        // Reverse of showMainChildButton: the children hide, the main button comes back at 400 ms
        // and takes over any unread badge.
        mIsShowMainChildButtons = false;
        viewHide(mapToRequestButton, 0);

        viewHide(mapCameraButton, 100);

        viewHide(mapRequestListButton, 200);

        viewHide(mapLinkButton, 300);

        viewHide(mapInitButton, 0);
        mapInitButton.setVisibility(View.GONE);

        mapMainButton.setVisibility(View.VISIBLE);
        viewShow(mapMainButton, 400);

        if(mNewRequestOvalVisible == true) {
            if(mUnreadRequestCount > 0) {
                mapMainButtonOval.setVisibility(View.VISIBLE);
                mapMainButtonOvalText.setVisibility(View.VISIBLE);
                mapMainButtonOvalText.setText(String.valueOf(mUnreadRequestCount));
                viewShow(mapMainButtonOval, 400);
                viewShow(mapMainButtonOvalText, 400);

                viewHide(mapRequestListButtonOval, 200);
                viewHide(mapRequestListButtonOvalText, 200);
            } else {
                mapMainButtonOval.setVisibility(View.GONE);
                mapMainButtonOvalText.setVisibility(View.GONE);
            }
        } else {
            mapMainButtonOval.setVisibility(View.GONE);
            mapMainButtonOvalText.setVisibility(View.GONE);
        }
    }

    private void setRequestTime(int min, int max) {
        // Formats in UTC, so no device time zone is added on top of standardTime.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        formatter.setTimeZone(timeZone);

        long standardTime = Long.valueOf(mCenterLocationTime) * 1000L;
        long currentTime = System.currentTimeMillis();

        // With no place time yet (0), the device clock is used instead, which makes the offset 0
        // and the shown times device-clock based.
        if(standardTime == 0) {
            standardTime = currentTime;
        }

        // Start and end are device-clock seconds plus whole hours. For example min 0 and max 4 at
        // 1,000,000 s give 1,000,000 and 1,014,400.
        mCenterRequestStartTime = (int)(currentTime / 1000L) + min * 60 * 60;
        mCenterRequestEndTime = (int)(currentTime / 1000L) + max * 60 * 60;

        // Difference between the place's time and the device clock, in whole hours, rounded,
        // because the place's time was read a little earlier. For example, 32399 s gives 9.
        // mMapProcess only sends the request when this lies within -24..24.
        mCenterRequestTimeOffset = (int)((standardTime - currentTime) / 1000L);
        mCenterRequestTimeOffset = Math.round(mCenterRequestTimeOffset / 3600f);

        // The shown range is place time plus the thumb hours.
        String startTime = formatter.format(new Date(min * 60 * 60 * 1000 + standardTime));
        String endTime = formatter.format(new Date(max * 60 * 60 * 1000 + standardTime));

        mapTorequestLayerTimeRangeText.setText(startTime + " ~ " + endTime);
    }

    private void showLayout() {
        // Overlay header: the back button replaces the profile button, and the search and location
        // buttons are hidden. hideLayout undoes this and resets the title.
        mapProfileMenuButton.setVisibility(View.GONE);
        mapLayerBackButton.setVisibility(View.VISIBLE);
        mapSearchButton.setVisibility(View.INVISIBLE);
        mapMyLocationButton.setVisibility(View.GONE);
    }

    private void hideLayout() {
        mapHeaderTitle.setText(getResources().getString(R.string.map_main_layer_title_text));

        mapProfileMenuButton.setVisibility(View.VISIBLE);
        mapLayerBackButton.setVisibility(View.GONE);
        mapSearchButton.setVisibility(View.VISIBLE);
        mapMyLocationButton.setVisibility(View.VISIBLE);
    }

    private void showRequestPositionLayer() {
        // Position overlay: marker taps are off, camera idles now geocode the centre, and
        // loadPlace fills the box for the current centre before any camera move.
        mIsShowRequestPositionLayer = true;
        mMapDisableMarkerClick = true;
        mGetCenterPosition = true;

        mapHeaderTitle.setText(getResources().getString(R.string.map_torequest_layer_title_text));
        mapRequestAndLinkBoxButtonText.setText(getResources().getText(R.string.map_torequest_layer_linkbox_button_text));
        mapTorequestMarkerLayer.setVisibility(View.VISIBLE);
        mapLinkBoxLayer.setVisibility(View.VISIBLE);
        mapMyLocationButton.setVisibility(View.GONE);

        showLayout();
        loadPlace();
    }

    private void hideRequestPositionLayer() {
        mIsShowRequestPositionLayer = false;
        mMapDisableMarkerClick = false;
        mGetCenterPosition = false;

        mapTorequestMarkerLayer.setVisibility(View.GONE);
        mapLinkBoxLayer.setVisibility(View.GONE);
        mapMyLocationButton.setVisibility(View.VISIBLE);

        hideLayout();
    }

    private void showRequestVideoLayer() {
        // The title hint is the centre address, which sendRequestVideo uses when the title is left
        // empty.
        mapHeaderTitle.setText(getResources().getString(R.string.map_torequest_layer_title_text));

        mIsShowRequestVideoLayer = true;
        mMapDisableMarkerClick = true;

        mapToRequestLayer.setVisibility(View.VISIBLE);
        mapTorequestLayerScroll.setVisibility(View.VISIBLE);
        if(keyboardScrollLayout != null) keyboardScrollLayout.setVisibility(View.VISIBLE);
        mapTorequestLayerTitle.setHint(mCenterAddress);
        // The thumbs start at 0 and 4 hours with a gap of 4. setRequestTime(0, 4) below shows the
        // matching range before the user moves them.
        mapTorequestLayerDescriptionRangeSeekbar.setGap(4f).setMaxStartValue(4f).setMinStartValue(0f).apply();

        // The map is frozen while the form is open.
        setGestureEnable(false);

        showLayout();
        // hideMainChildButton makes the main button visible, so it is hidden again right after.
        hideMainChildButton();

        mapMainButton.setVisibility(View.GONE);

        setRequestTime(0, 4);
    }

    private void hideRequestVideoLayer() {
        // Clears the form so the next request starts empty, and gives map gestures back.
        mIsShowRequestVideoLayer = false;
        mMapDisableMarkerClick = false;

        mapToRequestLayer.setVisibility(View.GONE);
        mapTorequestLayerScroll.setVisibility(View.GONE);
        if(keyboardScrollLayout != null) keyboardScrollLayout.setVisibility(View.GONE);
        mapMyLocationButton.setVisibility(View.VISIBLE);
        mapMainButton.setVisibility(View.VISIBLE);

        mapTorequestLayerTitle.setText(null);
        mapTorequestLayerDescription.setText(null);

        setGestureEnable(true);

        hideLayout();
    }

    private void showExternalVideoPositionLayer() {
        // Like the position overlay, but with the external marker and the upload button text.
        mIsShowExternalVideoPositionLayer = true;
        mMapDisableMarkerClick = true;
        mGetCenterPosition = true;

        mapHeaderTitle.setText(getResources().getString(R.string.map_external_upload_layer_title_text));
        mapRequestAndLinkBoxButtonText.setText(getResources().getText(R.string.map_external_upload_layer_linkbox_button_text));

        mapMyLocationButton.setVisibility(View.GONE);
        mapExternalMarkerLayer.setVisibility(View.VISIBLE);
        mapLinkBoxLayer.setVisibility(View.VISIBLE);

        showLayout();
        loadPlace();
    }

    private void hideExternalVideoPositionLayer() {
        mIsShowExternalVideoPositionLayer = false;
        mMapDisableMarkerClick = false;
        mGetCenterPosition = false;

        mapMyLocationButton.setVisibility(View.VISIBLE);
        mapExternalMarkerLayer.setVisibility(View.GONE);
        mapLinkBoxLayer.setVisibility(View.GONE);

        hideLayout();
    }

    private void showVideoListLayer(ArrayList<VideoMarkerItem> videoList) {
        // Attaches the adapter and adds the scroll listener; hideVideoListLayer clears the adapter
        // and removes the listener.
        showLayout();

        mIsShowVideoListLayer = true;

        mapHeaderTitle.setText(getResources().getString(R.string.map_video_list_layer_title_text));
        mapVideoList.setAdapter(mMapVideoAdapter);
        mapVideoList.addOnScrollListener(mMapVideoScrollListener);
        mMapVideoAdapter.updateList(videoList);

        mapVideoListView.setVisibility(View.VISIBLE);

        mapMyLocationButton.setVisibility(View.GONE);
    }

    private void hideVideoListLayer() {
        mIsShowVideoListLayer = false;
        mMapVideoAdapter.clearList();
        mapVideoList.removeOnScrollListener(mMapVideoScrollListener);
        mapVideoListView.setVisibility(View.GONE);

        mapMyLocationButton.setVisibility(View.VISIBLE);

        hideLayout();
    }

    private void showRequestListLayer(ArrayList<RequestMarkerItem> requestList) {
        // A cluster with no items shows the empty text.
        showLayout();

        mIsShowRequestListLayer = true;

        mapHeaderTitle.setText(getResources().getString(R.string.map_request_list_layer_title_text));
        mapRequestList.setAdapter(mMapRequestAdapter);
        mapRequestList.addOnScrollListener(mMapRequestScrollListener);
        mMapRequestAdapter.updateList(requestList);

        mapRequestListView.setVisibility(View.VISIBLE);

        mapMyLocationButton.setVisibility(View.GONE);

        if(requestList.size() <= 0) {
            mapRequestEmpty.setVisibility(View.VISIBLE);
            mapRequestEmpty.setText(R.string.map_request_receive_empty_text);
        } else {
            mapRequestEmpty.setVisibility(View.GONE);
        }
    }

    private void hideRequestListLayer() {
        mIsShowRequestListLayer = false;
        mMapRequestAdapter.clearList();
        mapRequestList.removeOnScrollListener(mMapRequestScrollListener);
        mapRequestListView.setVisibility(View.GONE);

        mapMyLocationButton.setVisibility(View.VISIBLE);

        hideLayout();
    }

    private Runnable mMapProcess = new Runnable() {
        @Override
        public void run() {
            // Runs on mMapHandler 500 ms after being posted. In request mode, an offset outside
            // -24..24 hours is refused with a toast instead of being sent; a sent request is
            // answered in onReceiveRequestCreateSuccess.
            if(mLoadingType) {
                if((mCenterRequestTimeOffset >= -24) && (mCenterRequestTimeOffset <= 24)) {
                    mMapDataManager.requestVideoCreate(mSendRequestVideoTitle, mSendRequestVideoDesc, mCenterAddress, mCenterPlace, String.valueOf(mCenterLatitude), String.valueOf(mCenterLongitude), mDirection, mCenterRequestStartTime, mCenterRequestEndTime, mCenterRequestTimeOffset, videoRequestTag());
                } else {
                    dismissLoading();
                    mToastManager.showErrorMessage(getResources().getString(R.string.map_torequest_result_fail_toast_text));
                }
            } else {
                // The logout reply comes to onRequestLogoutComplete.
                mAccountUtil.requestLogOut();
            }
        }
    };

    private void sendRequestVideo() {
        // An empty title falls back to the hint, which is the centre address.
        if(mapTorequestLayerTitle.getText().toString().equals("")) {
            mSendRequestVideoTitle = mapTorequestLayerTitle.getHint().toString();
        } else {
            mSendRequestVideoTitle = mapTorequestLayerTitle.getText().toString();
        }
        mSendRequestVideoDesc = mapTorequestLayerDescription.getText().toString();

        showLoading();
        // Set before the post so that mMapProcess takes the request branch.
        mLoadingType = true;
        mMapHandler.postDelayed(mMapProcess, 500);
    }

    private void showPositionRequestListLayer() {
        // Shows the position requests stored from the last reply, then marks them read and hides
        // the badges through setPositionRequestOval(false).
        showLayout();

        mIsShowPositionRequestListLayer = true;

        mapHeaderTitle.setText(getResources().getString(R.string.map_request_list_layer_title_text));
        mapRequestList.setAdapter(mMapPositionRequestAdapter);
        mapRequestList.addOnScrollListener(mMapPositionRequestScrollListener);
        mMapPositionRequestAdapter.updateList(mPositionRequestItemList);

        mapRequestListView.setVisibility(View.VISIBLE);

        mapMyLocationButton.setVisibility(View.GONE);

        if(mPositionRequestItemList.size() <= 0) {
            mapRequestEmpty.setVisibility(View.VISIBLE);
            mapRequestEmpty.setText(R.string.map_request_receive_empty_text);
        } else {
            mapRequestEmpty.setVisibility(View.GONE);
        }

        setPositionRequestOval(false);
    }

    private void hidePositionRequestListLayer() {
        mIsShowPositionRequestListLayer = false;
        mMapPositionRequestAdapter.clearList();
        mapRequestList.removeOnScrollListener(mMapPositionRequestScrollListener);
        mapRequestListView.setVisibility(View.GONE);

        mapMyLocationButton.setVisibility(View.VISIBLE);

        hideLayout();
    }

    /**
     * Count from the last setPositionRequestOval; the fan animations copy it into the badge text.
     */
    int mUnreadRequestCount;

    /**
     * Counts position requests that have not ended and whose id is absent from the read-history
     * table, and stores the count in mUnreadRequestCount. With mainState false, every such request is
     * also written to the table, so it counts as read from then on, and all badges are hidden.
     * With mainState true, nothing is written and the badges are placed on the main button or the
     * request-list button. For example, 3 received requests with one ended and one already in
     * history give mUnreadRequestCount = 1.
     */
    private void setPositionRequestOval(boolean mainState) {
        int nowSeconds = (int)(System.currentTimeMillis() / 1000L);

        mUnreadRequestCount = 0;

        DatabaseManager.DatabaseRequestReadHistoryTable dummyTable = new DatabaseManager.DatabaseRequestReadHistoryTable();

        // Read-history rows stored for this user.
        ArrayList<Object> dataList = mDatabaseManager.select(dummyTable, mUserRepository.getUid());

        int dataSize = dataList.size();

        int i = 0;
        // Drops rows whose request has ended from both the table and the list. The i-- after a
        // removal keeps the index on the element that slid into place: rows [ended, live] remove
        // index 0, i goes to -1 then 0, and the live row is checked next.
        while((i < dataSize) && (dataList.size() != 0) && (i < dataList.size())) {
            DatabaseManager.DatabaseRequestReadHistoryTable data = (DatabaseManager.DatabaseRequestReadHistoryTable)dataList.get(i);
            if(data.mRequestEndTime < nowSeconds) {
                mDatabaseManager.delete(data.mIndex, data);
                dataList.remove(i--);
            }
            i++;
        }

        int receiveRequestSize = mPositionRequestItemList.size();
        dataSize = dataList.size();

        mNewRequestOvalVisible = false;

        for(i = 0; i < receiveRequestSize; i++) {
            boolean isSend = true;

            // Ended requests are never counted; the others count unless their id is already in the
            // history.
            if(mPositionRequestItemList.get(i).getRequestEndTime() >= nowSeconds) {
                for(int j = 0; j < dataSize; j++) {
                    if(mPositionRequestItemList.get(i).getRequestId() == ((DatabaseManager.DatabaseRequestReadHistoryTable)dataList.get(j)).mRequestId) {
                        isSend = false;
                    }
                }

                if(isSend) {
                    mNewRequestOvalVisible = true;
                    mUnreadRequestCount++;

                    // In list mode each new request is recorded as read, so it does not count on
                    // the next call.
                    if (!mainState) {
                        DatabaseManager.DatabaseRequestReadHistoryTable table = new DatabaseManager.DatabaseRequestReadHistoryTable();
                        table.mUid = mUserRepository.getUid();
                        table.mRequestId = mPositionRequestItemList.get(i).getRequestId();
                        table.mRequestEndTime = mPositionRequestItemList.get(i).getRequestEndTime();

                        mDatabaseManager.insert(table);
                    }
                }
            }
        }

        // Badge placement: on the request list button when the fan is out, otherwise on the main
        // button.
        if(mainState) {
            if (mNewRequestOvalVisible) {
                if (mIsShowMainChildButtons) {
                    mapMainButtonOval.setVisibility(View.GONE);
                    mapMainButtonOvalText.setVisibility(View.GONE);

                    if (mUnreadRequestCount > 0) {
                        mapRequestListButtonOval.setVisibility(View.VISIBLE);
                        mapRequestListButtonOvalText.setVisibility(View.VISIBLE);
                        mapRequestListButtonOvalText.setText(String.valueOf(mUnreadRequestCount));
                    }
                } else {
                    if (mUnreadRequestCount > 0) {
                        mapMainButtonOval.setVisibility(View.VISIBLE);
                        mapMainButtonOvalText.setVisibility(View.VISIBLE);
                        mapMainButtonOvalText.setText(String.valueOf(mUnreadRequestCount));
                    }

                    mapRequestListButtonOval.setVisibility(View.GONE);
                    mapRequestListButtonOvalText.setVisibility(View.GONE);
                }
            } else {
                mapMainButtonOval.setVisibility(View.GONE);
                mapMainButtonOvalText.setVisibility(View.GONE);
                mapRequestListButtonOval.setVisibility(View.GONE);
                mapRequestListButtonOvalText.setVisibility(View.GONE);
            }
        } else {
            mNewRequestOvalVisible = false;
            mapMainButtonOval.setVisibility(View.GONE);
            mapMainButtonOvalText.setVisibility(View.GONE);
            mapRequestListButtonOval.setVisibility(View.GONE);
            mapRequestListButtonOvalText.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // mIsLoading makes repeated calls do nothing, and the overlay cannot be cancelled by the
        // user.
        if(!mIsLoading && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }

    private void dismissLoading() {
        if(mIsLoading && mLoadingView != null) {
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }

    @Override
    public void onCameraIdle() {
        // Picking overlays geocode the centre on each stop; otherwise markers refresh without
        // forcing a fetch.
        if(mGetCenterPosition == true) {
            loadPlace();
        } else {
            setMarkerClusterOnMap(false);
        }
    }

    private void loadPlace() {
        // Placeholder text until onReceivePlace replaces it.
        mapRequestAndLinkBoxAddress.setText(getResources().getString(R.string.map_torequest_layer_get_address_delay_text));
        mapRequestAndLinkBoxLocation.setText(getResources().getString(R.string.map_torequest_layer_get_address_delay_text));

        mCenterLatitude = mGoogleMap.getCameraPosition().target.latitude;
        mCenterLongitude = mGoogleMap.getCameraPosition().target.longitude;

        mGetCenterLocation = false;
        mPlaceManager.getPlaceByLocation(String.valueOf(mCenterLatitude), String.valueOf(mCenterLongitude), "nearby");
    }

    private void setMarkerClusterOnMap(boolean method) {
        // The zoom phase is recomputed from this idle's zoom before the refresh decision.
        mNowZoomLevel = mGoogleMap.getCameraPosition().zoom;

        mPrevZoomPhase = mNowZoomPhase;
        mNowZoomPhase = zoomPhaseCheck();

        // Heap figures in MB, logged on each idle.
        LogManager.error("TOTAL MEMORY : " + Runtime.getRuntime().totalMemory() / (1024 * 1024) + "MB");
        LogManager.error("MAX MEMORY : " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + "MB");
        LogManager.error("FREE MEMORY : " + Runtime.getRuntime().freeMemory() / (1024 * 1024) + "MB");
        LogManager.error("ALLOCATION MEMORY : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (1024 * 1024) + "MB");

        // Only one refresh is scheduled at a time; idles that arrive while the flag is set are
        // dropped, not queued.
        if(mMapDataUpdateCluster.get() == false) {
            mMapDataUpdateCluster.set(true);
            mMapDataRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A server fetch happens when forced, when the visible region leaves the last
                    // requested box, or when the zoom phase changed; otherwise only a zoom change
                    // of more than one level re-clusters. With method true, compareToBounds is
                    // skipped, so the current bounds keep their last measured values. The fetch
                    // path clears the flag later through clusterMapData or onError.
                    if ((method == true) || (compareToBounds() == false) || (mNowZoomPhase != mPrevZoomPhase)) {
                        requestMapData(); // Internet Data Request
                    } else if (method == false) {
                        if (zoomLevelCheck()) {
                            clusterMapDataNoDataChanged(); // bounds still covered, re-cluster only when the zoom level moved by more than one
                        } else {
                            mMapDataUpdateCluster.set(false);
                        }
                    }
                }
            });
        }
    }

    private int zoomPhaseCheck() {
        // Thresholds depend on the previous phase, which gives hysteresis. From phase 1 the map
        // stays in phase 1 below zoom 9, but from phase 2 it drops to 1 only below 7. From phase 2
        // it stays in 2 up to 16, but from phase 3 it drops to 2 only below 14. For example zoom 8
        // gives 1 from phase 1 but 2 from phase 2 or 3, and zoom 15 keeps whichever of 2 or 3 it
        // had.
        if(mPrevZoomPhase == 1) {
            if(mNowZoomLevel < 9) {
                return 1;
            } else if(mNowZoomLevel < 16) {
                return 2;
            } else {
                return 3;
            }
        } else if(mPrevZoomPhase == 2) {
            if(mNowZoomLevel < 7) {
                return 1;
            } else if(mNowZoomLevel < 16) {
                return 2;
            } else {
                return 3;
            }
        } else {
            if(mNowZoomLevel < 7) {
                return 1;
            } else if(mNowZoomLevel < 14) {
                return 2;
            } else {
                return 3;
            }
        }
    }

    private boolean compareToBounds() {
        // Returns true when the visible region lies inside the last requested box. A north-east
        // longitude below the south-west longitude means a box spans the 180th meridian, and each
        // pairing of spanning and normal boxes gets its own test.
        mCurrentNorthEastLatitude = mGoogleMap.getProjection().getVisibleRegion().latLngBounds.northeast.latitude;
        mCurrentNorthEastLongitude = mGoogleMap.getProjection().getVisibleRegion().latLngBounds.northeast.longitude;
        mCurrentSouthWestLatitude = mGoogleMap.getProjection().getVisibleRegion().latLngBounds.southwest.latitude;
        mCurrentSouthWestLongitude = mGoogleMap.getProjection().getVisibleRegion().latLngBounds.southwest.longitude;

        if(mRequestNorthEastLongitude > mRequestSouthWestLongitude){ // normal case
            if(mCurrentNorthEastLongitude > mCurrentSouthWestLongitude){ // normal case

                // Both boxes are normal: any edge of the view beyond the box means outside. For
                // example a box of lat 30..40, lon 120..130 and a view of 32..38, 122..128 give
                // true.
                if((mRequestNorthEastLatitude < mCurrentNorthEastLatitude) || ((mRequestNorthEastLongitude < mCurrentNorthEastLongitude)) ||
                        (mRequestSouthWestLatitude > mCurrentSouthWestLatitude) || (mRequestSouthWestLongitude > mCurrentSouthWestLongitude)){
                    return false;
                } else return true;

            } else { // opposite show case, always false
                // A spanning view is treated as outside a normal box.
                return false;
            }
        } else { //  opposite show case

            if(mCurrentNorthEastLongitude > mCurrentSouthWestLongitude){ // normal case

                // The box spans the meridian and the view does not. Latitude must fit; in
                // longitude the view counts as covered when its east edge is within the box's east
                // edge or its west edge is within the box's west edge.
                if(mRequestNorthEastLatitude < mCurrentNorthEastLatitude){
                    return false;
                } else {
                    if((mRequestNorthEastLongitude < mCurrentNorthEastLongitude) && (mRequestSouthWestLongitude > mCurrentSouthWestLongitude)){
                        return false;
                    } else {
                        if(mRequestSouthWestLatitude > mCurrentSouthWestLatitude){
                            return false;
                        } else return true;
                    }
                }
            } else { // opposite show case

                // Both span the meridian: a plain edge-by-edge comparison, as in the normal case.
                if((mRequestNorthEastLatitude < mCurrentNorthEastLatitude) || (mRequestNorthEastLongitude < mCurrentNorthEastLongitude) ||
                        (mRequestSouthWestLongitude > mCurrentSouthWestLongitude) || (mRequestSouthWestLatitude > mCurrentSouthWestLatitude)){
                    return false;
                } else return true;
            }
        }
    }

    private boolean zoomLevelCheck() {
        // True only when the zoom moved more than one level since the last reported change, which
        // then becomes the new baseline. For example prev 14 and now 15.5 give true and a baseline
        // of 15.5; then 14.8 differs by 0.7 and gives false.
        if(mPrevZoomLevel > mNowZoomLevel) {
            if((mPrevZoomLevel - mNowZoomLevel) > 1) {
                mPrevZoomLevel = mNowZoomLevel;
                return true;
            } else return false;
        } else {
            if((mNowZoomLevel - mPrevZoomLevel) > 1) {
                mPrevZoomLevel = mNowZoomLevel;
                return true;
            } else return false;
        }
    }

    private void setRequestCoordBounds() {
        // Pads the current region by whole degrees that shrink with the phase. Integer division
        // gives 8 latitude and 12 longitude at phase 2, and 5 and 8 at phase 3, while phase 1 uses
        // 30 and 60. The phase here is always 1 to 3 because zoomPhaseCheck runs first, so the
        // divisor is never zero.
        int zoomizedLatitude, zoomizedLongitude;

        zoomizedLatitude = 80 / (mNowZoomPhase * 5);
        zoomizedLongitude = 120 / (mNowZoomPhase * 5);

        if(mNowZoomPhase != 1) {
            mRequestNorthEastLatitude = mCurrentNorthEastLatitude + zoomizedLatitude;
            mRequestSouthWestLatitude = mCurrentSouthWestLatitude - zoomizedLatitude;

            // Longitudes that leave the range wrap around: at phase 3 an east edge of 175 plus 8
            // is 183 and is stored as -177, producing a spanning box for compareToBounds.
            mRequestNorthEastLongitude = ((mCurrentNorthEastLongitude + zoomizedLongitude) >= 180.0f) ? (mCurrentNorthEastLongitude + zoomizedLongitude) - 360.0f : (mCurrentNorthEastLongitude + zoomizedLongitude);
            mRequestSouthWestLongitude = ((mCurrentSouthWestLongitude - zoomizedLongitude) <= -180.0f) ? (mCurrentSouthWestLongitude - zoomizedLongitude) + 360.0f : (mCurrentSouthWestLongitude - zoomizedLongitude);
        } else {
            zoomizedLatitude = 30;
            zoomizedLongitude = 60;

            mRequestNorthEastLatitude = mCurrentNorthEastLatitude + zoomizedLatitude;
            mRequestSouthWestLatitude = mCurrentSouthWestLatitude - zoomizedLatitude;

            mRequestNorthEastLongitude = ((mCurrentNorthEastLongitude + zoomizedLongitude) >= 180.0f) ? (mCurrentNorthEastLongitude + zoomizedLongitude) - 360.0f : (mCurrentNorthEastLongitude + zoomizedLongitude);
            mRequestSouthWestLongitude = ((mCurrentSouthWestLongitude - zoomizedLongitude) <= -180.0f) ? (mCurrentSouthWestLongitude - zoomizedLongitude) + 360.0f : (mCurrentSouthWestLongitude - zoomizedLongitude);
        }
    }

    private void clusterMapDataNoDataChanged() {
        // Re-clusters the existing items without adding any, then clears the refresh flag.
        mMapDataClusterHandler.post(new Runnable() {
            @Override
            public void run() {
                mMapVideoClusterManager.cluster();
                mMapRequestClusterManager.cluster();
                mMapEventClusterManager.cluster();
                mMapDataUpdateCluster.set(false);
            }
        });
    }

    private void clearMapData() {
    }

    private void setVideoMapDataVisible(boolean visibleState) {
        // Hides or shows all video markers through their cluster manager.
        mMapVideoClusterManager.setVisible(visibleState);
    }

    private void setRequestMapDataVisible(boolean visibleState) {
        mMapRequestClusterManager.setVisible(visibleState);
    }

    /**
     * Adds the newly accumulated items to each cluster manager and clusters them on the cluster handler,
     * then clears the refresh flag.
     */
    private void clusterMapData() {
        mMapDataClusterHandler.post(new Runnable() {
            @Override
            public void run() {
                int size = mVideoMarkerItemList.size();
                // Starts at the count already added, so earlier items are not added twice; this
                // depends on the marker lists only growing.
                for(int i = mVideoMarkerAddedCount; i < size; i++) {
                    mMapVideoClusterManager.addItem(mVideoMarkerItemList.get(i));
                }
                mVideoMarkerAddedCount = size;
                mMapVideoClusterManager.cluster();

                size = mRequestMarkerItemList.size();
                for(int i = mRequestMarkerAddedCount; i < size; i++) {
                    mMapRequestClusterManager.addItem(mRequestMarkerItemList.get(i));
                }
                mRequestMarkerAddedCount = size;
                mMapRequestClusterManager.cluster();

                // Events are replaced wholesale on each reply, so the previous ones go first.
                mMapEventClusterManager.clear();
                // Every event from the latest reply is added.
                size = mEventMarkerItemList.size();
                for(int i = 0; i < size; i++) {
                    mMapEventClusterManager.addItem(mEventMarkerItemList.get(i));
                }
                mMapEventClusterManager.cluster();

                // The flag is cleared last, after all three managers have clustered.
                mMapDataUpdateCluster.set(false);
            }
        });
    }

    private void requestMapData() {
        // Pads the current region recorded by the preceding compareToBounds.
        setRequestCoordBounds();

        // Seven decimals of latitude and longitude, with a period as the decimal separator.
        String maxlat = String.format(Locale.US, "%.7f", mRequestNorthEastLatitude);
        String maxlng = String.format(Locale.US, "%.7f", mRequestNorthEastLongitude);
        String minlat = String.format(Locale.US, "%.7f", mRequestSouthWestLatitude);
        String minlng = String.format(Locale.US, "%.7f", mRequestSouthWestLongitude);

        LogManager.error("zoomPhase: " + mNowZoomPhase + ", zoomLevel: " + mNowZoomLevel);
        LogManager.error("(" + maxlat + ", " + maxlng + ") / (" + minlat + ", " + minlng + ")");

        // The reply arrives in onReceiveMapData and failures in onError; both paths clear the
        // refresh flag in the end.
        mMapDataManager.requestMapDataQuery(maxlat, maxlng, minlat, minlng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // During a refresh, and while a picking overlay is open, taps are consumed. Otherwise each
        // manager sees the marker, and returning false lets the map run its default marker
        // behaviour as well.
        if(mMapDataUpdateCluster.get() == false) {
            if(mMapDisableMarkerClick == false) {
                mMapVideoClusterManager.onMarkerClick(marker);
                mMapRequestClusterManager.onMarkerClick(marker);
                mMapEventClusterManager.onMarkerClick(marker);

                return false;
            } else return true;
        } else return true;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if(mMapDataUpdateCluster.get() == true) {

        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(mMapDataUpdateCluster.get() == true) {

        }
    }

    @Override
    public void onVideoClusterClick(Cluster<VideoMarkerItem> cluster) {
        // Copies the cluster's items into a list for the video adapter.
        ArrayList<VideoMarkerItem> videoList = new ArrayList<>();
        for(VideoMarkerItem item : cluster.getItems()) videoList.add(item);
        showVideoListLayer(videoList);
    }

    @Override
    public void onRequestClusterClick(Cluster<RequestMarkerItem> cluster) {
        ArrayList<RequestMarkerItem> requestList = new ArrayList<>();
        for(RequestMarkerItem item : cluster.getItems()) requestList.add(item);
        showRequestListLayer(requestList);
    }

    private void toggleVideoMarkerVisible() {
        // Ignored until the map is ready and the manager exists.
        if(mMapVideoClusterManager != null) {
            if (mVideoMarkerVisible == true) {
                mVideoMarkerVisible = false;
                mapVideoMarkerVisibleToggle.setImageResource(R.drawable.map_marker_visible_toggle_unselect);
                setVideoMapDataVisible(mVideoMarkerVisible);
            } else {
                mVideoMarkerVisible = true;
                mapVideoMarkerVisibleToggle.setImageResource(R.drawable.map_marker_visible_toggle_select);
                setVideoMapDataVisible(mVideoMarkerVisible);
            }
        }
    }

    private void toggleRequestMarkerVisible() {
        if(mMapRequestClusterManager != null) {
            if (mRequestMarkerVisible == true) {
                mRequestMarkerVisible = false;
                mapRequestMarkerVisibleToggle.setImageResource(R.drawable.map_marker_visible_toggle_unselect);
                setRequestMapDataVisible(mRequestMarkerVisible);
            } else {
                mRequestMarkerVisible = true;
                mapRequestMarkerVisibleToggle.setImageResource(R.drawable.map_marker_visible_toggle_select);
                setRequestMapDataVisible(mRequestMarkerVisible);
            }
        }
    }

    /**
     * Built in onRequestStatusItemClick and passed on by moveActivity to the detail screen.
     */
    private ToRequestRepository mToRequestRepository;
    private ArrayList<VideoItem> mRequestUploadRepository;

    @Override
    public void onReceiveMapData(ArrayList<VideoMarkerItem> videoMarkerItemList, ArrayList<RequestMarkerItem> requestMarkerItemList, ArrayList<MyRequestItem> myRequestItemList, ArrayList<PositionRequestItem> positionRequestList, ArrayList<EventMarkerItem> eventMarkerItemList) {
        // Logs the size of each list in the reply.
        LogManager.error("video count: " + videoMarkerItemList.size() + ", request count: " + requestMarkerItemList.size() + ", my request count: " + myRequestItemList.size() + ", position request count: " + positionRequestList.size() + ", event count: " + eventMarkerItemList.size());

        // Position requests and events are replaced, not merged.
        mPositionRequestItemList = positionRequestList;
        mEventMarkerItemList = eventMarkerItemList;

        // New videos are appended only when their id is not yet in the index list, so overlapping
        // boxes add no duplicates.
        for(int i = 0; i < videoMarkerItemList.size(); i++) {
            if(!mVideoMarkerItemIndexList.contains(videoMarkerItemList.get(i).getVideoId())) {
                mVideoMarkerItemIndexList.add(videoMarkerItemList.get(i).getVideoId());
                mVideoMarkerItemList.add(videoMarkerItemList.get(i));
            }
        }

        for(int i = 0; i < requestMarkerItemList.size(); i++) {
            if(!mRequestMarkerItemIndexList.contains(requestMarkerItemList.get(i).getRequestId())) {
                mRequestMarkerItemIndexList.add(requestMarkerItemList.get(i).getRequestId());
                mRequestMarkerItemList.add(requestMarkerItemList.get(i));
            }
        }

        // Each of the user's own requests gets a status view, up to 3 in total. Ids are stored as
        // strings so that contains and remove(Object) match the String.valueOf form used
        // elsewhere.
        for(int i = 0; i < myRequestItemList.size(); i++) {
            if(mMyRequestItemList.size() >= 3) break;
            if(!mMyRequestItemList.contains(String.valueOf(myRequestItemList.get(i).getRequestId()))) {
                mMyRequestItemList.add(String.valueOf(myRequestItemList.get(i).getRequestId()));
                MyRequestStatus mMyRequestStatus = new MyRequestStatus(this, mapRequestStatusLayout);
                mMyRequestStatus.setMyRequestStatusListener(this);
                mMyRequestStatus.addMyRequest(myRequestItemList.get(i));
            }
        }

        // A watch_video id from the launching intent opens the watch screen. The notification
        // payload is handled only when no such id is pending, and is then cleared.
        if(mWatchVideoId != null) {
            mWatchVideoType = "heimdall";
            moveActivity(WatchActivity.class);
        } else {
            parseGcmMessage();
            mGcmMessageRepository = null;
        }

        // Refreshes the badge count from the new position requests without marking any as read.
        setPositionRequestOval(true);

        // Adds the new markers and clears the refresh flag on the cluster handler.
        clusterMapData();
    }

    @Override
    public void onReceiveRequestCreateSuccess(int requestInsertId) {
        // A positive id means the server created the request; the forced refresh brings it onto
        // the map.
        dismissLoading();
        if(requestInsertId > 0) {
            setMarkerClusterOnMap(true);
            mToastManager.showCompleteMessage(mCenterPlace + getResources().getString(R.string.map_torequest_result_success_toast_post_text));
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.map_torequest_result_fail_toast_text));
        }
    }

    private int acceptRequestEndTime;

    @Override
    public void onReceivedVideoAcceptComplete(int acceptId, int requestId, int requestEndTime, String requestTitle) {
        // Accepting schedules the reminder, then the open list, if any, shows status 1.
        setAlarm(acceptId, requestEndTime, requestTitle);

        if(mIsShowRequestListLayer) {
            mMapRequestAdapter.updateItemForAccept(acceptId, requestId, 1);
        } else if(mIsShowPositionRequestListLayer) {
            mMapPositionRequestAdapter.updateItemForAccept(acceptId, requestId, 1);
        }
    }

    private void setAlarm(int acceptId, int requestEndTime, String requestTitle) {
        // The alarm uses acceptId as the PendingIntent request code, so releaseAlarm can build a
        // matching intent to cancel it.
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, MapBroadcastReceiver.class);

        intent.putExtra("title", requestTitle);
        intent.putExtra("endTime", requestEndTime);

        PendingIntent acceptRequestIntent = PendingIntent.getBroadcast(this, acceptId, intent, 0);

        // fire one hour before the request ends
        if(Build.VERSION.SDK_INT>=23){
            // requestEndTime is in seconds; for example an end of 10,000 triggers at (10,000 -
            // 3,600) × 1000 = 6,400,000 ms. Before API 23, set() is used, which from API 19 may
            // deliver later than asked.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (requestEndTime - (60 * 60)) * 1000L, acceptRequestIntent);
        } else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, (requestEndTime - (60 * 60)) * 1000L, acceptRequestIntent);
        }
    }

    @Override
    public void onReceivedVideoAcceptUpdateComplete(int acceptId, int requestId, int acceptStatus, int requestEndTime, String requestTitle) {
        // Status 0 cancels the reminder and positive statuses set it; the open list then shows the
        // new status.
        if(acceptStatus == 0) {
            releaseAlarm(acceptId, requestId);
        } else if(acceptStatus > 0) {
            setAlarm(acceptId, requestEndTime, requestTitle);
        }

        if(mIsShowRequestListLayer) {
            mMapRequestAdapter.updateItemForAccept(acceptId, requestId, acceptStatus);
        } else if(mIsShowPositionRequestListLayer) {
            mMapPositionRequestAdapter.updateItemForAccept(acceptId, requestId, acceptStatus);
        }
    }

    @Override
    public void onError() {
        // Clears the refresh flag so the next camera idle can try again.
        mToastManager.showErrorMessage(getString(R.string.join_connect_server_error));
        mMapDataUpdateCluster.set(false);

        dismissLoading();
    }

    private void releaseAlarm(int acceptId, int requestId) {
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, MapBroadcastReceiver.class);

        // Same component and request code as in setAlarm. PendingIntent matching ignores extras,
        // so this finds the alarm set there.
        PendingIntent acceptRequestIntent = PendingIntent.getBroadcast(this, acceptId, intent, 0);

        alarmManager.cancel(acceptRequestIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. Search, request management, watch and profile results all
        // carry latitude and longitude strings and move the camera there.
        if(requestCode == 102) { // search
            if(resultCode == -1 && data != null) {
                Double lat = Double.valueOf(data.getStringExtra("latitude"));
                Double lng = Double.valueOf(data.getStringExtra("longitude"));

                if(lat != null && lng != null) {
                    moveCamera(new LatLng(lat, lng), 14.0f);
                    mapDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        } else if(requestCode == 106) { // profileRequestManagement
            if(resultCode == -1 && data != null) {
                Double lat = Double.valueOf(data.getStringExtra("latitude"));
                Double lng = Double.valueOf(data.getStringExtra("longitude"));

                if(lat != null && lng != null) {
                    moveCamera(new LatLng(lat, lng), 14.0f);
                    mapDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        } else if(requestCode == StaticValue.WATCH_REQUEST_CODE) { // watch
            // Cleared on any watch result, so later data replies do not reopen the watch screen.
            mWatchVideoId = null;
            if(resultCode == -1 && data != null) {
                Double lat = Double.valueOf(data.getStringExtra("latitude"));
                Double lng = Double.valueOf(data.getStringExtra("longitude"));

                if(lat != null && lng != null) {
                    moveCamera(new LatLng(lat, lng), 14.0f);
                    // Returning with a position also closes the video list.
                    hideVideoListLayer();
                }
            }
        } else if(requestCode == 107) { // profileVideoManagement, profileFavoriteManagement
            if(resultCode == -1 && data != null) {
                Double lat = Double.valueOf(data.getStringExtra("latitude"));
                Double lng = Double.valueOf(data.getStringExtra("longitude"));

                if(lat != null && lng != null) {
                    moveCamera(new LatLng(lat, lng), 14.0f);
                    mapDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        } else if(requestCode == 108) {
            if(resultCode == -1 && data != null) {
                Double lat = Double.valueOf(data.getStringExtra("latitude"));
                Double lng = Double.valueOf(data.getStringExtra("longitude"));

                if(lat != null && lng != null) {
                    moveCamera(new LatLng(lat, lng), 14.0f);
                    mapDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        } else if(requestCode == 64204 ||
                requestCode == 64025 ||
                requestCode == 64206 ||
                requestCode == 1) {
            // These codes belong to the login flow and are passed to the login manager.
            mLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkCameraPermission() {
        // When the permission manager reports that checks are needed, microphone and camera are
        // requested and the answer comes to onResultPermission; otherwise that method is called
        // with true at once.
        if(mPermissionManager.isPermissionCheck() == true) {
            String[] permissionList = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            mPermissionManager.setPermissionList(permissionList);
            mPermissionManager.requestPermission();
        } else {
            LogManager.debug("This version is no need to check permission");
            this.onResultPermission(true);
        }
    }

    @Override
    public void onResultPermission(boolean result) {
        if(result) {
            moveActivity(CameraActivity.class);
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.map_camera_permission_toast_text));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // account permission results belong to the login flow
        for(int i = 0; i < permissions.length; i++) {
            if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS)) {
                mLoginManager.requestPermissionResult(requestCode, permissions, grantResults);
                return;
            }
        }

        // Other results go to the permission manager, which reports through onResultPermission.
        mPermissionManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These objects exist only once the map is ready.
        if(mMapInitSettingDone) {
            mMapVideoClusterManager.onResume();
            mMapVideoAdapter.onResume();
            mMapRequestAdapter.onResume();
            mMapPositionRequestAdapter.onResume();
        }

        // Reloaded on each resume, so a picture changed on another screen shows on return.
        if(mFileManager != null) {
            Bitmap profileBmp = mFileManager.getProfileBmp();
            if(profileBmp != null) {
                mapMypageProfileImg.setImageBitmap(profileBmp);
            }
        }
    }

    @Override
    protected void onPause() {
        if(mMapInitSettingDone) {
            mMapVideoClusterManager.onPause();
            mMapVideoAdapter.onPause();
            mMapRequestAdapter.onPause();
            mMapPositionRequestAdapter.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(mMapInitSettingDone) {
            mMapVideoClusterManager.clear();
            mMapVideoAdapter.clearList();
            mMapRequestAdapter.clearList();
            mMapPositionRequestAdapter.clearList();
        }

        // Drops pending fetch decisions so none of them runs after the activity is gone.
        mMapDataRequestHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes, in this order: any open overlay (through the back-button branch of
        // onClick), then the child-button fan, then the drawer. Only when none of these is open
        // does the activity handle back itself.
        if(mIsShowRequestPositionLayer == true || mIsShowRequestVideoLayer == true || mIsShowExternalVideoPositionLayer == true || mIsShowRequestListLayer == true || mIsShowVideoListLayer == true || mIsShowPositionRequestListLayer == true) {
            View mView = new View(this);
            mView.setId(R.id.map_layer_back_button);
            this.onClick(mView);
        } else if(mIsShowMainChildButtons == true){
            hideMainChildButton();
        } else {
            if(mapDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mapDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onChangedNetworkState(int state) {

    }

    LatLng mCurrentPosition;

    @Override
    public void onGetLocation(Location location) {
        // Only the first fix moves the camera and looks up the address; later fixes just update
        // mCurrentPosition for the location button. A null location becomes 0,0.
        boolean isFirstMoveMyLoc = false;

        if(mCurrentPosition == null) isFirstMoveMyLoc = true;

        if(location == null) mCurrentPosition = new LatLng(0.0f, 0.0f);
        else mCurrentPosition = new LatLng(location.getLatitude(), location.getLongitude());

        if(isFirstMoveMyLoc){
            moveCamera(mCurrentPosition, mNowZoomLevel);
            if(location != null) {
                mPlaceManager.getPlaceByLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), "nearby");
            }
        }
    }

    @Override
    public void onChangedLocationState(int state) {

    }

    /**
     * Reverse-geocode reply, used both for the user's own location and for the picked map centre.
     * The first non-empty address is split on spaces, and its first two words are stored as
     * country and city. A single word leaves the city empty. mIsMyLocationAddressLoad limits this to once.
     */
    @Override
    public void onReceivePlace(String latitude, String longitude, String location, String place, long locationTime) {
        if(location != null) {
            if (!location.equals("") && !mIsMyLocationAddressLoad) {
                String[] splitAddress = location.split(" ");
                PreferenceManager.setString("user_location_country", splitAddress[0]);

                String city = (splitAddress.length > 1) ? splitAddress[1] : "";
                PreferenceManager.setString("user_location_city", city);

                mapMypageProfileLocation.setText((splitAddress[0] + " " + city).trim());

                mIsMyLocationAddressLoad = true;
            }
        }
        // Every reply, including the one for the user's own location, sets the centre fields and
        // enables the link box button.
        mCenterAddress = location; mCenterPlace = place;

        mapRequestAndLinkBoxAddress.setText(mCenterAddress);
        mapRequestAndLinkBoxLocation.setText(mCenterPlace);

        mGetCenterLocation = true;
        // Place time in seconds, read by setRequestTime.
        mCenterLocationTime = (int)locationTime;
    }

    @Override
    public void onPublishResults(Object list, int count) {

    }

    @Override
    public void onLoginSuccess(UserRepository user, int loginType) {
        // Switches the drawer from guest to user, saves the profile statement (empty when absent),
        // and fetches active areas, which arrive in onQueryActiveAreaComplete.
        this.mUserRepository = user;

        mapMypageProfileName.setText(mUserRepository.getNickName());

        PreferenceManager.setBoolean("guest", false);
        String description = "";
        if(user.getProfileStatement() != null) description = user.getProfileStatement();
        mAccountUtil.saveDescription(user.getProfileId(), description);
        mAccountUtil.queryActiveArea();

        mapMypageGuestLayer.setVisibility(View.GONE);
        mapMypageUserLayer.setVisibility(View.VISIBLE);
        mIsGuestMode = false;

        mapDrawerLayout.closeDrawer(Gravity.START);

        setMypageGainBadgeList();
        dismissLoading();
    }

    @Override
    public void onLoginNeedOauthRegister(int authPlatform, String needOauthRegister, String oauthEmail, String oauthUserId, String oauthAccessToken) {
        // Keeps the OAuth details for moveActivity, which hands them to the registration screen
        // and clears the task.
        mOauthPlatform = authPlatform;
        mNeedOauthRegister = needOauthRegister;
        mOauthEmail = oauthEmail;
        mOauthUserId = oauthUserId;
        mOauthAccessToken = oauthAccessToken;
        
        moveActivity(JoinOAuthActivity.class);
    }
    
    @Override
    public void onLoginFailed() {
        // On failure the user is sent to the login screen.
        dismissLoading();
        moveActivity(LoginActivity.class);
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogOk(String markerState) {

    }

    private Runnable mLoginProcess = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after a guest login tap, on mLoginHandler.
            mLoginManager.loginByOauth(mSelectLoginType);
        }
    };

    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> arrayList) {
        // Always writes three slots numbered 1 to 3. Slot i gets the i-th area as "admin:local"
        // with its coordinates and id; missing areas are written with the fixed coordinates above
        // and an empty place and id. For example, two areas fill slots 1 and 2 and leave slot 3
        // blank.
        if(mAccountUtil != null) {
            for(int i = 0; i < 3; i++) {
                String latitude = "999.000000";
                String longitude = "999.000000";
                String accountPlace = "";
                String accountId = "";

                if(i < arrayList.size()) {
                    ActiveAreaItem item = arrayList.get(i);

                    latitude = item.getLatitude();
                    longitude = item.getLongitude();

                    accountPlace = item.getAdminArea() + ":" + item.getLocalArea();

                    accountId = item.getId();
                }

                mAccountUtil.saveActiveAreaData(i + 1, latitude, longitude, accountPlace, accountId);
            }
        }
    }

    @Override
    public void onUpdateActiveAreaComplete() {

    }

    @Override
    public void onUpdateDescriptionComplete() {

    }

    @Override
    public void onRequestLogoutComplete() {
        // Logout is done: back to login, which clears the task.
        dismissLoading();
        moveActivity(LoginActivity.class);
    }

    @Override
    public void onRequestOpinionComplete() {

    }

    @Override
    public void onRequestFindPasswordComplete() {

    }

    @Override
    public void onRequestChangePasswordComplete() {

    }

    @Override
    public void onRequestWithdrawComplete() {

    }

    @Override
    public void onError(int statusCode) {
        // Login or account errors show a toast and remove the loading overlay.
        mToastManager.showErrorMessage(getResources().getString(R.string.login_connect_server_error));

        dismissLoading();
    }


    // DrawerListener
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // The badge row is rebuilt on every drawer open.
        setMypageGainBadgeList();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onVideoItemClick(VideoMarkerItem item) {
        // moveActivity reads the id and type synchronously, so clearing the id right after stops
        // later data replies from reopening the video.
        mWatchVideoId = String.valueOf(item.getVideoId());
        mWatchVideoType = item.getVideoUploadType();
        moveActivity(WatchActivity.class);
        mWatchVideoId = null;
    }

    @Override
    public void onVideoLocationClick(VideoMarkerItem item) {
        // Closes the list, then moves the camera to the video's spot at zoom 14.
        hideVideoListLayer();
        if(item.getVideoLatitude() != null && item.getVideoLongitude() != null) {
            moveCamera(new LatLng(item.getVideoLatitude(), item.getVideoLongitude()), 14.0f);
        }
    }

    @Override
    public void onRequestAcceptClick(RequestMarkerItem item) {
        this.acceptRequestEndTime = item.getRequestEndTime();
        // Requests whose requester name equals the user's nickname are ignored. Expired ones get a
        // toast. With no accept yet, one is created; an accept with status 0 is switched back to
        // 1. Results come to the accept callbacks.
        if(!item.getRequesterName().equals(mUserRepository.getNickName())) {
            int currentTime = (int)(System.currentTimeMillis() / 1000L);

            if(item.getRequestEndTime() < currentTime) { // request complete
                mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_status_complete_text));
            } else {
                if(item.getRequestAcceptId() == 0) mMapDataManager.createRequestAccept(item.getRequestId(), item.getRequestTitle());
                else if(item.getRequestAcceptId() > 0 && item.getRequestAcceptStatus() == 0) mMapDataManager.updateRequestAccept(item.getRequestAcceptId(), 1);
            }
        }
    }

    @Override
    public void onRequestCancelClick(RequestMarkerItem item) {
        if(!item.getRequesterName().equals(mUserRepository.getNickName())) {
            // Only an existing, active accept is switched to status 0.
            if(!(item.getRequestAcceptId() == 0 || item.getRequestAcceptStatus() == 0)) mMapDataManager.updateRequestAccept(item.getRequestAcceptId(), 0);
        }
    }

    @Override
    public void onRequestLocationClick(RequestMarkerItem item) {
        hideRequestListLayer();
        if(item.getRequestLatitude() != null && item.getRequestLongitude() != null) {
            moveCamera(new LatLng(item.getRequestLatitude(), item.getRequestLongitude()), 14.0f);
        }
    }

    @Override
    public void onRequestCameraClick(RequestMarkerItem item) {
        // Expired requests get a toast, and any existing accept blocks a new capture. In the
        // remaining case the accept id is 0, so the camera opens with "0".
        int currentTime = (int)(System.currentTimeMillis() / 1000L);
        if(item.getRequestEndTime() < currentTime) {
            mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_status_complete_text));
        } else {
            if(item.getRequestAcceptId() != 0) {
                mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_repicture_text));
            } else {
                mCameraRequestAcceptId = String.valueOf(item.getRequestAcceptId());
                checkCameraPermission();
            }
        }
    }

    @Override
    public void onPositionRequestAcceptClick(PositionRequestItem item) {
        // Same rules as onRequestAcceptClick, applied to position requests.
        if(!item.getRequesterName().equals(mUserRepository.getNickName())) {
            int currentTime = (int)(System.currentTimeMillis() / 1000L);

            if(item.getRequestEndTime() < currentTime) { // request complete
                mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_status_complete_text));
            } else {
                if(item.getRequestAcceptId() == 0) mMapDataManager.createRequestAccept(item.getRequestId(), item.getRequestTitle());
                else if(item.getRequestAcceptId() > 0 && item.getRequestAcceptStatus() == 0) mMapDataManager.updateRequestAccept(item.getRequestAcceptId(), 1);
            }
        }
    }

    @Override
    public void onPositionRequestCancelClick(PositionRequestItem item) {
        // Same rule as onRequestCancelClick, applied to position requests.
        if(!item.getRequesterName().equals(mUserRepository.getNickName())) {
            if(!(item.getRequestAcceptId() == 0 || item.getRequestAcceptStatus() == 0)) mMapDataManager.updateRequestAccept(item.getRequestAcceptId(), 0);
        }
    }

    @Override
    public void onPositionRequestLocationClick(PositionRequestItem item) {
        hidePositionRequestListLayer();
        if(item.getRequestLatitude() != null && item.getRequestLongitude() != null) {
            moveCamera(new LatLng(item.getRequestLatitude(), item.getRequestLongitude()), 14.0f);
        }
    }

    @Override
    public void onPositionRequestCameraClick(PositionRequestItem item) {
        // Expired requests get a toast. The camera opens only for an existing, active accept and
        // carries that accept's id; otherwise nothing happens.
        int currentTime = (int)(System.currentTimeMillis() / 1000L);
        if(item.getRequestEndTime() < currentTime) {
            mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_status_complete_text));
        } else {
            if(!(item.getRequestAcceptId() == 0 || item.getRequestAcceptStatus() == 0)) {
                mCameraRequestAcceptId = String.valueOf(item.getRequestAcceptId());
                checkCameraPermission();
            }
        }
    }

    @Override
    public void onRequestStatusItemClick(MyRequestItem mItem, Boolean complete) {
        // A completed request leaves the own-request list, freeing a slot, and the camera moves to
        // it. Otherwise its details and uploads are copied into repositories for the detail
        // screen.
        if(complete) {
            mMyRequestItemList.remove(String.valueOf(mItem.getRequestId()));
            double latitude = mItem.getRequestLatitude();
            double longitude = mItem.getRequestLongitude();

            if(mItem.getRequestLatitude() != null && mItem.getRequestLongitude() != null) {
                moveCamera(new LatLng(latitude, longitude), 14.0f);
            }
        } else {
            mToRequestRepository = new ToRequestRepository();
            mToRequestRepository.setId(mItem.getRequestId());
            mToRequestRepository.setMyRequestTitle(mItem.getRequestTitle());
            mToRequestRepository.setMyRequestDescription(mItem.getRequestDescription());
            mToRequestRepository.setMyRequestDirection(mItem.getRequestDirection());
            mToRequestRepository.setMyRequestTag(mItem.getRequestTag());
            mToRequestRepository.setMyRequestLatitude(mItem.getRequestLatitude());
            mToRequestRepository.setMyRequestLongitude(mItem.getRequestLongitude());
            mToRequestRepository.setMyRequestPlace(mItem.getRequestPlace());
            mToRequestRepository.setMyRequestAddress(mItem.getRequestAddress());
            mToRequestRepository.setMyRequestStartTime(mItem.getRequestStartTime());
            mToRequestRepository.setMyRequestEndTime(mItem.getRequestEndTime());
            mToRequestRepository.setMyRequestTimeOffset(mItem.getRequestTimeOffset());
            mToRequestRepository.setMyRequestAcceptCount(mItem.getMyRequestAcceptCount());
            mToRequestRepository.setMyRequestUploadCount(mItem.getMyRequestUploadCount());
            mToRequestRepository.setMyRequestTimeOffset(mItem.getRequestTimeOffset());

            mRequestUploadRepository = new ArrayList<>();

            if(mItem.getMyRequestUploadCount() > 0) {
                // Loops up to the upload count, so the upload list is read for that many entries.
                for(int i = 0; i < mItem.getMyRequestUploadCount(); i++) {
                    VideoItem item = new VideoItem();
                    item.setVideoId(mItem.getMyRequestUploadVideoItemList().get(i).getVideoId());
                    item.setVideoTitle(mItem.getMyRequestUploadVideoItemList().get(i).getVideoTitle());
                    item.setVideoDescription(mItem.getMyRequestUploadVideoItemList().get(i).getVideoDescription());
                    item.setVideoThumbUrl(mItem.getMyRequestUploadVideoItemList().get(i).getVideoThumbUrl());
                    item.setVideoThumbImage(mItem.getMyRequestUploadVideoItemList().get(i).getVideoThumbImage());
                    item.setVideoUploadType(mItem.getMyRequestUploadVideoItemList().get(i).getVideoUploadType());
                    item.setVideoUploadTag(mItem.getMyRequestUploadVideoItemList().get(i).getVideoUploadTag());
                    item.setVideoUploaderName(mItem.getMyRequestUploadVideoItemList().get(i).getVideoUploaderName());
                    item.setVideoUploaderProfileImageUrl(mItem.getMyRequestUploadVideoItemList().get(i).getVideoUploaderProfileImageUrl());
                    item.setVideoUploaderProfileImage(mItem.getMyRequestUploadVideoItemList().get(i).getVideoUploaderProfileImage());
                    item.setVideoViewCount(mItem.getMyRequestUploadVideoItemList().get(i).getVideoViewCount());
                    item.setVideoShootingTime(mItem.getMyRequestUploadVideoItemList().get(i).getVideoShootingTime());
                    item.setVideoLatitude(mItem.getMyRequestUploadVideoItemList().get(i).getVideoLatitude());
                    item.setVideoLongitude(mItem.getMyRequestUploadVideoItemList().get(i).getVideoLongitude());
                    mRequestUploadRepository.add(item);
                }
            }

            moveActivity(ToRequestDetailActivity.class);
        }
    }

    /**
     * Loads more items into its adapter when a drag starts while the last item is fully visible.
     */
    class RecyclerScroll extends RecyclerView.OnScrollListener {
        private String mRecyclerType;
        /**
         * True only while refreshAddItem runs inside the posted runnable.
         */
        private boolean mRefreshing;

        public RecyclerScroll(String type) {
            mRecyclerType = type;
            mRefreshing = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if(mRefreshing == false) {
                    // The last fully visible position is compared with the last index, and
                    // itemTotalCount above 0 needs at least two items. For example, 10 items with
                    // position 9 fully visible trigger a load.
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;
                    if((itemTotalCount > 0) && (lastVisibleItemPosition == itemTotalCount)) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshing = true;
                                // The type given at construction picks the adapter.
                                if(mRecyclerType.equals("video")) {
                                    mMapVideoAdapter.refreshAddItem();
                                } else if(mRecyclerType.equals("request")) {
                                    mMapRequestAdapter.refreshAddItem();
                                } else if(mRecyclerType.equals("position")) {
                                    mMapPositionRequestAdapter.refreshAddItem();
                                }
                                mRefreshing = false;
                            }
                        });
                    }
                }
            }
        }
    }
}
