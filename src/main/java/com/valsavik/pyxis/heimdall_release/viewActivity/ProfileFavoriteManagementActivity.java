/*
 * Shows the bookmarked videos of the user passed in the launching intent and returns to its caller
 * with a result. onCreate reads that user, queries the bookmarks over HTTP and fills the adapter,
 * which reports row taps back through the listener methods. Tapping a video opens the watch screen
 * for a result, after a Wi-Fi or mobile-data check. When that screen returns, the activity either
 * passes coordinates on to its caller or drops a row that is no longer bookmarked. Going back,
 * tapping a location and a load error all end in moveActivity(null), which sets the result and
 * finishes.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.app.Activity;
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
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientProfileBookmarkVideoQuery;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.profile.ProfileFavoriteAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileFavoriteItem;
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
 * Acts as its own click, adapter and dialog listener, so row taps, the back button and dialog
 * buttons all land in methods of this class and share its fields.
 */
public class ProfileFavoriteManagementActivity extends BaseActivity implements View.OnClickListener, ProfileFavoriteAdapter.ProfileFavoriteListener, DialogManager.DialogListener {

    // Handler
    private Handler mProfileFavoriteManagementHandler;
    // View
    private LinearLayout profileFavoriteManagementBackButton;
    /**
     * Title, user, location and tab labels are put in the selected state in onInitEvent;
     * profileFavoriteEmpty is shown only when the query returns zero bookmarks.
     */
    private TextView profileFavoriteManagementFavoriteTabText, profileFavoriteManagementLocationText, profileFavoriteManagementUserId, profileFavoriteManagementTitleText, profileFavoriteEmpty;
    // RecyclerView
    private RecyclerView profileFavoriteListView;
    // Scroll
    private RecyclerScroll mProfileVideoScrollListener;
    // CircleImageView
    private CircleImageView profileFavoriteImg;
    // String
    private String mWatchVideoId, mWatchVideoType, mLatitude, mLongitude;
    // Int
    private int mFavoriteIndex;
    // boolean
    private boolean mResult, mLocationMove, mIsLoading;
    // Class
    private UserRepository mUserRepository;
    /**
     * One adapter instance lives for the whole activity; it is attached to the list only after a
     * non-empty response, and rows are removed from it when the watch screen reports a dropped
     * bookmark.
     */
    private ProfileFavoriteAdapter mProfileFavoriteAdapter;
    /**
     * Consulted only when a video is opened, to decide whether the current connection is allowed.
     */
    private NetworkManager mNetworkManager;
    private FileManager mFileManager;
    /**
     * Shows the network warning dialogs; its listener is this activity, whose dialog callbacks do
     * nothing.
     */
    private DialogManager mDialogManager;
    private ToastManager mToastManager;
    /**
     * Paired with mIsLoading so showLoading and dismissLoading act at most once per cycle.
     */
    private LoadingView mLoadingView;

    /**
     * Routes every exit from this screen: null finishes with a result for the caller, MapActivity
     * finishes with coordinates, and WatchActivity opens the player for a result instead of
     * finishing.
     */
    @Override
    protected void moveActivity(Class<?> cls) {
        // With mResult set, the result is RESULT_OK, and it carries latitude and longitude only
        // after a location was picked, here or in the watch screen.
        if (cls == null) {
            Intent intent = new Intent(ProfileFavoriteManagementActivity.this, MapActivity.class);
            if (!mResult) setResult(Activity.RESULT_CANCELED);
            else {
                // The intent built above is only used as result data, so its target class has no
                // effect on where the caller goes.
                if (mLocationMove) {
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    setResult(Activity.RESULT_OK, intent);
                }else setResult(Activity.RESULT_OK);
            }
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (cls == MapActivity.class) {
            Intent intent = new Intent();
            intent.putExtra("latitude", mLatitude);
            intent.putExtra("longitude", mLongitude);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (cls == WatchActivity.class) {
            // The user object is passed on under the same extra key that onCreate reads.
            Intent intent = new Intent(ProfileFavoriteManagementActivity.this, cls);
            intent.putExtra("user_respository", mUserRepository);
            // Both values start as "0" and "heimdall" in onInitValue, so this passes even before a
            // row is tapped.
            if (mWatchVideoId != null && mWatchVideoType != null) {
                // With the "use_mobile" preference on, which is also the default, Wi-Fi or mobile
                // data is accepted; otherwise only Wi-Fi is.
                if (PreferenceManager.getBoolean("use_mobile", true)) {
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI || mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);
                        intent.putExtra("index", mFavoriteIndex);
                        // WATCH_REQUEST_CODE must match the check in onActivityResult. The "index"
                        // extra is read back from the result to remove the row.
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else
                        mDialogManager.createDialog("mobile network", getResources().getString(R.string.network_not_connect));
                } else {
                    // Mobile data is refused here, so a user on mobile data with the preference
                    // off gets the Wi-Fi dialog and stays on this screen.
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI) {
                        intent.putExtra("nid", mWatchVideoId);
                        intent.putExtra("platform", mWatchVideoType);
                        intent.putExtra("index", mFavoriteIndex);
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else
                        mDialogManager.createDialog("wifi network", getResources().getString(R.string.wifi_network_not_connect));
                }
            }
        }
    }

    /**
     * Sets the defaults the rest of the class tests: mFavoriteIndex -1 means no row chosen,
     * mResult true makes every exit RESULT_OK, mLocationMove false means no coordinates to return.
     */
    @Override
    protected void onInitValue() {
        mProfileFavoriteAdapter = new ProfileFavoriteAdapter(this, this);
        mProfileFavoriteAdapter.setProfileFavoriteListener(this);
        mNetworkManager = new NetworkManager(this);
        mDialogManager = new DialogManager(this);
        mToastManager = new ToastManager(this);
        mDialogManager.setDialogListener(this);
        mProfileVideoScrollListener = new RecyclerScroll();
        mFileManager = new FileManager(this);
        mWatchVideoId = "0";
        mWatchVideoType = "heimdall";
        mFavoriteIndex = -1;
        mResult = true;
        mLocationMove = false;
        mIsLoading = false;
        mLoadingView = new LoadingView(this);
        mProfileFavoriteManagementHandler = new Handler();
    }

    @Override
    protected void onInitView() {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_profile_favorite_management);
        profileFavoriteManagementBackButton = findViewById(R.id.profile_favorite_management_back_button);
        profileFavoriteListView = findViewById(R.id.profile_favorite_list_view);
        profileFavoriteManagementUserId = findViewById(R.id.profile_favorite_management_user_id);
        profileFavoriteImg = findViewById(R.id.profile_favorite_management_img);
        profileFavoriteManagementTitleText = findViewById(R.id.profile_favorite_management_title_text);
        profileFavoriteManagementLocationText = findViewById(R.id.profile_favorite_management_location_text);
        profileFavoriteManagementFavoriteTabText = findViewById(R.id.profile_favorite_management_favorite_tab_text);
        profileFavoriteEmpty = findViewById(R.id.profile_fixed_favorites_empty);
        // 이미지가 있는 경우 가져옴
        if (mFileManager != null) {
            Bitmap profileBmp = mFileManager.getProfileBmp();
            if (profileBmp != null) profileFavoriteImg.setImageBitmap(profileBmp);
        }
        // Joins country and city with one space; if both preferences are unset the label shows
        // only that space.
        profileFavoriteManagementLocationText.setText(PreferenceManager.getString("user_location_country", "") + " " + PreferenceManager.getString("user_location_city", ""));
    }

    /**
     * Hooks the back button and the paging scroll listener to the views found in onInitView.
     */
    @Override
    protected void onInitEvent() {
        profileFavoriteManagementBackButton.setOnClickListener(this);
        profileFavoriteListView.addOnScrollListener(mProfileVideoScrollListener);
        profileFavoriteManagementUserId.setSelected(true);
        profileFavoriteManagementTitleText.setSelected(true);
        profileFavoriteManagementLocationText.setSelected(true);
        profileFavoriteManagementFavoriteTabText.setSelected(true);
    }

    /**
     * Only the back button is registered, so any other id falls through and does nothing.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.profile_favorite_management_back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The handler, views and adapter used here must already exist when super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");
        // Without a user or with a uid of zero or less there is nothing to query, so the screen
        // ends at once with RESULT_OK and the return skips all loading.
        if (mUserRepository == null || mUserRepository.getUid() <= 0) {
            moveActivity(null);
            return;
        }
        // The list is requested once right away and again by mProfileFavoriteManagementProcess 500
        // ms later, with the loading view shown in between.
        initFavoriteList();
        showLoading();
        mProfileFavoriteManagementHandler.postDelayed(mProfileFavoriteManagementProcess, 500);
        // 유저 정보 가져옴
        profileFavoriteManagementUserId.setText(mUserRepository.getNickName());
    }

    /**
     * Runs on the main thread through the activity's handler and simply repeats the bookmark
     * query.
     */
    private Runnable mProfileFavoriteManagementProcess = new Runnable() {
        @Override
        public void run() {
            initFavoriteList();
        }
    };

    /**
     * Builds a query keyed by the user's uid; the callback sends the response to the success or
     * failure path and then hides the loading view.
     */
    private void initFavoriteList() {
        // 즐겨찾기 조회
        HttpClientProfileBookmarkVideoQuery.ProfileBookmarkVideoQueryRequest requestArgs = new HttpClientProfileBookmarkVideoQuery.ProfileBookmarkVideoQueryRequest();
        requestArgs.uid = mUserRepository.getUid();

        // Build Http Connect
        HttpClientProfileBookmarkVideoQuery httpClient = new HttpClientProfileBookmarkVideoQuery(requestArgs, new HttpClientProfileBookmarkVideoQuery.OnProcessProfileBookmarkVideoQueryResponse() {
            @Override
            public void onResult(int httpCode, final HttpClientProfileBookmarkVideoQuery.ProfileBookmarkVideoQueryResponse responseData) {
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // A server result code of 0 means success; any other code goes to the failure
                    // path with that code, while a non-200 HTTP status passes 0 instead.
                    if (responseData.result.code == 0) getFavoriteListSuccess(responseData);
                    else getFavoriteListFailed(httpCode, responseData.result.code);
                } else getFavoriteListFailed(httpCode, 0);
                dismissLoading();
            }
        });
        // If the request cannot be started, the loading view is hidden here at once.
        if (!httpClient.request()) dismissLoading();
    }

    /**
     * Copies each of the first bookmark_count entries of the bookmark array into a
     * ProfileFavoriteItem, so the array must hold at least that many; for example a count of 3
     * reads indexes 0, 1 and 2.
     */
    private void getFavoriteListSuccess(HttpClientProfileBookmarkVideoQuery.ProfileBookmarkVideoQueryResponse responseData) {
        LinearLayoutManager mLinearLayoutManagerCategory = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ArrayList<ProfileFavoriteItem> favoriteList = new ArrayList<>();
        // For a count of zero the list gets no layout manager or adapter and only the empty label
        // is shown.
        if (responseData.bookmark_count > 0) {
            for (int i = 0; i < responseData.bookmark_count; i++) {
                ProfileFavoriteItem favoriteItem = new ProfileFavoriteItem();
                favoriteItem.setBookmarkId(responseData.bookmark[i].id);
                favoriteItem.setVideoTitle(responseData.bookmark[i].title);
                favoriteItem.setVideoDescription(responseData.bookmark[i].video_description);
                favoriteItem.setUploaderName(responseData.bookmark[i].video_uploader_name);
                favoriteItem.setVideoThumbUrl(responseData.bookmark[i].video_thumb_url);
                favoriteItem.setUploaderProfileImageUrl(responseData.bookmark[i].video_uploader_profile_image_url);
                favoriteItem.setVideoId(responseData.bookmark[i].video_id);
                favoriteItem.setVideoType(responseData.bookmark[i].video_upload_type);
                favoriteItem.setVideoLatitude(responseData.bookmark[i].video_latitude);
                favoriteItem.setVideoLongitude(responseData.bookmark[i].video_longitude);
                favoriteItem.setVideoCategory(responseData.bookmark[i].video_upload_tag);
                favoriteList.add(favoriteItem);
            }
            // The layout manager is attached here, before the adapter, so onFavoriteExpandChild
            // and RecyclerScroll find a LinearLayoutManager.
            profileFavoriteListView.setLayoutManager(mLinearLayoutManagerCategory);
            profileFavoriteListView.setAdapter(mProfileFavoriteAdapter);
            mProfileFavoriteAdapter.updateList(favoriteList);
        } else profileFavoriteEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Both codes are ignored; every failure shows the same error and leaves the screen.
     */
    private void getFavoriteListFailed(final int httpCode, final int returnCode) {
        pageError();
    }

    /**
     * Shows the error toast, then after 1.5 seconds cancels it and leaves through
     * moveActivity(null).
     */
    private void pageError() {
        mToastManager.showErrorMessage(getResources().getString(R.string.login_connect_server_error));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mToastManager.cancelMessage();
                moveActivity(null);
            }
        }, 1500);
    }

    /**
     * Replaces the default back handling so the result is set before finishing.
     */
    @Override
    public void onBackPressed() {
        moveActivity(null);
    }

    @Override
    public void onFavoriteDeleteClick(ProfileFavoriteItem item) {

    }

    /**
     * Stores the tapped row's video id as a string, its type and its adapter position, which is
     * sent to the watch screen as "index" and read back on return.
     */
    @Override
    public void onFavoriteItemClick(ProfileFavoriteItem item, int position) {
        mWatchVideoId = String.valueOf(item.getVideoId());
        mWatchVideoType = item.getVideoType();
        mFavoriteIndex = position;
        moveActivity(WatchActivity.class);
    }

    /**
     * Sets mLocationMove so moveActivity(null) returns these coordinates, converted to strings, to
     * the caller.
     */
    @Override
    public void onFavoriteLocationClick(ProfileFavoriteItem item) {
        mLocationMove = true;
        mLatitude = String.valueOf(item.getVideoLatitude());
        mLongitude = String.valueOf(item.getVideoLongitude());
        moveActivity(null);
    }

    /**
     * An offset of 0 moves the expanded row's top to the top of the list.
     */
    @Override
    public void onFavoriteExpandChild(int position) {
        try {
            ((LinearLayoutManager) profileFavoriteListView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } catch (Exception e) {
            // 스크롤 실패는 무시
        }
    }

    /**
     * The network dialogs only inform, so neither button needs handling.
     */
    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogOk(String tag) {

    }

    /**
     * Network and location changes are not tracked here; the connection is checked only when a
     * video is opened.
     */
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
     * The adapter's resume and pause calls run before the matching super call.
     */
    @Override
    protected void onResume() {
        mProfileFavoriteAdapter.onResume();
        mProfileFavoriteAdapter.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mProfileFavoriteAdapter.onPause();
        mProfileFavoriteAdapter.onPause();
        super.onPause();
    }

    /**
     * Handles only WATCH_REQUEST_CODE; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaticValue.WATCH_REQUEST_CODE) {
            // The watch screen returned coordinates, and if either one is present this screen
            // finishes as well so they reach its own caller.
            if (resultCode == RESULT_OK && data != null) {
                mLocationMove = true;
                mLatitude = data.getStringExtra("latitude");
                mLongitude = data.getStringExtra("longitude");
                if (mLatitude != null || mLongitude != null) moveActivity(null);
            } else if (resultCode == RESULT_CANCELED && data != null) {
                // 비디오가 북마크 되었는지 안되었는지 여기서 판단.
                if (data.getStringExtra("bookmarker") != null) {
                    // 북마크가 해제된 항목은 리스트에서 즉시 제거
                    if (data.getStringExtra("bookmarker").equals("0")) {
                        // The index is the position sent with WATCH_REQUEST_CODE. -1 means it was
                        // not returned.
                        int index = data.getIntExtra("index", -1);
                        // A negative index, including the -1 default, leaves the list unchanged.
                        if(index > -1) mProfileFavoriteAdapter.removeItem(index);
                    }
                }
            }
        }
    }

    /**
     * The mIsLoading guard makes repeated calls harmless, and the view is made non-cancelable so
     * it cannot be dismissed while the query runs.
     */
    private void showLoading() {
        if (!mIsLoading && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }

    /**
     * A second call after the view is hidden, for example one from each of the two queries, does
     * nothing.
     */
    private void dismissLoading() {
        if (mIsLoading && mLoadingView != null) {
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }

    /**
     * Asks the adapter for more rows when the user starts dragging while the last row is fully
     * visible.
     */
    class RecyclerScroll extends RecyclerView.OnScrollListener {
        private boolean mRefreshing;

        public RecyclerScroll() {
            super();
            mRefreshing = false;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // State 1 is RecyclerView's dragging state, so the check runs when a drag begins, not
            // on every scroll offset.
            if (newState == 1 && !mRefreshing) {
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int itemTotalCount = recyclerView.getAdapter().getItemCount() - 1; // 마지막 항목의 인덱스
                // itemTotalCount is the last index, so a list needs at least two rows; with 5 rows
                // the last index is 4 and a fully visible row 4 triggers the load.
                if (itemTotalCount > 0) {
                    if (lastVisibleItemPosition == itemTotalCount) {
                        // The load is posted so it runs after the current scroll callback;
                        // mRefreshing is true only while refreshAddItem runs.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshing = true;
                                mProfileFavoriteAdapter.refreshAddItem();
                                mRefreshing = false;
                            }
                        });
                    }
                }
            }
        }
    }
}
