/*
 * Shows a read-only detail screen for one video request: a map fixed on the request's location,
 * its category tags, title, description, time window and the uploaded response videos. onInitValue
 * copies every request field out of the ToRequestRepository passed in the intent, and onInitView
 * builds the views from those copies, so the two must run in that order. Tapping a response video
 * stores its id and upload type, then goes through moveActivity, which opens WatchActivity only
 * when the current network passes the use_mobile preference. The back button and the system back
 * key both close the screen through moveActivity(null).
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.map.MyRequestUploadVideoLineAdapter;
import com.valsavik.pyxis.heimdall_release.map.VideoItem;
import com.valsavik.pyxis.heimdall_release.network.NetworkManager;
import com.valsavik.pyxis.heimdall_release.repository.ToRequestRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements several listener interfaces, but the screen's logic sits in the init hooks,
 * moveActivity, onTouch and onMapReady; the other callbacks are left empty.
 */
public class ToRequestDetailActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.CancelableCallback, Serializable, DialogManager.DialogListener, View.OnTouchListener {

    public int id;

    /**
     * Copies of the request fields taken in onInitValue; onInitView, getRemainTime and onMapReady
     * read these rather than the repository.
     */
    public String myRequestDescription;
    public int myRequestDirection;
    public String myRequestTitle;
    public String myRequestTag;
    public double myRequestLatitude;
    public double myRequestLongitude;
    public String myRequestPlace;
    public String myRequestAddress;
    /**
     * Start and end are seconds since the epoch, compared directly with System.currentTimeMillis()
     * / 1000 further down.
     */
    public int myRequestStartTime;
    public int myRequestEndTime;
    public int myRequestAcceptCount;
    public int myRequestUploadCount;
    /**
     * Whole hours added to both timestamps before they are formatted in UTC by
     * convertTimeStampToDate.
     */
    public int myRequestTimeOffset;

    /**
     * Epoch seconds captured once in onInitValue; getRemainTime measures the remaining time
     * against this value rather than reading the clock again.
     */
    private int current_time;

    private ToRequestRepository mToRequestRepository;
    /**
     * Response videos handed in by the caller; they reach the horizontal list adapter only when
     * myRequestUploadCount is above zero.
     */
    private ArrayList<VideoItem> mRequestUploadRepository;

    private NetworkManager mNetworkManager;
    private DialogManager mDialogManager;

    private FrameLayout torequestDetailBackButton;
    private CircleImageView torequestDetailBackButtonEffect;

    private TextView torequestDetailTitleText;
    private MapFragment mapFragment;
    private GoogleMap mGoogleMap;
    private ImageView torequestDetailRequestDirection;

    private LinearLayout torequestDetailCategorySights;
    private TextView torequestDetailCategorySightsText;

    private LinearLayout torequestDetailCategoryPanorama;
    private TextView torequestDetailCategoryPanoramaText;

    private LinearLayout torequestDetailCategoryPerson;
    private TextView torequestDetailCategoryPersonText;

    private LinearLayout torequestDetailCategoryRestaurant;
    private TextView torequestDetailCategoryRestaurantText;

    private LinearLayout torequestDetailCategoryFree;
    private TextView torequestDetailCategoryFreeText;

    private TextView torequestDetailRequestTitle;
    private TextView torequestDetailRequestDescription;

    private TextView torequestDetailRequestRemainTime;
    private TextView torequestDetailRequestRemainTimeUnit;
    private TextView torequestDetailRequestTime;
    private TextView torequestDetailResponseVideoCount;

    private RecyclerView torequestDetailResponseVideoList;
    private MyRequestUploadVideoLineAdapter mMyRequestUploadVideoLineAdapter;
    private CrystalRangeSeekbar torequestDetailRequestRangeSeekbar;

    /**
     * Filled by a video-list click just before moveActivity(WatchActivity.class); both must be
     * non-null or that move does nothing.
     */
    private String mWatchVideoId;
    private String mWatchVideoType;


    /**
     * Null means leave: finish and slide back out to the right. WatchActivity opens only after a
     * list click has set the video id and type, and any other destination is ignored. With the
     * use_mobile preference on (true when never set), wifi or mobile data is enough; with it off,
     * only wifi is accepted. Without an accepted connection a dialog explains why instead of
     * navigating.
     */
    @Override
    protected void moveActivity(Class<?> destination) {
        if (destination == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else if (destination == WatchActivity.class && mWatchVideoId != null && mWatchVideoType != null) {

            Intent intent = new Intent(this, destination);
            if (PreferenceManager.getBoolean("use_mobile", true)) {
                if (mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_WIFI || mNetworkManager.checkNetworkConnection() == StaticValue.MOBILE_NETWORK_CONNECTED_MOBILE) {
                    // The video id and its upload platform travel as the nid and platform extras.
                    intent.putExtra("nid", mWatchVideoId);
                    intent.putExtra("platform", mWatchVideoType);
                    // WATCH_REQUEST_CODE is the request code the result will come back with.
                    startActivityForResult(intent, StaticValue.WATCH_REQUEST_CODE);
                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                } else {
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

    }

    @Override
    protected void onInitValue() {
        Intent intent = getIntent();
        // The intent must carry to_request_repository, because the field copies below dereference
        // it without a null check.
        mToRequestRepository = (ToRequestRepository) intent.getSerializableExtra("to_request_repository");
        // Unchecked cast of the serialized list; it is used as is, with no copy or null check
        // here.
        mRequestUploadRepository = (ArrayList<VideoItem>) intent.getSerializableExtra("request_upload_repository");

        mNetworkManager = new NetworkManager(this);

        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);


        id = mToRequestRepository.getId();
        myRequestDescription = mToRequestRepository.myRequestDescription;
        myRequestDirection = mToRequestRepository.myRequestDirection;
        myRequestTitle = mToRequestRepository.myRequestTitle;
        myRequestTag = mToRequestRepository.myRequestTag;
        myRequestLatitude = mToRequestRepository.myRequestLatitude;
        myRequestLongitude = mToRequestRepository.myRequestLongitude;
        myRequestPlace = mToRequestRepository.myRequestPlace;
        myRequestAddress = mToRequestRepository.myRequestAddress;
        myRequestStartTime = mToRequestRepository.myRequestStartTime;
        myRequestEndTime = mToRequestRepository.myRequestEndTime;
        myRequestAcceptCount = mToRequestRepository.myRequestAcceptCount;
        myRequestUploadCount = mToRequestRepository.myRequestUploadCount;
        myRequestTimeOffset = mToRequestRepository.myRequestTimeOffset;

        // Truncated to int seconds to match the int request timestamps.
        current_time = (int) (System.currentTimeMillis() / 1000);
    }

    @Override
    protected void onInitView() {
        // Every value shown here comes from the fields copied in onInitValue.
        setContentView(R.layout.activity_to_request_detail);
        torequestDetailBackButton = findViewById(R.id.torequest_detail_back_button);
        torequestDetailBackButtonEffect = findViewById(R.id.torequest_detail_back_button_effect);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_google_map);

        torequestDetailRequestDirection = findViewById(R.id.torequest_detail_request_direction);

        torequestDetailCategorySights = findViewById(R.id.torequest_detail_category_sights);
        torequestDetailCategorySightsText = findViewById(R.id.torequest_detail_category_sights_text);

        torequestDetailCategoryPanorama = findViewById(R.id.torequest_detail_category_panorama);
        torequestDetailCategoryPanoramaText = findViewById(R.id.torequest_detail_category_panorama_text);

        torequestDetailCategoryPerson = findViewById(R.id.torequest_detail_category_person);
        torequestDetailCategoryPersonText = findViewById(R.id.torequest_detail_category_person_text);

        torequestDetailCategoryRestaurant = findViewById(R.id.torequest_detail_category_restaurant);
        torequestDetailCategoryRestaurantText = findViewById(R.id.torequest_detail_category_restaurant_text);

        torequestDetailCategoryFree = findViewById(R.id.torequest_detail_category_free);
        torequestDetailCategoryFreeText = findViewById(R.id.torequest_detail_category_free_text);

        torequestDetailRequestTitle = findViewById(R.id.torequest_detail_request_title);
        torequestDetailRequestDescription = findViewById(R.id.torequest_detail_request_description);

        torequestDetailRequestRemainTime = findViewById(R.id.torequest_detail_request_remain_time);
        torequestDetailRequestRemainTimeUnit = findViewById(R.id.torequest_detail_request_remain_time_unit);
        torequestDetailRequestRangeSeekbar = findViewById(R.id.torequest_detail_request_range_seekbar);
        torequestDetailRequestTime = findViewById(R.id.torequest_detail_request_time);
        torequestDetailResponseVideoCount = findViewById(R.id.torequest_detail_response_video_count);
        torequestDetailResponseVideoList = findViewById(R.id.torequest_detail_response_video_list);

        torequestDetailTitleText = findViewById(R.id.torequest_detail_title_text);

        // Horizontal and not reversed, so the response videos sit in one sideways-scrolling row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        torequestDetailResponseVideoList.setLayoutManager(manager);

        mMyRequestUploadVideoLineAdapter = new MyRequestUploadVideoLineAdapter(new MyRequestUploadVideoLineAdapter.MyRequestUploadVideoLineListener() {

            // The numeric video id is turned into a string here because moveActivity sends it as a
            // string extra.
            @Override
            public void onVideoLineItemClick(VideoItem videoItem) {
                mWatchVideoId = String.valueOf(videoItem.getVideoId());
                mWatchVideoType = videoItem.getVideoUploadType();

                moveActivity(WatchActivity.class);
            }
        });

        torequestDetailResponseVideoList.setAdapter(mMyRequestUploadVideoLineAdapter);

        // With no uploads the adapter list is cleared instead of filled.
        if (myRequestUploadCount > 0) {
            for (int i = 0; i < myRequestUploadCount; i++) {
                mMyRequestUploadVideoLineAdapter.updateList(mRequestUploadRepository);
            }
        } else {
            mMyRequestUploadVideoLineAdapter.clearList();
        }

        // Tags are matched by substring, so one tag string can light several category buttons at
        // once; a null tag leaves every button in its layout default.
        if (myRequestTag != null) {
            if (myRequestTag.contains("sights")) {
                torequestDetailCategorySights.setBackground(getResources().getDrawable(R.drawable.category_small_button_on));
                torequestDetailCategorySightsText.setTextColor(getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }

            if (myRequestTag.contains("panorama")) {
                torequestDetailCategoryPanorama.setBackground(getResources().getDrawable(R.drawable.category_small_button_on));
                torequestDetailCategoryPanoramaText.setTextColor(getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }

            if (myRequestTag.contains("person")) {
                torequestDetailCategoryPerson.setBackground(getResources().getDrawable(R.drawable.category_small_button_on));
                torequestDetailCategoryPersonText.setTextColor(getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }

            if (myRequestTag.contains("restaurant")) {
                torequestDetailCategoryRestaurant.setBackground(getResources().getDrawable(R.drawable.category_small_button_on));
                torequestDetailCategoryRestaurantText.setTextColor(getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }

            if (myRequestTag.contains("free")) {
                torequestDetailCategoryFree.setBackground(getResources().getDrawable(R.drawable.category_small_button_on));
                torequestDetailCategoryFreeText.setTextColor(getResources().getColor(R.color.map_request_list_layer_category_enable_text_color));
            }
        }

        // The hours until the start and until the end become the seekbar's two thumbs, and either
        // becomes 0 once that moment has passed. Example: a start 5400 s away and an end 18000 s
        // away give thumbs 1 and 5, since integer division drops the remainder.
        int currentTime = (int) (System.currentTimeMillis() / 1000);

        int rangeSeekbarMinvalue;

        if (currentTime > myRequestStartTime) {
            rangeSeekbarMinvalue = 0;
        } else {
            rangeSeekbarMinvalue = (myRequestStartTime - currentTime) / 3600;
        }

        int rangeSeekbarMaxvalue;

        if (currentTime > myRequestEndTime) {
            rangeSeekbarMaxvalue = 0;
        } else {
            rangeSeekbarMaxvalue = (myRequestEndTime - currentTime) / 3600;
        }


        // The bar is only a display: it is disabled at the end of this method, after these start
        // values are applied.
        torequestDetailRequestRangeSeekbar.setGap(3f)
                .setMinStartValue(rangeSeekbarMinvalue)
                .setMaxStartValue(rangeSeekbarMaxvalue)
                .apply();


        torequestDetailRequestTitle.setText(myRequestTitle);
        torequestDetailRequestDescription.setText(myRequestDescription);
        // The direction value is used directly as the arrow image's rotation in degrees.
        torequestDetailRequestDirection.setRotation((float) myRequestDirection);
        torequestDetailResponseVideoCount.setText(String.valueOf(myRequestUploadCount));
        // getRemainTime also sets the unit label as a side effect, so it must run after the views
        // have been found.
        torequestDetailRequestRemainTime.setText(getRemainTime(myRequestEndTime));
        torequestDetailRequestTime.setText(convertTimeStampToDate(myRequestStartTime, myRequestEndTime, myRequestTimeOffset));
        torequestDetailRequestRangeSeekbar.setEnabled(false);
    }

    /**
     * Picks a unit by size: below TIME_DIFFRENT_HOUR it counts minutes, below TIME_DIFFRENT_DAY it
     * counts hours, otherwise days. Each branch divides with integer division and so truncates,
     * and the matching unit text is written straight into the unit TextView.
     */
    private String getRemainTime(int endTime) {
        int remainTime = endTime - current_time;
        int remainTimeNumber = 0;

        if (remainTime < StaticValue.TIME_DIFFRENT_HOUR) {
            remainTimeNumber = remainTime / StaticValue.TIME_DIFFRENT_MINUTE;
            torequestDetailRequestRemainTimeUnit.setText(getString(R.string.request_list_remain_time_post_minute_text));
        } else if (remainTime < StaticValue.TIME_DIFFRENT_DAY) {
            remainTimeNumber = remainTime / StaticValue.TIME_DIFFRENT_HOUR;
            torequestDetailRequestRemainTimeUnit.setText(getString(R.string.request_list_remain_time_post_hour_text));
        } else {
            remainTimeNumber = remainTime / StaticValue.TIME_DIFFRENT_DAY;
            torequestDetailRequestRemainTimeUnit.setText(getString(R.string.request_list_remain_time_post_day_text));
        }

        return String.valueOf(remainTimeNumber);
    }

    /**
     * Shifts both timestamps by timeOffset hours and formats them in UTC, so the text shows the
     * request's local clock whatever the device's time zone is. Example: an offset of 9 adds 32400
     * s, so an instant at 00:00 UTC prints as 09:00.
     */
    private String convertTimeStampToDate(int startTime, int endTime, int timeOffset) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Long.valueOf widens the timestamp before the addition, though timeOffset * 3600 itself
        // is still computed as an int.
        long startTimeSeconds = (Long.valueOf(startTime) + timeOffset * 3600);
        long endTimeSeconds = (Long.valueOf(endTime) + timeOffset * 3600);

        // Date takes milliseconds, and multiplying the long seconds by 1000 keeps the product out
        // of int range.
        String startTimeValue = formatter.format(new Date(startTimeSeconds * 1000));
        String endTimeValue = formatter.format(new Date(endTimeSeconds * 1000));

        return startTimeValue + " ~ " + endTimeValue;

    }


    @Override
    protected void onInitEvent() {
        // 지도 등록
        mapFragment.getMapAsync(this);

        // A touch listener rather than a click listener, so the pressed overlay can follow the
        // down, cancel and up events separately.
        torequestDetailBackButton.setOnTouchListener(this);

        // Selecting these text views lets any marquee ellipsizing they use start scrolling long
        // text.
        torequestDetailTitleText.setSelected(true);

        torequestDetailCategorySightsText.setSelected(true);
        torequestDetailCategoryPanoramaText.setSelected(true);
        torequestDetailCategoryPersonText.setSelected(true);
        torequestDetailCategoryRestaurantText.setSelected(true);
        torequestDetailCategoryFreeText.setSelected(true);

        torequestDetailRequestTitle.setSelected(true);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the back button is registered with this listener, so the other ids fall through to
        // the final return.
        switch (view.getId()) {
            case R.id.torequest_detail_back_button:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        torequestDetailBackButtonEffect.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        torequestDetailBackButtonEffect.setVisibility(View.GONE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        torequestDetailBackButtonEffect.setVisibility(View.GONE);

                        // The button's frame in its parent's coordinates. Event coordinates are
                        // local to the view, so adding getX() and getY() moves them into the same
                        // space, and a finger lifted outside the button closes the overlay without
                        // navigating.
                        Rect menuBtnBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                        if (menuBtnBounds.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY())))
                            moveActivity(null);
                        return true;
                }
                break;
        }
        // Every event reaching this listener is consumed.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Centres on the request at zoom 14 and turns off toolbar, rotation, compass, tilt and
     * scrolling, so the map cannot be dragged away from the request point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // 구글 맵 확인 후 동작(초기화 작업)
        mGoogleMap = googleMap;

        // 초기 위치 설정 및 카메라 및 마커
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myRequestLatitude, myRequestLongitude), 14));

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(false);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);

        // Anchor values are fractions of the icon's width and height, so the point 39% across and
        // 98% down the icon sits on the coordinate.
        mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(myRequestLatitude, myRequestLongitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_request)).anchor(0.39f, 0.98f));
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The system back key behaves exactly like the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        moveActivity(null);
    }

    /**
     * CancelableCallback hooks; the camera move above passes no callback, so these stay empty.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * The dialogs raised by moveActivity only inform, so neither button needs handling.
     */
    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogOk(String requestId) {

    }

    /**
     * Network and location callbacks from the base class are not used by this screen.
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
}
