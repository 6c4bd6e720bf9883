/*
 * Lets the user search either places or videos, and returns a chosen location to the activity that
 * started it. getIntentData reads the "goal" extra into mSearchMode: "search" returns coordinates,
 * and "active_area" saves a place through AccountUtil. Typed text is debounced through
 * mSearchHandler, then sent to PlaceManager's filter (answered in onPublishResults) or to
 * SearchManager (answered in onReceivedVideoListComplete). Tapping a place fetches its
 * coordinates, which arrive in onReceivePlace. Every exit goes through moveActivity(null), which
 * reads mResult, mSearchMode and the stored coordinates. While bProcessing is true, touches,
 * clicks and back presses are ignored.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.search.SearchListener;
import com.valsavik.pyxis.heimdall_release.search.SearchManager;
import com.valsavik.pyxis.heimdall_release.search.SearchMapAdapter;
import com.valsavik.pyxis.heimdall_release.search.SearchMapItem;
import com.valsavik.pyxis.heimdall_release.search.SearchVideoAdapter;
import com.valsavik.pyxis.heimdall_release.search.SearchVideoItem;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PlaceManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The activity registers itself as the listener for its managers, adapters and views, so all
 * callbacks arrive at the methods of this class.
 */
public class SearchActivity extends BaseActivity implements PlaceManager.PlaceListener, AccountListener, SearchMapAdapter.SearchMapListener, SearchVideoAdapter.SearchVideoListener, View.OnClickListener, SearchListener, DialogManager.DialogListener, View.OnTouchListener
{
    private PlaceManager mPlaceManager;
    private SearchMapAdapter mSearchMapAdapter;
    private SearchManager mSearchManager;
    private SearchVideoAdapter mSearchVideoAdapter;
    private ToastManager mToastManager;
    private CircleImageView searchCancelButtonEffect;
    private ImageView searchRegionButtonImage;
    private ImageView searchVideoButtonImage;
    private TextView searchCancelButtonText;
    private TextView searchClassficationRegionButtonText;
    private TextView searchClassficationVideoButtonText;
    private TextView searchResultCount;
    private AutoCompleteTextView searchInputEdittext;
    private FrameLayout searchCancelButton;
    private LinearLayout searchInputTextDeleteButton;
    private LinearLayout searchRegionButton;
    private LinearLayout searchTypeLayout;
    private LinearLayout searchVideoButton;
    private RecyclerView searchListView;

    /**
     * mResult decides whether leaving reports RESULT_OK or RESULT_CANCELED. mLatitude and
     * mLongitude hold the last coordinates, taken from a place lookup or from a video item.
     */
    private PreferenceManager mPreferenceManager;
    private Handler mHandler;
    private String mVideoId;
    private Handler mSearchHandler;
    private Runnable mSearchProcess;
    /**
     * Time of the last accepted list tap. Map and video clicks share it, so the one-second guard
     * applies across both lists.
     */
    private long mLastClickTime;
    private NetworkManager mNetworkManager;
    private DialogManager mDialogManager;

    private ArrayList<SearchVideoItem> mVideoList;

    /**
     * True only while an active-area update is in flight: it is set in onReceivePlace and cleared
     * in onUpdateActiveAreaComplete or onError.
     */
    private boolean bProcessing;

    private searchMode currentSearchMode;

    // 현재 검색 모드 (장소, 영상)
    public enum searchMode
    {
        MAP, VIDEO
    }

    /**
     * True for the "search" goal and false for "active_area". mActiveIndex, mActiveId and
     * mLocationName are used only in the false case.
     */
    private boolean mSearchMode;
    private int mActiveIndex;
    private String mActiveId;
    private String mLocationName;
    private boolean mResult;
    private String mLatitude;
    private String mLongitude;
    private AccountUtil mAccountUtil;
    /**
     * Tracks whether mLoadingView is showing, so showLoading and dismissLoading act only once per
     * show/hide pair.
     */
    private boolean mLoading;
    private LoadingView mLoadingView;

    @Override
    protected void moveActivity(Class<?> cls)
    {
        // A null class means "leave this screen". If mResult is false the caller gets
        // RESULT_CANCELED, otherwise RESULT_OK.
        if (cls == null)
        {
            if (!mResult)
            {
                setResult(RESULT_CANCELED);
                finish();
            } else
            {
                // Only the place-search goal attaches coordinates. In the active-area goal the
                // data was already saved through saveActiveAreaData before finishing.
                if (mSearchMode)
                {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", mLatitude);
                    intent.putExtra("longitude", mLongitude);
                    setResult(RESULT_OK, intent);
                } else
                {
                    setResult(RESULT_OK);
                }
                finish();
            }
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (cls == WatchActivity.class)
        {
            // mVideoId is set by onVideoItemClick just before this call. Without it, nothing
            // happens.
            if (mVideoId != null)
            {
                Intent intent = new Intent(this, cls);
                // With the "use_mobile" preference on (default true), either mobile data or Wi-Fi
                // is enough to play. With it off, only Wi-Fi is accepted.
                if (PreferenceManager.getBoolean("use_mobile", true))
                {
                    // 2: Wi-Fi, 1: mobile connection
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE ||
                            mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI)
                    {
                        intent.putExtra("nid", mVideoId);
                        intent.putExtra("platform", "heimdall");
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else
                    {
                        // The dialog type string is passed to DialogManager. onDialogOk and
                        // onDialogCancel in this class do nothing with it.
                        mDialogManager.createDialog("mobile network", getResources().getString(R.string.network_not_connect));
                    }
                } else
                {
                    if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI)
                    {
                        intent.putExtra("nid", mVideoId);
                        intent.putExtra("platform", "heimdall");
                        startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                    } else
                    {
                        mDialogManager.createDialog("wifi network", getResources().getString(R.string.wifi_network_not_connect));
                    }
                }
            }
        }
    }

    @Override
    protected void onInitValue()
    {
        // mResult starts false so that any early exit, including one from getIntentData, reports
        // RESULT_CANCELED.
        mResult = false;
        getIntentData();
        mHandler = new Handler();

        mSearchHandler = new Handler();
        // Search Manager 생성 및 설정
        mSearchManager = new SearchManager(this);
        mSearchManager.setSearchListener(this);

        mPlaceManager = new PlaceManager(this, this);
        mPlaceManager.setSearchMode(mSearchMode);

        mNetworkManager = new NetworkManager(this);

        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);

        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);

        // 검색 초기 모드 (장소)
        currentSearchMode = searchMode.MAP;

        bProcessing = false;

        mLoadingView = new LoadingView(this);
        mLoading = false;
    }

    @Override
    protected void onInitView()
    {
        setContentView(R.layout.activity_search);
        searchInputEdittext = findViewById(R.id.search_input_edittext);
        searchRegionButton = findViewById(R.id.search_region_button);
        searchVideoButton = findViewById(R.id.search_video_button);
        searchInputTextDeleteButton = findViewById(R.id.search_input_text_delete_button);
        searchCancelButton = findViewById(R.id.search_cancel_button);
        searchCancelButtonEffect = findViewById(R.id.search_cancel_button_effect);
        searchRegionButtonImage = findViewById(R.id.search_region_button_image);
        searchVideoButtonImage = findViewById(R.id.search_video_button_image);
        searchResultCount = findViewById(R.id.search_result_count);

        searchListView = findViewById(R.id.search_list_view);

        searchTypeLayout = findViewById(R.id.search_type_layout);
        searchCancelButtonText = findViewById(R.id.search_cancel_button_text);
        searchClassficationRegionButtonText = findViewById(R.id.search_classfication_region_button_text);
        searchClassficationVideoButtonText = findViewById(R.id.search_classfication_video_button_text);

        // In the active-area goal the place/video toggle is hidden, so only place search can be
        // used there.
        if (!mSearchMode)
        {
            searchTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitEvent()
    {
        searchRegionButton.setOnClickListener(this);
        searchVideoButton.setOnClickListener(this);
        searchInputTextDeleteButton.setOnClickListener(this);
        // The cancel button uses a touch listener instead of a click listener so that onTouch can
        // show and hide its press effect.
        searchCancelButton.setOnTouchListener(this);

        searchCancelButtonText.setSelected(true);
        searchClassficationRegionButtonText.setSelected(true);
        searchClassficationVideoButtonText.setSelected(true);

        searchInputEdittext.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(final CharSequence search, int start, int before, final int count)
            {
                // The delete button follows the text length on every change.
                deleteEnable(search.length());
                // Empty text clears the adapter of the current mode and resets the count. No new
                // search is scheduled for empty text.
                if (search.toString().length() == 0)
                {
                    if(currentSearchMode == searchMode.VIDEO) {
                        if(mSearchVideoAdapter != null) {
                            mSearchVideoAdapter.clearList();
                        }
                    } else if(currentSearchMode == searchMode.MAP) {
                        if(mSearchMapAdapter != null) {
                            mSearchMapAdapter.clearList();
                        }
                    } else {
                        LogManager.error("Search map adapter is null");
                    }
                    searchResultCount.setText("0");
                } else if (search.toString().length() > 0)
                {
                    LogManager.error(search.toString());
                    if (currentSearchMode == searchMode.VIDEO)
                    {
                        // The runnable converts search to a string when it fires and skips the
                        // search if that string is empty. mSearchVideoAdapter exists here because
                        // entering VIDEO mode runs initSearchVideoList.
                        mSearchProcess = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!search.toString().equals("") && search != null)
                                {
                                    mSearchVideoAdapter.clearList();
                                    mSearchManager.searchVideoList(search.toString());
                                }
                            }
                        };
                        setDuplicateEvent();
                    }
                    else if (currentSearchMode == searchMode.MAP)
                    {
                        // Place results do not come back from this call. PlaceManager reports them
                        // later through onPublishResults.
                        mSearchProcess = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!search.toString().equals("") && search != null)
                                {
                                    if (mPlaceManager != null)
                                    {
                                        mPlaceManager.getFilter().filter(search.toString());
                                    }
                                }
                            }
                        };
                        setDuplicateEvent();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    /**
     * Debounces searching: any pending search is removed before the newest one is posted 500 ms
     * later. Typing five letters 100 ms apart therefore runs a single search, 500 ms after the
     * last letter.
     */
    private void setDuplicateEvent()
    {
        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler.postDelayed(mSearchProcess, 500);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        boolean result = false;
        // All events are consumed (true) when not processing. During an update they return false
        // and nothing reacts.
        if (!bProcessing)
        {
            switch (view.getId())
            {
                case R.id.search_cancel_button:
                    switch (motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            searchCancelButtonEffect.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            searchCancelButtonEffect.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP:
                            searchCancelButtonEffect.setVisibility(View.GONE);
                            // The button's bounds are in parent coordinates, so the view-local
                            // touch point is shifted by view.getX()/getY(). For example, a button
                            // at left 20 touched at local x 10 gives 30, which lies inside the
                            // rect, so back runs only when the finger is lifted over the button.
                            Rect rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                            if (rect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY())))
                            {
                                onBackPressed();
                            }
                            break;
                    }
                    break;
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view)
    {
        if (!bProcessing)
        {
            int id = view.getId();
            switch (id)
            {
                // Setting null text fires onTextChanged with length 0, which clears the list and
                // hides this button.
                case R.id.search_input_text_delete_button:
                    searchInputEdittext.setText(null);
                    break;
                case R.id.search_region_button:
                    // Pressing the tab that is already active does nothing, so current results are
                    // kept.
                    if (currentSearchMode != searchMode.MAP)
                    {
                        currentSearchMode = searchMode.MAP;
                        searchRegionButtonImage.setImageResource(R.drawable.search_select_button);
                        searchVideoButtonImage.setImageResource(R.drawable.search_unselect_button);
                        searchInputEdittext.setHint(R.string.search_inputbar_region_hint_text);
                        // The mode is already switched here, so the text watcher clears the
                        // adapter for the new mode.
                        searchInputEdittext.setText(null);
                        searchResultCount.setText("0");
                        // A fresh, empty adapter replaces the previous one on the RecyclerView.
                        initSearchMapList();
                    }
                    break;
                case R.id.search_video_button:
                    if (currentSearchMode != searchMode.VIDEO)
                    {
                        currentSearchMode = searchMode.VIDEO;
                        searchRegionButtonImage.setImageResource(R.drawable.search_unselect_button);
                        searchVideoButtonImage.setImageResource(R.drawable.search_select_button);
                        searchInputEdittext.setHint(R.string.search_inputbar_video_hint_text);
                        searchInputEdittext.setText(null);
                        searchResultCount.setText("0");
                        initSearchVideoList();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // searchListView must already be bound when super.onCreate returns, because the next line
        // uses it.
        super.onCreate(savedInstanceState);
        initSearchMapList();
    }

    /**
     * Builds a new place adapter each time it is called, registers this activity for its clicks,
     * and attaches it with a vertical layout and an empty list.
     */
    private void initSearchMapList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ArrayList<SearchMapItem> mapList = new ArrayList<>();
        mSearchMapAdapter = new SearchMapAdapter(SearchActivity.this);
        mSearchMapAdapter.setSearchMapListener(SearchActivity.this);
        searchListView.setLayoutManager(layoutManager);
        searchListView.setAdapter(mSearchMapAdapter);
        mSearchMapAdapter.updateList(mapList);
    }

    /**
     * Same setup as initSearchMapList, but for videos. It runs when VIDEO mode is selected, and
     * onReceivedVideoListComplete repeats the setup.
     */
    private void initSearchVideoList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        ArrayList<SearchVideoItem> videoList = new ArrayList<>();
        mSearchVideoAdapter = new SearchVideoAdapter(SearchActivity.this);
        mSearchVideoAdapter.setSearchVideoListener(SearchActivity.this);
        searchListView.setLayoutManager(layoutManager);
        searchListView.setAdapter(mSearchVideoAdapter);
        mSearchVideoAdapter.updateList(videoList);
    }

    /**
     * 입력창 내용 삭제 버튼 관리
     */
    private void deleteEnable(int length)
    {
        // INVISIBLE rather than GONE keeps the button's space, so the input bar does not shift as
        // text appears or disappears.
        if (length > 0)
        {
            searchInputTextDeleteButton.setVisibility(View.VISIBLE);
            searchInputTextDeleteButton.setEnabled(true);
            searchInputTextDeleteButton.setClickable(true);
        } else
        {
            searchInputTextDeleteButton.setVisibility(View.INVISIBLE);
            searchInputTextDeleteButton.setEnabled(false);
            searchInputTextDeleteButton.setClickable(false);
        }
    }

    private void getIntentData()
    {
        Intent receivedIntent = getIntent();

        String goal = receivedIntent.getExtras().getString("goal");

        // A missing or unknown goal finishes the activity at once, with RESULT_CANCELED because
        // mResult was just set false.
        if (goal != null)
        {
            if (goal.equals("search"))
            {
                mSearchMode = true;
            } else if (goal.equals("active_area"))
            {
                mSearchMode = false;
                // The index defaults to 0. Since onReceivePlace requires a nonzero index, a
                // missing index means no update is ever sent.
                mActiveIndex = receivedIntent.getIntExtra("index", 0);
                mActiveId = receivedIntent.getStringExtra("id");
            } else
            {
                moveActivity(null);
            }
        } else
        {
            moveActivity(null);
        }

    }

    /**
     * Called by PlaceManager after getLocationByID, with coordinates given as strings. They are
     * stored before branching so that either exit path can use them.
     */
    @Override
    public void onReceivePlace(String latitude, String longitude, String title, String snippet, long timestamp)
    {
        mLatitude = latitude;
        mLongitude = longitude;

        if (mSearchMode)
        {
            mResult = true;
            moveActivity(null);
        } else
        {
            if (!bProcessing)
            {
                // All four values must be present. mLocationName comes only from onMapItemClick,
                // and index 0 counts as missing; otherwise the result is dropped silently.
                if (mActiveId != null &&
                        mActiveIndex != 0 &&
                        mLocationName != null &&
                        mAccountUtil != null)
                {
                    // Locks the screen and shows the loading view until onUpdateActiveAreaComplete
                    // or onError clears the lock.
                    bProcessing = true;
                    showLoading();
                    // The request is sent through a Handler message delayed by 500 ms, not called
                    // directly.
                    Handler jHandler = new Handler()
                    {
                        @Override
                        public void handleMessage(Message msg)
                        {
                            super.handleMessage(msg);
                            mAccountUtil.requestUpdateActiveArea(mActiveId, mActiveIndex, mLatitude, mLongitude, mLocationName);
                        }
                    };
                    jHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    }

    @Override
    public void onPublishResults(Object object, int count)
    {
        // Filter results that arrive after the user switched to VIDEO mode are ignored.
        if (mSearchMapAdapter == null || currentSearchMode != searchMode.MAP)
        {
            return;
        }

        if (object != null && count > 0)
        {
            // The filter result is cast, unchecked, to a list of SearchMapItem. count, not the
            // list size, is what is displayed.
            ArrayList<SearchMapItem> resultList = (ArrayList<SearchMapItem>) object;
            mSearchMapAdapter.updateList(resultList);
            searchResultCount.setText(String.valueOf(count));
            LogManager.debug("video count : " + count);
        } else if (object == null || count <= 0)
        {
            mSearchMapAdapter.clearList();
            searchResultCount.setText("0");
            LogManager.debug("video count : " + count);
        }
    }

    /**
     * This activity only acts on the active-area update. The other account, location, image and
     * dialog callbacks below are left empty.
     */
    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> items)
    {

    }

    @Override
    public void onUpdateActiveAreaComplete()
    {
        // Releases the lock and the loading view, saves the area locally, then exits with
        // RESULT_OK and no extras, since mSearchMode is false here.
        bProcessing = false;
        dismissLoading();
        if (mAccountUtil != null)
        {
            mAccountUtil.saveActiveAreaData(mActiveIndex, mLatitude, mLongitude, mLocationName, mActiveId);
        }

        mResult = true;

        moveActivity(null);
    }

    @Override
    public void onUpdateDescriptionComplete()
    {

    }

    @Override
    public void onRequestLogoutComplete()
    {

    }

    @Override
    public void onRequestFindPasswordComplete()
    {

    }

    @Override
    public void onRequestChangePasswordComplete()
    {

    }

    @Override
    public void onRequestWithdrawComplete()
    {

    }

    @Override
    public void onRequestOpinionComplete()
    {

    }

    @Override
    public void onChangedNetworkState(int state)
    {

    }

    @Override
    public void onGetLocation(Location location)
    {

    }

    @Override
    public void onChangedLocationState(int state)
    {

    }

    @Override
    public void onDialogOk(String type)
    {

    }

    @Override
    public void onDialogCancel()
    {

    }

    private void showLoading()
    {
        // If mLoadingView is null, mLoading stays false, so a later dismissLoading does nothing.
        if (!mLoading)
        {
            if (mLoadingView != null)
            {
                mLoadingView.showProgress();
                mLoadingView.setCancelable(false);
                mLoading = true;
            }
        }
    }

    private void dismissLoading()
    {
        if (mLoading)
        {
            if (mLoadingView != null)
            {
                mLoadingView.hideProgress();
                mLoading = false;
            }
        }
    }

    private void getLocation(String placeId)
    {
        // Empty or null place IDs are only logged. No lookup starts, so onReceivePlace never fires
        // for that tap.
        if (mPlaceManager != null && placeId != null && !placeId.equals(""))
        {
            mPlaceManager.getLocationByID(placeId);
        } else
        {
            LogManager.error("Place manager is null or Place ID is null or empty");
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored during an active-area update, so the screen cannot close mid-request.
        if (!bProcessing)
        {
            moveActivity(null);
        }
    }

    @Override
    public void onMapItemClick(ArrayList<SearchMapItem> arrayList, int position)
    {
        // Taps less than 1000 ms after the last accepted one are dropped. Taps at 5000 and 5600 ms
        // keep only the first, while one at 6000 ms passes. mLastClickTime starts at 0, so the
        // first tap always passes.
        if (System.currentTimeMillis() - mLastClickTime >= 1000)
        {
            mLastClickTime = System.currentTimeMillis();

            String placeId = arrayList.get(position).getPlaceID();
            if (!mSearchMode)
            {
                // The name joins admin area and local area with a colon, for example "A" and "B"
                // give "A:B". It is later sent and saved with the active area.
                mLocationName = arrayList.get(position).getAdminArea() + ":" + arrayList.get(position).getLocalArea();
            }
            getLocation(placeId);
        }
    }

    @Override
    public void onVideoItemClick(SearchVideoItem searchVideoItem)
    {
        if (System.currentTimeMillis() - mLastClickTime >= 1000)
        {
            mLastClickTime = System.currentTimeMillis();

            // The id is kept as a string for the "nid" extra that moveActivity adds.
            mVideoId = String.valueOf(searchVideoItem.getId());
            moveActivity(WatchActivity.class);
        }
    }

    @Override
    public void onReceivedVideoListComplete(ArrayList<SearchVideoItem> list, int videoCount)
    {
        LogManager.debug("video count : " + videoCount);

        // Video results that arrive after switching to MAP mode are discarded.
        if (currentSearchMode != searchMode.VIDEO)
        {
            return;
        }

        // Each result replaces the adapter with a new one instead of updating the existing one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSearchVideoAdapter = new SearchVideoAdapter(SearchActivity.this);
        mSearchVideoAdapter.setSearchVideoListener(SearchActivity.this);
        searchListView.setLayoutManager(layoutManager);
        searchListView.setAdapter(mSearchVideoAdapter);

        // An empty list leaves the new adapter empty, yet videoCount is still shown, so the count
        // may differ from the rows displayed.
        if (list.size() > 0)
        {
            mSearchVideoAdapter.updateList(list);
        }

        searchResultCount.setText(String.valueOf(videoCount));
    }

    @Override
    public void onImageDownloadComplete(int position, Bitmap result, int type)
    {

    }

    @Override
    public void onError(int errorCode)
    {
        // Unlocks the screen and hides the loading view so the user can retry or go back after a
        // failed request.
        bProcessing = false;
        dismissLoading();
    }

    @Override
    public void onVideoLocationClick(SearchVideoItem item)
    {
        // Returns the video's position as the result. In the search goal, moveActivity puts these
        // values into the latitude and longitude extras.
        mResult = true;
        mLatitude = String.valueOf(item.getVideoLatitude());
        mLongitude = String.valueOf(item.getVideoLongitude());
        moveActivity(null);
    }
}
