/*
 * Shows a user's sent video requests and the requests they accepted, as two tabs that share one
 * RecyclerView. Picking a tab restyles the tabs, shows a blocking loading view and, 500 ms later,
 * asks the server for that tab's list. The reply is turned into adapter items, each with the
 * seconds left until the request's end time. A failed load shows an error toast and closes the
 * screen. Row callbacks from the adapters store a target (coordinates, video id or accept id) in
 * fields and then call moveActivity, which returns map coordinates, opens the watch screen after a
 * network check, or opens the camera after a permission check.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileAcceptRequestQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileSendRequestQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoAcceptUpdate;
import com.valsavik.pyxis.heimdall_release.map.MapBroadcastReceiver;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestAcceptAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestAcceptItem;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestSendAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestSendItem;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestVideoAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestVideoItem;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PermissionManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, the list adapters, permissions and dialogs. Only the
 * handlers with a body do anything; the empty ones ignore their events.
 */
public class ProfileRequestManagementActivity extends BaseActivity implements View.OnClickListener, ProfileRequestSendAdapter.ProfileRequestSendListener, ProfileRequestAcceptAdapter.ProfileRequestAcceptListener, ProfileRequestVideoAdapter.ProfileRequestVideoListener, PermissionManager.PermissionListener, DialogManager.DialogListener {
    //widget

    private TextView profileRequestManagementTitle;
    private CircleImageView profileRequestManagementImg;
    private LinearLayout profileRequestManagementBackButton;
    private TextView profileRequestManagementProfileName;
    private TextView profileRequestManagementProfileLocation;
    private LinearLayout profileRequestManagementSendRequestTab;
    private LinearLayout profileRequestManagementAcceptRequestTab;
    private TextView profileRequestManagementSendRequestTabText;
    private TextView profileRequestManagementAcceptRequestTabText;
    /**
     * One RecyclerView serves both tabs. Each successful load sets a new layout manager and puts
     * in the adapter for the active tab.
     */
    private RecyclerView profileRequestListView;
    private LinearLayout requestVideoListView;
    private RecyclerView requestVideoList;
    /**
     * Shown only when the loaded list is empty, with a message that depends on the tab.
     */
    private TextView profileRequestManagementEmptyText;

    //manager

    private UserRepository mUserRepository;
    private NetworkManager mNetworkManager;
    private FileManager mFileManager;
    private DialogManager mDialogManager;
    private PermissionManager mPermissionManager;
    private ToastManager mToastManager;

    //component
    private ProfileRequestSendAdapter mProfileRequestSendAdapter;
    private ProfileRequestAcceptAdapter mProfileRequestAcceptAdapter;
    private LoadingView mLoadingView;
    private Handler mProfileRequestManagementHandler;
    /**
     * True while the loading view is up, so repeated show or dismiss calls do nothing.
     */
    private boolean mIsLoading;
    private RecyclerScroll mProfileRequestScrollListener;
    /**
     * Rebuilt from scratch on each successful sent-list load and then handed to the send adapter.
     */
    ArrayList<ProfileRequestSendItem> mRequestSendList;
    ArrayList<ProfileRequestAcceptItem> mRequestAcceptList;
    /**
     * Set by a video row click and read by moveActivity(WatchActivity.class), which does nothing
     * unless both this and the type are non-null.
     */
    private String mWatchVideoId;
    private String mWatchVideoType;
    /**
     * Coordinates are kept as strings because they go back to the caller as string extras.
     */
    private String mLatitude;
    private String mLongitude;
    private boolean isVideoListOn = false;
    /**
     * The active tab. It also decides which adapter the scroll listener asks for more items.
     */
    private requestMode currentRequestMode;
    /**
     * Copied from currentRequestMode before the delayed load is posted: true loads the sent list,
     * false loads the accepted list.
     */
    private boolean mLoadingType;
    private enum requestMode {
        SEND,
        ACCEPT
    }

    /**
     * Accept id passed to the camera screen as a string. It stays "0" until a camera click on an
     * accepted row that has no upload sets it.
     */
    private String mCameraRequestAcceptId;

    @Override
    protected void onInitView() {
        // Binds every widget. The list and empty-text views are filled later, when a tab finishes
        // loading.
        setContentView(R.layout.activity_profile_request_management);
        profileRequestManagementTitle = findViewById(R.id.profile_request_management_title);
        profileRequestManagementBackButton = findViewById(R.id.profile_request_management_back_button);
        profileRequestManagementProfileName = findViewById(R.id.profile_request_management_profile_name_text);
        profileRequestManagementProfileLocation = findViewById(R.id.profile_request_management_profile_location_text);
        profileRequestManagementSendRequestTab = findViewById(R.id.profile_request_management_send_request_tab);
        profileRequestManagementAcceptRequestTab = findViewById(R.id.profile_request_management_accept_request_tab);
        profileRequestManagementSendRequestTabText = findViewById(R.id.profile_request_management_send_request_tab_text);
        profileRequestManagementAcceptRequestTabText = findViewById(R.id.profile_request_management_accept_request_tab_text);
        profileRequestManagementImg = findViewById(R.id.profile_request_management_img);
        profileRequestListView = findViewById(R.id.profile_request_list_view);
        requestVideoListView = findViewById(R.id.map_video_list_view);
        requestVideoList = findViewById(R.id.map_video_list);
        profileRequestManagementEmptyText = findViewById(R.id.profile_fixed_request_empty);

        // mFileManager is only created in onInitValue, so the saved profile bitmap is shown only
        // if that has already run and a bitmap exists.
        if (mFileManager != null) {
            Bitmap profileBmp = mFileManager.getProfileBmp();
            if (profileBmp != null) {
                profileRequestManagementImg.setImageBitmap(profileBmp);
            }
        }

        // Both preferences default to "", so with neither stored the label is just a single space.
        profileRequestManagementProfileLocation.setText(PreferenceManager.getString("user_location_country","")+" "+PreferenceManager.getString("user_location_city",""));
    }

    @Override
    protected void onInitEvent() {
        profileRequestManagementBackButton.setOnClickListener(this);
        profileRequestManagementSendRequestTab.setOnClickListener(this);
        profileRequestManagementAcceptRequestTab.setOnClickListener(this);
        // Attaches the scroll listener built in onInitValue. It only acts once the list has an
        // adapter.
        profileRequestListView.addOnScrollListener(mProfileRequestScrollListener);

        // TextView runs a marquee only while selected, so selecting these lets long titles scroll
        // if the layout sets marquee ellipsizing.
        profileRequestManagementTitle.setSelected(true);
        profileRequestManagementProfileName.setSelected(true);
        profileRequestManagementProfileLocation.setSelected(true);

        profileRequestManagementSendRequestTabText.setSelected(true);
        profileRequestManagementAcceptRequestTabText.setSelected(true);
    }

    @Override
    protected void onInitValue() {

        // The sent tab is the default, so the first changeRequestModeLayout call from onCreate
        // loads sent requests.
        currentRequestMode = requestMode.SEND;

        mProfileRequestSendAdapter = new ProfileRequestSendAdapter(this, this);
        mProfileRequestAcceptAdapter = new ProfileRequestAcceptAdapter(this, this);
        mNetworkManager = new NetworkManager(this);
        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);
        mToastManager = new ToastManager(this);
        // Camera and audio permission results come back through onResultPermission on this
        // activity.
        mPermissionManager = new PermissionManager(this, this);
        mProfileRequestScrollListener = new RecyclerScroll();
        mRequestSendList = new ArrayList<>();
        mRequestAcceptList = new ArrayList<>();
        mFileManager = new FileManager(this);
        // Stays "0" until a camera click on an accepted row stores that row's accept id.
        mCameraRequestAcceptId = "0";

        // The extra key is spelled "user_respository" here and in the camera intent, so both sides
        // must use that exact string.
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");
        mIsLoading = false;
        mLoadingView = new LoadingView(this);
        mProfileRequestManagementHandler = new Handler();
        // Starts false, but changeRequestModeLayout sets it from the mode before each load.
        mLoadingType = false;
    }

    private void changeRequestModeLayout() {
        // Shows the loading view first. The network callback or a refused request later calls
        // dismissLoading to hide it.
        showLoading();

        // The active tab's text is 14 sp in the enabled color and the other tab's is 12 sp in the
        // disabled color.
        if (currentRequestMode == requestMode.SEND) {
            profileRequestManagementSendRequestTabText.setTextSize(14);
            profileRequestManagementSendRequestTabText.setTextColor(getResources().getColor(R.color.profile_request_management_tab_enable_text_color));
            profileRequestManagementAcceptRequestTabText.setTextSize(12);
            profileRequestManagementAcceptRequestTabText.setTextColor(getResources().getColor(R.color.profile_request_management_tab_disable_text_color));

            mLoadingType = true;

            // The runnable reads mLoadingType when it runs, not when it is posted. If the tab
            // changes twice within 500 ms, both posted runs load the tab that was picked last.
            mProfileRequestManagementHandler.postDelayed(ProfileRequestManagementProcess, 500);

        } else if (currentRequestMode == requestMode.ACCEPT) {
            profileRequestManagementSendRequestTabText.setTextSize(12);
            profileRequestManagementSendRequestTabText.setTextColor(getResources().getColor(R.color.profile_request_management_tab_disable_text_color));
            profileRequestManagementAcceptRequestTabText.setTextSize(14);
            profileRequestManagementAcceptRequestTabText.setTextColor(getResources().getColor(R.color.profile_request_management_tab_enable_text_color));

            mLoadingType = false;

            mProfileRequestManagementHandler.postDelayed(ProfileRequestManagementProcess, 500);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids come from the generated R class, so each case matches one of the three views
        // that got this listener in onInitEvent.
        int viewId = v.getId();

        switch (viewId) {
            case R.id.profile_request_management_back_button:
                // A null target makes moveActivity finish this screen with a slide-back animation.
                moveActivity(null);
                break;

            case R.id.profile_request_management_send_request_tab:
                // Tapping the tab that is already active does not reload it.
                if (currentRequestMode != requestMode.SEND) {
                    currentRequestMode = requestMode.SEND;
                    changeRequestModeLayout();
                }
                break;

            case R.id.profile_request_management_accept_request_tab:
                if (currentRequestMode != requestMode.ACCEPT) {
                    currentRequestMode = requestMode.ACCEPT;
                    changeRequestModeLayout();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posted by changeRequestModeLayout; chooses the query from mLoadingType.
     */
    private Runnable ProfileRequestManagementProcess = new Runnable() {
        @Override
        public void run() {
            if (mLoadingType) {
                initRequestSendList();
            } else {
                initRequestAcceptList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository is read again here because the checks below need it. Its uid is the key
        // for both list queries.
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");

        // Without a repository or with a uid of zero or less the method returns before any tab
        // loads, and pageError closes the screen after 1.5 s.
        if (mUserRepository == null) {
            pageError();
            return;
        } else {
            if (mUserRepository.getUid() <= 0) {
                pageError();
                return;
            }
        }

        // Runs only after the repository checks pass, so the nickname comes from a valid
        // repository.
        profileRequestManagementProfileName.setText(mUserRepository.getNickName());

        // Starts the first load, for the sent tab set in onInitValue.
        changeRequestModeLayout();
    }

    private void initRequestSendList() {
        HttpClientProfileSendRequestQuery.ProfileSendRequestQueryRequest requestData = new HttpClientProfileSendRequestQuery.ProfileSendRequestQueryRequest();
        // Only the uid is sent; the server reply decides which requests are listed.
        requestData.uid = mUserRepository.getUid();

        HttpClientProfileSendRequestQuery mHttpClient = new HttpClientProfileSendRequestQuery(requestData, new HttpClientProfileSendRequestQuery.OnProcessProfileSendRequestQueryResponse() {
            @Override
            public void onResult(int httpResult, HttpClientProfileSendRequestQuery.ProfileSendRequestQueryResponse response) {
                // A list loads only when both HTTP 200 and result code 0 are returned. Otherwise
                // the failure handler gets the server code, or 0 when HTTP itself failed.
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 0) {
                        getRequestSendListSuccess(response);
                    } else {
                        getRequestSendListFailed(httpResult, response.result.code);
                    }
                } else {
                    getRequestSendListFailed(httpResult, 0);
                }

                // Runs after success or failure, so the loading view from changeRequestModeLayout
                // always goes away once a reply arrives.
                dismissLoading();
            }
        });

        // When the request cannot be sent, only the loading view is hidden. No error is shown and
        // the screen stays open.
        if (!mHttpClient.request()) {

            dismissLoading();
        }
    }

    private void getRequestSendListSuccess(HttpClientProfileSendRequestQuery.ProfileSendRequestQueryResponse data) {
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The accepted tab's adapter is cleared too. If this list turns out empty, the
        // RecyclerView keeps whatever adapter it had, and that one then shows no rows.
        mRequestSendList.clear();
        mProfileRequestAcceptAdapter.clearList();

        // request_count sets how many entries of data.request are read, so the array must hold at
        // least that many.
        if (data.request_count > 0) {
            profileRequestManagementEmptyText.setVisibility(View.GONE);

            for (int i = 0; i < data.request_count; i++) {
                if (!mRequestSendList.contains(data.request[i])) {
                    ProfileRequestSendItem requestSendItem = new ProfileRequestSendItem();

                    requestSendItem.setRequestId(data.request[i].id);
                    requestSendItem.setRequestTitle(data.request[i].title);
                    requestSendItem.setRequestDescription(data.request[i].video_request_description);
                    requestSendItem.setRequestDirection(data.request[i].video_request_direction);
                    requestSendItem.setRequestTag(data.request[i].video_request_tag);
                    requestSendItem.setRequestLatitude(data.request[i].video_request_latitude);
                    requestSendItem.setRequestLongitude(data.request[i].video_request_longitude);
                    requestSendItem.setRequestPlace(data.request[i].video_request_place);
                    requestSendItem.setRequestAddress(data.request[i].video_request_address);
                    requestSendItem.setRequestStartTime(data.request[i].video_request_start_time);
                    requestSendItem.setRequestEndTime(data.request[i].video_request_end_time);
                    requestSendItem.setRequestTimeOffset(data.request[i].video_request_time_offset);
                    requestSendItem.setRequestAcceptCount(data.request[i].video_request_accept_count);
                    requestSendItem.setRequestUploadCount(data.request[i].video_request_upload_count);

                    // video_request_upload_count sets how many uploaded videos are copied into the
                    // row's child list.
                    for (int j = 0; j < data.request[i].video_request_upload_count; j++) {
                        HttpClientProfileSendRequestQuery.VideoInfo tempVideo = data.request[i].video_request_upload[j];
                        ProfileRequestVideoItem item = new ProfileRequestVideoItem();
                        item.setId(tempVideo.id);
                        item.setVideoTitle(tempVideo.title);
                        item.setVideoThumbUrl(tempVideo.video_thumb_url);
                        item.setVideoLatitude(tempVideo.video_latitude);
                        item.setVideoLongitude(tempVideo.video_longitude);
                        item.setVideoDescription(tempVideo.video_description);
                        item.setVideoShootingTime(tempVideo.video_shooting_time);
                        item.setVideoViewCount(tempVideo.video_view_count);
                        item.setVideoUploaderName(tempVideo.video_uploader_name);
                        item.setVideoUploaderProfileImageUrl(tempVideo.video_uploader_profile_image_url);
                        item.setVideoUploadTag(tempVideo.video_upload_tag);
                        item.setVideoUploadType(tempVideo.video_upload_type);

                        requestSendItem.addRequestVideoUpload(item);
                    }

                    // Remaining seconds are the end time minus the current Unix time in seconds,
                    // clamped at 0. For example, end 1000 at now 940 gives "60", and end 900 gives
                    // "0".
                    int timeDiff = data.request[i].video_request_end_time - (int) (System.currentTimeMillis() / 1000L);
                    if (timeDiff < 0) {
                        requestSendItem.setRemainTime("0");
                    } else {
                        requestSendItem.setRemainTime(String.valueOf(timeDiff));
                    }

                    mRequestSendList.add(requestSendItem);
                }
            }
            // The layout and adapter are swapped in only when there are rows. An empty result just
            // shows the empty text.
            layout.setSmoothScrollbarEnabled(true);

            profileRequestListView.setLayoutManager(layout);
            profileRequestListView.setAdapter(mProfileRequestSendAdapter);
        } else {
            profileRequestManagementEmptyText.setVisibility(View.VISIBLE);
            profileRequestManagementEmptyText.setText(R.string.profile_fixed_request_send_empty_text);
        }

        // Called in both branches, so an empty reply still pushes an empty list to the send
        // adapter.
        mProfileRequestSendAdapter.updateList(mRequestSendList);
    }

    private void getRequestSendListFailed(int httpResult, int errCode) {
        // Any load failure, server code or HTTP error, shows the error toast and closes the
        // screen.
        pageError();
    }

    private void initRequestAcceptList() {
        HttpClientProfileAcceptRequestQuery.ProfileAcceptRequestQueryRequest requestData = new HttpClientProfileAcceptRequestQuery.ProfileAcceptRequestQueryRequest();
        requestData.uid = mUserRepository.getUid();

        HttpClientProfileAcceptRequestQuery mHttpClient = new HttpClientProfileAcceptRequestQuery(requestData, new HttpClientProfileAcceptRequestQuery.OnProcessProfileAcceptRequestQueryResponse() {
            @Override
            public void onResult(int httpResult, HttpClientProfileAcceptRequestQuery.ProfileAcceptRequestQueryResponse response) {
                // Same reply rule as the sent list: HTTP 200 and result code 0 are needed for
                // success.
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 0) {
                        getRequestAcceptListSuccess(response);
                    } else {
                        getRequestAcceptListFailed(httpResult, response.result.code);
                    }
                } else {
                    getRequestAcceptListFailed(httpResult, 0);
                }
                dismissLoading();
            }
        });

        // As with the sent list, a refused request only hides the loading view.
        if (!mHttpClient.request()) {
            dismissLoading();
        }
    }

    private void getRequestAcceptListSuccess(HttpClientProfileAcceptRequestQuery.ProfileAcceptRequestQueryResponse data) {
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Clearing the send adapter keeps the previous tab's rows from showing when this list is
        // empty and the old adapter stays attached.
        mRequestAcceptList.clear();
        mProfileRequestSendAdapter.clearList();

        if (data.accept_count > 0) {
            profileRequestManagementEmptyText.setVisibility(View.GONE);

            for (int i = 0; i < data.accept_count; i++) {
                if (!mRequestAcceptList.contains(data.accept[i])) {
                    ProfileRequestAcceptItem requestAcceptItem = new ProfileRequestAcceptItem();
                    // Each accepted row keeps three ids: the request it belongs to, its own accept
                    // id (used for cancel and camera), and an upload id that is 0 while nothing
                    // has been uploaded.
                    requestAcceptItem.setRequestId(data.accept[i].video_request_id);
                    requestAcceptItem.setAcceptId(data.accept[i].id);
                    requestAcceptItem.setAcceptUploadId(data.accept[i].video_accept_upload_id);
                    requestAcceptItem.setRequestTitle(data.accept[i].title);
                    requestAcceptItem.setRequestDescription(data.accept[i].video_request_description);
                    requestAcceptItem.setRequestDirection(data.accept[i].video_request_direction);
                    requestAcceptItem.setRequestTag(data.accept[i].video_request_tag);
                    requestAcceptItem.setRequestLatitude(data.accept[i].video_request_latitude);
                    requestAcceptItem.setRequestLongitude(data.accept[i].video_request_longitude);
                    requestAcceptItem.setRequestPlace(data.accept[i].video_request_place);
                    requestAcceptItem.setRequestAddress(data.accept[i].video_request_address);
                    requestAcceptItem.setRequestStartTime(data.accept[i].video_request_start_time);
                    requestAcceptItem.setRequestEndTime(data.accept[i].video_request_end_time);
                    requestAcceptItem.setRequestTimeOffset(data.accept[i].video_request_time_offset);
                    requestAcceptItem.setRequesterName(data.accept[i].video_requester_name);
                    requestAcceptItem.setRequesterProfileImageUrl(data.accept[i].video_requester_profile_image_url);

                    // Same clamped remaining-seconds calculation as the sent list.
                    int timeDiff = data.accept[i].video_request_end_time - (int) (System.currentTimeMillis() / 1000L);
                    if (timeDiff < 0) {
                        requestAcceptItem.setRemainTime("0");
                    } else {
                        requestAcceptItem.setRemainTime(String.valueOf(timeDiff));
                    }

                    mRequestAcceptList.add(requestAcceptItem);
                }
            }

            layout.setSmoothScrollbarEnabled(true);
            profileRequestListView.setLayoutManager(layout);
            profileRequestListView.setAdapter(mProfileRequestAcceptAdapter);
        } else {
            profileRequestManagementEmptyText.setVisibility(View.VISIBLE);
            profileRequestManagementEmptyText.setText(R.string.profile_fixed_request_accept_empty_text);
        }

        // Pushes the list whether it is empty or not.
        mProfileRequestAcceptAdapter.updateList(mRequestAcceptList);
    }

    private void getRequestAcceptListFailed(int httpResult, int errCode) {
        // Closes the screen after the error toast, the same as a failed sent-list load.
        pageError();
    }

    private void cancelRequestAccept(int acceptId) {
        HttpClientVideoAcceptUpdate.VideoAcceptUpdateRequest requestData = new HttpClientVideoAcceptUpdate.VideoAcceptUpdateRequest();

        // Only the accept id and the new status are sent. Status 0 is the value this screen treats
        // as a cancelled accept.
        requestData.id = acceptId;
        requestData.video_accept_status = 0;    //0: 요청 거절

        HttpClientVideoAcceptUpdate mHttpClient = new HttpClientVideoAcceptUpdate(requestData, new HttpClientVideoAcceptUpdate.onProcessVideoAcceptUpdateResponse() {
            @Override
            public void onResult(int httpResult, HttpClientVideoAcceptUpdate.VideoAcceptUpdateResponse response) {
                if (httpResult == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 0) {
                        // The response's own id, request id and status drive the removal, not the
                        // values that were sent.
                        getCancelRequestAcceptSuccess(response.id, response.video_accept_request_id, response.video_accept_status);
                    } else {
                        getCancelRequestAcceptFailed(httpResult, response.result.code);
                    }
                } else {
                    // A failed cancel reaches an empty handler, so the row stays and no message is
                    // shown.
                    getCancelRequestAcceptFailed(httpResult, 0);
                }
            }
        });

        // No loading view is used for a cancel, so nothing needs undoing when the request is
        // refused.
        if (!mHttpClient.request()) {

        }
    }

    private void getCancelRequestAcceptSuccess(int acceptId, int requestId, int acceptStatus) {
        // The row is removed only when the server confirms status 0.
        if (acceptStatus == 0) {
            mProfileRequestAcceptAdapter.removeItem(acceptId, requestId);

            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent mIntent = new Intent(this, MapBroadcastReceiver.class);
            // The request code is the accept id and the intent targets MapBroadcastReceiver.
            // AlarmManager cancels a pending alarm whose PendingIntent matches both, which stops
            // any reminder set for this accept.
            PendingIntent sender = PendingIntent.getBroadcast(this, acceptId, mIntent, 0);
            am.cancel(sender);
        }
    }

    private void getCancelRequestAcceptFailed(int httpResult, int errCode) {

    }

    private void pageError() {
        // The error toast appears right away; the screen closes 1.5 s later.
        mToastManager.showErrorMessage(getResources().getString(R.string.login_connect_server_error));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancels the toast before leaving so it does not outlive the screen.
                mToastManager.cancelMessage();

                moveActivity(null);
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // Back uses the same path as the back button so the views and lists are released first.
        moveActivity(null);
    }

    @Override
    protected void moveActivity(Class<?> cls) {
        // A null target finishes the screen. The other targets either return a result, open
        // another screen, or silently do nothing when a condition fails.
        if (cls == null) {
            // Views are nulled and both lists cleared before finish. Any callback that runs after
            // this finds no views.
            requestVideoListView = null;
            requestVideoList = null;
            profileRequestListView = null;

            mRequestSendList.clear();
            mRequestAcceptList.clear();

            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (cls == WatchActivity.class) {
            // Needs both a video id and a type from a video row click. Otherwise nothing happens.
            if (mWatchVideoId != null && mWatchVideoType != null) {
                Intent intent = new Intent(this, cls);

                // When "use_mobile" is true (the default), either Wi-Fi or mobile data is enough
                // to play. When it is false, only Wi-Fi is.
                if (PreferenceManager.getBoolean("use_mobile", true)) {
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI || mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);

                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);

                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        // The dialog type string reaches onDialogOk, which does nothing, so the
                        // dialog is purely informational.
                        mDialogManager.createDialog("mobile network", getResources().getString(R.string.network_not_connect));
                    }
                } else {
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);

                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);

                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else {
                        mDialogManager.createDialog("wifi network", getResources().getString(R.string.wifi_network_not_connect));
                    }
                }
            }
        } else if (cls == MapActivity.class) {
            // Returns the coordinates stored by a location click as RESULT_OK extras and closes
            // this screen.
            Intent intent = new Intent();
            intent.putExtra("latitude", mLatitude);
            intent.putExtra("longitude", mLongitude);

            setResult(Activity.RESULT_OK, intent);

            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (cls == CameraActivity.class) {
            // Opens the camera with the repository and the stored accept id. This screen stays
            // underneath.
            Intent intent = new Intent(this, cls);
            intent.putExtra("user_respository", mUserRepository);
            intent.putExtra("accept_id", mCameraRequestAcceptId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    @Override
    public void onDialogOk(String dialogType) {

    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onChangedNetworkState(int netWorkState) {

    }

    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedLocationState(int locationState) {

    }

    @Override
    public void onRequestSendLocationClick(ProfileRequestSendItem data) {
        // Coordinates are stored before moveActivity because that method reads the fields, not the
        // item.
        mLatitude = String.valueOf(data.getRequestLatitude());
        mLongitude = String.valueOf(data.getRequestLongitude());

        moveActivity(MapActivity.class);
    }

    @Override
    public void onRequestSendVideoListItemClick(ProfileRequestVideoItem data) {
        // The numeric id becomes a string for the "nid" extra, and the upload type becomes
        // "platform".
        mWatchVideoId = String.valueOf(data.getId());
        mWatchVideoType = data.getVideoUploadType();

        moveActivity(WatchActivity.class);
    }

    @Override
    public void onRequestSendExpandChild(int position) {
        try {
            // Scrolls the expanded row to the top of the list. Any exception is swallowed, so a
            // failed scroll leaves the list where it is.
            LinearLayoutManager profileLayoutManager = (LinearLayoutManager) profileRequestListView.getLayoutManager();
            profileLayoutManager.scrollToPositionWithOffset(position, 0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onVideoItemClick(ProfileRequestVideoItem data) {

    }

    @Override
    public void onVideoLocationClick(ProfileRequestVideoItem data) {

    }

    @Override
    public void onRequestAcceptLocationClick(ProfileRequestAcceptItem data) {
        mLatitude = String.valueOf(data.getRequestLatitude());
        mLongitude = String.valueOf(data.getRequestLongitude());

        moveActivity(MapActivity.class);
    }

    @Override
    public void onRequestAcceptCancelClick(ProfileRequestAcceptItem data) {
        // Only the accept id goes to the server; the row is removed when the reply comes back.
        int acceptId = data.getAcceptId();
        cancelRequestAccept(acceptId);
    }

    @Override
    public void onRequestAcceptCameraClick(ProfileRequestAcceptItem data) {
        // Current Unix time in seconds, the same unit as the request end time.
        int nowTime = (int) (System.currentTimeMillis() / 1000L);

        // A request whose end time has passed cannot be filmed. If the end time equals now, it is
        // still allowed: end 1000 at now 1000 passes, at now 1001 it is refused.
        if (data.getRequestEndTime() < nowTime) {
            mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_status_complete_text));
        } else {
            // Upload id 0 means nothing has been uploaded for this accept yet. Any other value
            // shows a message instead of opening the camera.
            if (data.getAcceptUploadId() == 0) {
                // Stored before the permission check because the camera intent is built later,
                // from this field.
                mCameraRequestAcceptId = String.valueOf(data.getAcceptId());
                cameraPermissionCheck();
            } else {
                mToastManager.showErrorMessage(getResources().getString(R.string.profile_fixed_request_accept_repicture_text));
            }
        }
    }

    @Override
    public void onRequestAcceptExpandChild(int position) {
        try {
            LinearLayoutManager profileLayoutManager = (LinearLayoutManager) profileRequestListView.getLayoutManager();
            profileLayoutManager.scrollToPositionWithOffset(position, 0);
        } catch (Exception e) {

        }
    }

    private void cameraPermissionCheck() {
        // When runtime checks apply, camera and audio permissions are requested. Otherwise access
        // is treated as granted.
        if (mPermissionManager.isPermissionCheck()) {
            String permissionList[] = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
            mPermissionManager.setPermissionList(permissionList);
            mPermissionManager.requestPermission();
        } else {
            LogManager.debug("This version is no need to check permission");
            onResultPermission(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is handed to mPermissionManager so it can evaluate the grant.
        mPermissionManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResultPermission(boolean result) {
        // Only a positive result opens the camera, using the accept id stored by the camera click.
        if (result) {
            moveActivity(CameraActivity.class);
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.map_camera_permission_toast_text));
        }
    }

    /**
     * Asks the active tab's adapter for more items when a drag starts while the last row is fully
     * visible.
     */
    class RecyclerScroll extends RecyclerView.OnScrollListener {
        /**
         * Set and cleared inside the same posted runnable on the main thread, so it only covers
         * the time refreshAddItem is running.
         */
        private boolean mRefreshing = false;

        public RecyclerScroll() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Acts only when a drag starts, not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (!mRefreshing) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // This is the last adapter position. The check below needs it above 0, so
                    // lists with one row never ask for more. With 5 rows it is 4, and the request
                    // fires when row 4 is fully visible.
                    int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;

                    if (itemTotalCount > 0) {
                        if (lastVisibleItemPosition == itemTotalCount) {
                            // Posting defers the adapter change until the current scroll callback
                            // has returned.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshing = true;
                                    if (currentRequestMode == requestMode.SEND) {
                                        mProfileRequestSendAdapter.refreshAddItem();
                                    } else if (currentRequestMode == requestMode.ACCEPT) {
                                        mProfileRequestAcceptAdapter.refreshAddItem();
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

    @Override
    protected void onResume() {
        // Both adapters are told about resume and pause, whichever one is attached.
        mProfileRequestSendAdapter.onResume();
        mProfileRequestAcceptAdapter.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Adapters are paused before the activity's own onPause runs.
        mProfileRequestSendAdapter.onPause();
        mProfileRequestAcceptAdapter.onPause();

        super.onPause();
    }

    private void showLoading() {
        // Shows the loading view only once and makes it non-cancelable, so the user cannot dismiss
        // it while a load runs.
        if (!mIsLoading) {
            if (mLoadingView != null) {
                mLoadingView.showProgress();
                mLoadingView.setCancelable(false);

                mIsLoading = true;
            }
        }
    }

    private void dismissLoading() {
        // Hides the loading view and clears the flag only if it is showing and exists, so extra
        // calls are harmless.
        if (mIsLoading) {
            if (mLoadingView != null) {
                mLoadingView.hideProgress();

                mIsLoading = false;
            }
        }
    }
}
