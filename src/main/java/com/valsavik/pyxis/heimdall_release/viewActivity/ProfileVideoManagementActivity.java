/*
 * Shows the user's profile with two tabs of videos: the user's own uploads, and videos sent to
 * requesters. Taps either open a player or return to the caller with coordinates. Choosing a tab
 * restyles the tab labels, shows a loading overlay and, 500 ms later, runs a runnable that queries
 * the server for that tab's list. The response fills one adapter, clears the other, and points the
 * shared RecyclerView at the filled one. A broadcast receiver registered in onCreate feeds upload
 * progress into the upload adapter, and a scroll listener asks the active adapter for more rows at
 * the end of the list. Exits go through moveActivity(null), which sets the activity result from
 * mResult, mLocationMove and the stored coordinates before finishing; server failures also end
 * there through pageError.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileSendVideoQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileUploadVideoQuery;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoUploadUpdate;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoSendAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoSendItem;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoUploadAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoUploadItem;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Acts as click listener for its own views, as listener for both adapters' item events and as
 * DialogManager's listener. The dialog, network and location callbacks are empty, so dismissing a
 * dialog here triggers no further action.
 */
public class ProfileVideoManagementActivity extends BaseActivity implements View.OnClickListener, ProfileVideoUploadAdapter.ProfileVideoUploadListener, ProfileVideoSendAdapter.ProfileVideoSendListener, DialogManager.DialogListener {
    private UserRepository mUserRepository;
    private CircleImageView profileVideoManagementImg;
    private TextView profileVideoManagementUserId;
    private TextView profileVideoManagementEmptyText;
    private TextView profileVideoManagementLocation;
    private TextView profileVideoManagementUploadVideoTabText;
    private TextView profileVideoManagementSendVideoTabText;
    private LinearLayout profileVideoManagementBackButton;
    private TextView profileVideoManagementTitleText;
    private RecyclerView profileVideoListView;

    /**
     * Posts ProfileVideoManagementProcess with a 500 ms delay; it is created in onInitValue and
     * bound to the looper of the thread that runs that hook.
     */
    private Handler mProfileVideoManagementHandler;
    /**
     * Holds the tab currently shown. It starts as UPLOAD in onInitValue, and onClick calls
     * changeVideoModeLayout only when it changes.
     */
    private videoMode currentVideoMode;

    private LinearLayout profileVideoManagementUploadVideoTab;
    private LinearLayout profileVideoManagementSendVideoTab;
    private ProfileVideoUploadAdapter mProfileVideoUploadAdapter;
    private ProfileVideoSendAdapter mProfileVideoSendAdapter;
    private RecyclerScroll mProfileVideoScrollListener;

    private FileManager mFileManager;
    private NetworkManager mNetworkManager;
    private ToastManager mToastManager;
    private DialogManager mDialogManager;

    /**
     * The video id and type handed to the player as the "nid" and "platform" extras; they are set
     * from the tapped item just before moveActivity(WatchActivity.class).
     */
    private String mWatchVideoId;
    private String mWatchVideoType;
    /**
     * Selects the result code on exit: false gives RESULT_CANCELED and true gives RESULT_OK.
     * onInitValue sets it to true and no method here assigns it again.
     */
    private boolean mResult;

    /**
     * Coordinates returned to the caller as strings, taken either from a tapped item or from the
     * player's result.
     */
    private String mLatitude;
    private String mLongitude;

    /**
     * When true, the RESULT_OK intent carries latitude and longitude. It is set by both location
     * taps and by a located result from the player.
     */
    private boolean mLocationMove;

    private LoadingView mLoadingView;
    /**
     * Tracks whether the overlay is up, so repeated showLoading or dismissLoading calls are
     * no-ops.
     */
    private boolean mIsLoading;

    /**
     * Chooses which list the delayed runnable loads: true for uploads, false for sent videos. The
     * runnable reads it when it runs, not when it is posted, so a quick switch between tabs loads
     * the tab chosen last.
     */
    private boolean mLoadingType;

    /**
     * Receives "FileUploadService" progress broadcasts. It is null until onCreate registers it and
     * is set back to null after unregistering, so the two unregister sites never release it twice.
     */
    BroadcastReceiver mReceiver;

    /**
     * Runs 500 ms after changeVideoModeLayout and starts the server query for the chosen tab; the
     * overlay shown before posting is dismissed by that query's callback.
     */
    private Runnable ProfileVideoManagementProcess = new Runnable() {
        @Override
        public void run() {
            if(mLoadingType)
                initVideoUploadList();
            else
                initVideoSendList();
        }
    };

    /**
     * Loads more rows when the user starts dragging while the last row is fully visible. Example:
     * with 10 items the last index is 9, so refreshAddItem is posted once
     * findLastCompletelyVisibleItemPosition returns 9. Lists of 0 or 1 item give a last index of
     * -1 or 0 and are skipped.
     */
    class RecyclerScroll extends RecyclerView.OnScrollListener {
        private boolean mRefreshing = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if(newState == RecyclerView.SCROLL_STATE_DRAGGING && !mRefreshing) {
                // The cast relies on the LinearLayoutManager installed by the list success
                // methods. When no row is fully visible the position is -1, which never equals a
                // last index above 0.
                int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1;

                if(itemTotalCount > 0) {
                    if(lastVisibleItemPosition == itemTotalCount) {
                        // Posting defers the adapter change until the scroll callback has
                        // returned, so the list is not altered while it is dispatching this event.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshing = true;

                                // Only the adapter of the current tab grows; the other one was
                                // cleared when this tab's list loaded.
                                if(currentVideoMode == videoMode.UPLOAD)
                                    mProfileVideoUploadAdapter.refreshAddItem();
                                else if(currentVideoMode == videoMode.SEND)
                                    mProfileVideoSendAdapter.refreshAddItem();

                                mRefreshing = false;
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onDialogOk(String type) {

    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onChangedNetworkState(int state) {

    }

    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedLocationState(int state) {

    }

    /**
     * Handles every exit and the jump to the player. With null it sets the caller's result and
     * finishes with a slide-out-right animation. With WatchActivity it opens the player for the
     * stored video if the network setting allows. Any other class does nothing.
     */
    @Override
    protected void moveActivity(Class<?> finishClass) {
        if(finishClass == null) {
            // This intent is only used as result data for the caller; nothing is started with it.
            Intent intent = new Intent(this, MapActivity.class);

            // Example: after a location tap, with mResult and mLocationMove both true, the caller
            // gets RESULT_OK plus "latitude" and "longitude" strings such as "1.5" and "2.5". With
            // mLocationMove false it gets RESULT_OK and no data.
            if(mResult == false) {
                this.setResult(RESULT_CANCELED);

            } else {
                if(mLocationMove) {
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);

                    this.setResult(RESULT_OK, intent);
                } else {
                    this.setResult(RESULT_OK);
                }
            }

            // The receiver registered in onCreate is released on this exit path or in onDestroy.
            if(mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            this.finish();

            // The transition override follows finish so that it replaces the default closing
            // animation.
            this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if(finishClass == WatchActivity.class) {
            Intent intent = new Intent(this, finishClass);
            // The repository read in onCreate is passed on under the same key, so the player
            // receives the same user.
            intent.putExtra("user_respository", mUserRepository);

            // onInitValue fills both fields with non-null values, and String.valueOf never yields
            // null, so this stops the launch only when a tapped item's getVideoType returned null.
            if(mWatchVideoId == null || mWatchVideoType == null) {
                return;
            }

            // With "use_mobile" true, which is also the value when unset, either Wi-Fi or mobile
            // data lets the player open. With it false only Wi-Fi does. When the check fails, a
            // dialog explains why and nothing is started.
            if (PreferenceManager.getBoolean("use_mobile", true)) {
                if(mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI || mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
                    intent.putExtra("nid", mWatchVideoId);
                    intent.putExtra("platform", mWatchVideoType);

                    // WATCH_REQUEST_CODE must match the case in onActivityResult that forwards a
                    // location picked in the player.
                    startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    mDialogManager.createDialog("mobile network", getResources().getString(R.string.network_not_connect));
                }
            } else {
                if(mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                    intent.putExtra("nid", mWatchVideoId);
                    intent.putExtra("platform", mWatchVideoType);

                    startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
                    mDialogManager.createDialog("wifi network", getResources().getString(R.string.wifi_network_not_connect));
                }
            }
        }
    }

    /**
     * Creates the helpers and defaults that onInitView, onCreate and the callbacks rely on. Both
     * adapters get this activity as their listener.
     */
    @Override
    protected void onInitValue() {
        currentVideoMode = videoMode.UPLOAD;

        mProfileVideoUploadAdapter = new ProfileVideoUploadAdapter(this, this);
        mProfileVideoUploadAdapter.setProfileVideoUploadListener(this);

        mProfileVideoSendAdapter = new ProfileVideoSendAdapter(this, this);
        mProfileVideoSendAdapter.setProfileVideoSendListener(this);

        mProfileVideoScrollListener = new RecyclerScroll();
        mFileManager = new FileManager(this);
        mNetworkManager = new NetworkManager(this);
        mToastManager = new ToastManager(this);

        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);

        // These non-null defaults pass the null check in moveActivity until an item overrides
        // them.
        mWatchVideoId = "0";
        mWatchVideoType = "heimdall";

        mResult = true;
        mLocationMove = false;

        mLoadingView = new LoadingView(this);

        mProfileVideoManagementHandler = new Handler();
        mLoadingType = false;
    }

    /**
     * Binds the views and fills the header from stored data. It reads mFileManager, so onInitValue
     * must run before it.
     */
    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_profile_video_management);

        profileVideoManagementTitleText = (TextView)findViewById(R.id.profile_video_management_title_text);
        profileVideoManagementBackButton = findViewById(R.id.profile_video_management_back_button);
        profileVideoManagementUploadVideoTab = findViewById(R.id.profile_video_management_upload_video_tab);
        profileVideoManagementSendVideoTab = findViewById(R.id.profile_video_management_send_video_tab);
        profileVideoManagementUploadVideoTabText = findViewById(R.id.profile_video_management_upload_video_tab_text);
        profileVideoManagementSendVideoTabText = findViewById(R.id.profile_video_management_send_video_tab_text);
        profileVideoListView = findViewById(R.id.profile_video_list_view);
        profileVideoManagementUserId = findViewById(R.id.profile_video_management_user_id);
        profileVideoManagementEmptyText = findViewById(R.id.profile_fixed_video_empty);
        profileVideoManagementLocation = findViewById(R.id.profile_video_management_location);
        profileVideoManagementImg = findViewById(R.id.profile_video_management_img);

        // Without a stored profile bitmap, the layout's own image stays.
        if (mFileManager != null) {
            Bitmap profileBmp = mFileManager.getProfileBmp();
            if (profileBmp != null) {
                profileVideoManagementImg.setImageBitmap(profileBmp);
            }
        }

        // Joins country and city with a space; with neither stored, the label is a single space.
        profileVideoManagementLocation.setText(PreferenceManager.getString("user_location_country", "") + " " +
                PreferenceManager.getString("user_location_city", ""));
    }

    /**
     * The scroll listener is attached once here and then serves whichever adapter a list load
     * installs later.
     */
    @Override
    protected void onInitEvent() {
        profileVideoManagementBackButton.setOnClickListener(this);
        profileVideoManagementUploadVideoTab.setOnClickListener(this);
        profileVideoManagementSendVideoTab.setOnClickListener(this);
        profileVideoListView.addOnScrollListener(mProfileVideoScrollListener);

        // A TextView must be selected for marquee ellipsizing to scroll; these labels are selected
        // once and never cleared.
        profileVideoManagementTitleText.setSelected(true);
        profileVideoManagementUploadVideoTabText.setSelected(true);
        profileVideoManagementSendVideoTabText.setSelected(true);
        profileVideoManagementUserId.setSelected(true);
        profileVideoManagementLocation.setSelected(true);
    }

    /**
     * Restyles the tabs so the active one is 14 sp in the enabled color and the other 12 sp in the
     * disabled color, then schedules the load. showLoading runs first, so the overlay covers the
     * 500 ms wait as well as the request.
     */
    private void changeVideoModeLayout() {
        showLoading();

        if(currentVideoMode == videoMode.UPLOAD) {
            profileVideoManagementUploadVideoTabText.setTextSize(14.0f);
            profileVideoManagementUploadVideoTabText.setTextColor(getResources().getColor(R.color.profile_video_management_tab_enable_text_color));

            profileVideoManagementSendVideoTabText.setTextSize(12.0f);
            profileVideoManagementSendVideoTabText.setTextColor(getResources().getColor(R.color.profile_video_management_tab_disable_text_color));

            mLoadingType = true;

            mProfileVideoManagementHandler.postDelayed(ProfileVideoManagementProcess, 500);
        } else if(currentVideoMode == videoMode.SEND) {
            profileVideoManagementUploadVideoTabText.setTextSize(12.0f);
            profileVideoManagementUploadVideoTabText.setTextColor(getResources().getColor(R.color.profile_video_management_tab_disable_text_color));

            profileVideoManagementSendVideoTabText.setTextSize(14.0f);
            profileVideoManagementSendVideoTabText.setTextColor(getResources().getColor(R.color.profile_video_management_tab_enable_text_color));

            mLoadingType = false;

            mProfileVideoManagementHandler.postDelayed(ProfileVideoManagementProcess, 500);
        }
    }

    /**
     * Back behaves like the system back key. Tapping the tab already shown does nothing, which
     * avoids a reload.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.profile_video_management_back_button:
                onBackPressed();
                break;
            case R.id.profile_video_management_upload_video_tab:
                if(currentVideoMode != videoMode.UPLOAD) {
                    currentVideoMode = videoMode.UPLOAD;
                    changeVideoModeLayout();
                }
                break;
            case R.id.profile_video_management_send_video_tab:
                if(currentVideoMode != videoMode.SEND) {
                    currentVideoMode = videoMode.SEND;
                    changeVideoModeLayout();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user comes from the launching intent under the key "user_respository"; a missing
        // user or a uid of 0 or less cannot be queried.
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");

        // pageError only schedules the exit 1500 ms later, so onCreate stops here.
        if(mUserRepository == null || mUserRepository.getUid() <= 0) {
            pageError();
            return;
        }

        // The first list load happens here, once the user is known, because both queries send its
        // uid.
        changeVideoModeLayout();

        profileVideoManagementUserId.setText(mUserRepository.getNickName());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileUploadService");

        // Each progress broadcast carries the upload id and the current and total byte counts;
        // missing extras are read as 0 and passed on unchanged.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int id = intent.getIntExtra("id", 0);
                long curr = intent.getLongExtra("curr", 0);
                long total = intent.getLongExtra("total", 0);

                if (mProfileVideoUploadAdapter != null) {
                    mProfileVideoUploadAdapter.refreshItemProgress(id, curr, total);
                }
            }
        };

        // The receiver is registered only after the uid check, so the error path leaves mReceiver
        // null and both unregister sites skip it.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Queries the current user's uploads. In the callback, HTTP 200 with result code 0 fills the
     * list, and any other status or code goes to pageError; the overlay is dismissed on both
     * paths.
     */
    private void initVideoUploadList() {
        HttpClientProfileUploadVideoQuery.ProfileUploadVideoQueryRequest requestArgs = new HttpClientProfileUploadVideoQuery.ProfileUploadVideoQueryRequest();
        requestArgs.uid = mUserRepository.getUid();

        HttpClientProfileUploadVideoQuery httpClient = new HttpClientProfileUploadVideoQuery(requestArgs, new HttpClientProfileUploadVideoQuery.OnProcessProfileUploadVideoQueryResponse() {
            @Override
            public void onResult(int statusCode, HttpClientProfileUploadVideoQuery.ProfileUploadVideoQueryResponse responseData) {
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    if(responseData.result.code == 0) {
                        getVideoUploadListSuccess(responseData);
                    } else {
                        getVideoUploadListFailed(statusCode, responseData.result.code);
                    }
                } else {
                    getVideoUploadListFailed(statusCode, 0);
                }

                dismissLoading();
            }
        });

        // A false return from request() also dismisses the overlay; the mIsLoading guard makes a
        // second dismissal harmless.
        if(!httpClient.request()) dismissLoading();
    }

    /**
     * Builds one item per entry and shows the upload adapter. The loop trusts upload_count, so the
     * response array must hold at least that many entries.
     */
    private void getVideoUploadListSuccess(HttpClientProfileUploadVideoQuery.ProfileUploadVideoQueryResponse responseData) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ArrayList<ProfileVideoUploadItem> videoUploadList = new ArrayList<>();
        // Clearing the other tab's adapter keeps the hidden tab from holding data until its own
        // next load.
        mProfileVideoSendAdapter.clearList();

        if(responseData.upload_count > 0) {
            profileVideoManagementEmptyText.setVisibility(View.GONE);

            for (int i = 0; i < responseData.upload_count; i++) {
                ProfileVideoUploadItem uploadItem = new ProfileVideoUploadItem();
                uploadItem.setVideoTitle(responseData.upload[i].title);
                uploadItem.setVideoDescription(responseData.upload[i].video_description);
                uploadItem.setVideoUploadId(responseData.upload[i].id);
                uploadItem.setVideoId(responseData.upload[i].video_id);
                uploadItem.setVideoType(responseData.upload[i].video_upload_type);
                uploadItem.setVideoLatitude(responseData.upload[i].video_latitude);
                uploadItem.setVideoLongitude(responseData.upload[i].video_longitude);
                uploadItem.setVideoCategory(responseData.upload[i].video_upload_tag);

                // An entry with video_upload_complete 0 is still uploading: it is marked "ing" and
                // gets no thumbnail. Any other value marks it finished and sets its thumbnail URL.
                // Example: complete 0 gives status "ing", complete 1 gives "" plus the thumb URL.
                if (responseData.upload[i].video_upload_complete == 0) {
                    uploadItem.setUploadStatus("ing");
                } else {
                    uploadItem.setUploadStatus("");
                    uploadItem.setVideoThumbUrl(responseData.upload[i].video_thumb_url);
                }

                videoUploadList.add(uploadItem);
            }
        } else {
            // An empty response shows the upload-specific empty text, but the adapter is still
            // installed below with an empty list.
            profileVideoManagementEmptyText.setVisibility(View.VISIBLE);
            profileVideoManagementEmptyText.setText(R.string.profile_fixed_video_upload_empty_text);
        }

        // A new layout manager and this adapter are installed on every load, replacing whatever
        // the other tab left. Only then is the list handed over.
        profileVideoListView.setLayoutManager(manager);
        profileVideoListView.setAdapter(mProfileVideoUploadAdapter);
        mProfileVideoUploadAdapter.updateList(videoUploadList);
    }

    /**
     * Both kinds of failure close the screen through pageError; the status and result codes are
     * not used.
     */
    private void getVideoUploadListFailed(int statusCode, int resultCode) {
        pageError();
    }

    /**
     * Follows the same request and callback pattern as initVideoUploadList, but for the sent list,
     * whose entries also carry the requester's name and image.
     */
    private void initVideoSendList() {
        HttpClientProfileSendVideoQuery.ProfileSendVideoQueryRequest requestArgs = new HttpClientProfileSendVideoQuery.ProfileSendVideoQueryRequest();
        requestArgs.uid = mUserRepository.getUid();

        HttpClientProfileSendVideoQuery httpClient = new HttpClientProfileSendVideoQuery(requestArgs, new HttpClientProfileSendVideoQuery.OnProcessProfileSendVideoQueryResponse() {
            @Override
            public void onResult(int statusCode, HttpClientProfileSendVideoQuery.ProfileSendVideoQueryResponse responseData) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    if (responseData.result.code == 0) {
                        getVideoSendListSuccess(responseData);
                    } else {
                        getVideoSendListFailed(statusCode, responseData.result.code);
                    }
                } else {
                    getVideoSendListFailed(statusCode, 0);
                }

                dismissLoading();
            }
        });

        if(!httpClient.request()) dismissLoading();
    }

    /**
     * Unlike uploads, every sent entry gets its thumbnail and has no in-progress state. The loop
     * trusts send_upload_count in the same way.
     */
    private void getVideoSendListSuccess(HttpClientProfileSendVideoQuery.ProfileSendVideoQueryResponse responseData) {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ArrayList<ProfileVideoSendItem> videoSendList = new ArrayList<>();
        mProfileVideoUploadAdapter.clearList();

        if(responseData.send_upload_count > 0) {
            profileVideoManagementEmptyText.setVisibility(View.GONE);

            for (int i = 0; i < responseData.send_upload_count; i++) {
                ProfileVideoSendItem sendItem = new ProfileVideoSendItem();
                sendItem.setVideoId(responseData.send_upload[i].video_id);
                sendItem.setVideoTitle(responseData.send_upload[i].title);
                sendItem.setVideoDescription(responseData.send_upload[i].video_description);
                sendItem.setRequesterName(responseData.send_upload[i].video_requester_name);
                sendItem.setRequesterProfileImageUrl(responseData.send_upload[i].video_requester_profile_image_url);
                sendItem.setVideoThumbUrl(responseData.send_upload[i].video_thumb_url);
                sendItem.setVideoType(responseData.send_upload[i].video_upload_type);
                sendItem.setVideoLatitude(responseData.send_upload[i].video_latitude);
                sendItem.setVideoLongitude(responseData.send_upload[i].video_longitude);
                sendItem.setVideoCategory(responseData.send_upload[i].video_upload_tag);
                videoSendList.add(sendItem);
            }
        } else {
            profileVideoManagementEmptyText.setVisibility(View.VISIBLE);
            profileVideoManagementEmptyText.setText(R.string.profile_fixed_video_download_empty_text);
        }

        profileVideoListView.setLayoutManager(manager);
        profileVideoListView.setAdapter(mProfileVideoSendAdapter);
        mProfileVideoSendAdapter.updateList(videoSendList);
    }

    /**
     * As with uploads, a failed sent-list query closes the screen.
     */
    private void getVideoSendListFailed(int statusCode, int resultCode) {
        pageError();
    }

    /**
     * Asks the server to set the upload's video_upload_status to 0, without showing an overlay. On
     * HTTP 200 with code 0 the row is removed from the upload adapter, using the id echoed in the
     * response.
     */
    private void deleteVideoUpload(final int uploadId) {
        HttpClientVideoUploadUpdate.VideoUploadUpdateRequest requestArgs = new HttpClientVideoUploadUpdate.VideoUploadUpdateRequest();
        requestArgs.id = uploadId;
        requestArgs.video_upload_status = 0;

        HttpClientVideoUploadUpdate httpClient = new HttpClientVideoUploadUpdate(requestArgs, new HttpClientVideoUploadUpdate.OnProcessVideoUploadUpdateResponse() {
            @Override
            public void onResult(int statusCode, HttpClientVideoUploadUpdate.VideoUploadUpdateResponse responseData) {
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    if(responseData.result.code == 0) {
                        getDeleteVideoUploadSuccess(responseData.id);
                    } else {
                        getDeleteVideoUploadFailed(statusCode, responseData.result.code);
                    }
                } else {
                    getDeleteVideoUploadFailed(statusCode, 0);
                }
            }
        });

        if(httpClient.request());
    }

    /**
     * removeItem receives the id field of the response rather than the id that was sent.
     */
    private void getDeleteVideoUploadSuccess(int uploadId) {
        mProfileVideoUploadAdapter.removeItem(uploadId);
    }

    private void getDeleteVideoUploadFailed(int statusCode, int resultCode) {

    }

    /**
     * Shows a connection error toast, then after 1500 ms cancels it and exits through
     * moveActivity(null). Because mResult is true, the caller still receives RESULT_OK, with
     * coordinates only if a location was picked earlier.
     */
    private void pageError() {
        mToastManager.showErrorMessage(getResources().getString(R.string.login_connect_server_error));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mToastManager.cancelMessage();
                moveActivity(null);
            }
        }, 1500);
    }

    /**
     * Routing back through moveActivity sets the result and releases the receiver before the
     * screen finishes.
     */
    @Override
    public void onBackPressed() {
        this.moveActivity(null);
    }

    @Override
    public void onUploadItemClick(ProfileVideoUploadItem item) {
        // Stored in fields rather than passed, because moveActivity reads them.
        mWatchVideoId = String.valueOf(item.getVideoId());
        mWatchVideoType = item.getVideoType();

        this.moveActivity(WatchActivity.class);
    }

    @Override
    public void onUploadLocationClick(ProfileVideoUploadItem item) {
        // Choosing a location returns straight to the caller with RESULT_OK and these coordinates.
        mLocationMove = true;

        mLatitude = String.valueOf(item.getVideoLatitude());
        mLongitude = String.valueOf(item.getVideoLongitude());

        this.moveActivity(null);
    }

    @Override
    public void onUploadDeleteClick(ProfileVideoUploadItem item) {
        deleteVideoUpload(item.getVideoUploadId());
    }

    /**
     * Scrolls the expanded row to the top of the list, with offset 0, so its child views come into
     * view.
     */
    @Override
    public void onVideoUploadExpandChild(int position) {
        try {
            ((LinearLayoutManager) profileVideoListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } catch (Exception e) { }
    }

    @Override
    public void onSendItemClick(ProfileVideoSendItem item) {
        mWatchVideoId = String.valueOf(item.getVideoId());
        mWatchVideoType = item.getVideoType();

        this.moveActivity(WatchActivity.class);
    }

    /**
     * Same as onUploadLocationClick, for a sent item.
     */
    @Override
    public void onSendLocationClick(ProfileVideoSendItem item) {
        mLocationMove = true;

        mLatitude = String.valueOf(item.getVideoLatitude());
        mLongitude = String.valueOf(item.getVideoLongitude());

        this.moveActivity(null);
    }

    @Override
    public void onVideoSendExpandChild(int position) {
        try {
            ((LinearLayoutManager) profileVideoListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } catch (Exception e) { }
    }

    /**
     * The adapters are told before the base class; onPause follows the same order.
     */
    @Override
    protected void onResume() {
        mProfileVideoUploadAdapter.onResume();
        mProfileVideoSendAdapter.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mProfileVideoUploadAdapter.onPause();
        mProfileVideoSendAdapter.onPause();

        super.onPause();
    }

    /**
     * Covers exits that do not pass through moveActivity(null); the null check skips a receiver
     * that was already released or never registered.
     */
    @Override
    protected void onDestroy() {
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Handles only the player's result. RESULT_OK with data means a location was chosen there, and
     * this screen finishes with those coordinates for its own caller. Extras missing from data
     * become null strings in the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case StaticValue.WATCH_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if(data != null) {
                        mLocationMove = true;

                        mLatitude = data.getStringExtra("latitude");
                        mLongitude = data.getStringExtra("longitude");

                        moveActivity(null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The two tabs; changeVideoModeLayout maps UPLOAD to mLoadingType true and SEND to false.
     */
    private enum videoMode {
        UPLOAD,
        SEND
    }

    /**
     * The overlay is not cancelable, so it stays until a query callback or a failed request()
     * dismisses it.
     */
    private void showLoading() {
        if(mIsLoading == false && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);

            mIsLoading = true;
        }
    }

    private void dismissLoading() {
        if(mIsLoading == true && mLoadingView != null) {
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }
}
