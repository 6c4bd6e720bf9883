/*
 * Lets the user attach an already-published external video link to a place carried in by the
 * starting intent, then posts it to the server. The user types a link and confirms it,
 * OpenGraphData parses it, and only a "video" result with a thumbnail enables uploading. Pressing
 * the upload button shows a blocking loading view and, half a second later, builds an
 * HttpClientExternalUpload request from the parsed link data and the place held in
 * ExternalUploadRepository. A successful reply shows a toast and closes the screen.
 * mIsUploadEnable, mCheckClickTime and mIsLoading are shared by the listeners and helpers to gate
 * taps and the loading view.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientExternalUpload;
import com.valsavik.pyxis.heimdall_release.repository.ExternalUploadRepository;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.OpenGraphData;
import com.valsavik.pyxis.heimdall_release.utils.PackageUtil;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;

public class ExternalUploadActivity extends BaseActivity {

    /*View*/
    private LinearLayout                mExternalUploadHeader;
    private LinearLayout                mExternalUploadBackBtn;
    private CircleImageView             mExternalUploadBackBtnEffect;
    private LinearLayout                mExternalUploadScrollParent;

    private ImageView                   mExternalUploadFacebookBtn;
    private ImageView                   mExternalUploadTwitterBtn;
    private ImageView                   mExternalUploadYoutubeBtn;
    private ImageView                   mExternalUploadInstagramBtn;

    private EditText                    mExternalUploadTitle;
    private EditText                    mExternalUploadLink;
    private TextView                    mExternalUploadAddress;

    private ImageView                   mExternalUploadThumbnail;

    private TextView                    mExternalUploadTime;

    private FrameLayout                 mExternalUploadBtn;
    private ImageView                   mExternalUploadBtnImage;
    private LinearLayout                mExternalUploadOkBtn;
    private LinearLayout                mExternalUploadUrlDeleteBtn;

    private TextView                    mExternalUploadLayerTitleText;
    private TextView                    mExternalUploadUploadText;

    /*Util*/
    private ToastManager                mToastManager;
    private PackageUtil                 mPackageUtil;
    private OpenGraphData               mOpenGraphData;
    private LoadingView                 mLoadingView;

    /*Parameters*/
    private Handler                     mExternalUploadHandler;
    /**
     * Place data read from the intent in onCreate; it fills the address and default title and
     * supplies address, place and coordinates for the request.
     */
    private ExternalUploadRepository    mExternalUploadRepository;
    /**
     * True only after a link parsed as a video with a thumbnail and both link and title were
     * non-empty; the upload touch handler checks it before starting a request.
     */
    private boolean                     mIsUploadEnable;
    /**
     * Time in milliseconds of the last accepted click that started a lock window, or 0 when no
     * window is open; read and reset only by avoidFastClick.
     */
    private long                        mCheckClickTime;
    /**
     * Tracks whether the loading view is showing, so showLoading and dismissLoading never show or
     * hide it twice.
     */
    private boolean                     mIsLoading;
    /**
     * Spacer appended under the scroll content by onWindowFocusChanged; kept so the previous
     * spacer can be removed before a new one is added.
     */
    private LinearLayout                mKeyboardScrollLayout;

    /*Runnable*/
    private Runnable mUploadExternalProcess = new Runnable() {
        @Override
        public void run(){
            httpCommExternalUpload();
        }
    };

    /*Touch Listener*/
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(v.getId()) {
                case R.id.external_upload_back_btn:
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN :
                            mExternalUploadBackBtnEffect.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_CANCEL :
                            mExternalUploadBackBtnEffect.setVisibility(View.GONE);
                            break;

                        case MotionEvent.ACTION_UP :
                            mExternalUploadBackBtnEffect.setVisibility(View.GONE);
                            // The rect is in parent coordinates while event.getX/getY are relative
                            // to the view, so adding v.getX/getY checks that the finger was lifted
                            // inside the button. A release outside it only clears the pressed
                            // look.
                            Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (viewRect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                moveActivity(null);
                            }
                            break;
                    }

                    break;
                case R.id.external_upload_upload_btn:
                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN :
                            mExternalUploadBtnImage.setColorFilter(StaticValue.BUTTON_PRESSED , PorterDuff.Mode.SRC_ATOP);
                            break;

                        case MotionEvent.ACTION_CANCEL :
                            mExternalUploadBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE , PorterDuff.Mode.SRC_ATOP);
                            break;

                        case MotionEvent.ACTION_UP :
                            mExternalUploadBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE , PorterDuff.Mode.SRC_ATOP);
                            Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (viewRect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                // A tap rejected by avoidFastClick returns false without starting
                                // a request, so a quick second tap cannot queue a second upload.
                                if(avoidFastClick()){
                                    if(mIsUploadEnable) {
                                        showLoading();
                                        mExternalUploadHandler.postDelayed(mUploadExternalProcess, 500);
                                    }else{
                                        // Reached when no link has been accepted as a video yet,
                                        // or it was cleared by the delete button or a failed
                                        // parse.
                                        mToastManager.showErrorMessage(getResources().getString(R.string.external_upload_cannot_parse_url));
                                    }
                                }else{
                                    return false;
                                }
                            }
                            break;
                    }

                    break;
            }
            return true;
        }
    };

    /*Click Listener*/
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.external_upload_facebook_btn :
                    // Each of these four buttons passes the package name of its app;
                    // changeSelectedSnsImage highlights that button and opens or looks up the app.
                    changeSelectedSnsImage("com.facebook.katana");

                    break;

                case R.id.external_upload_twitter_btn:
                    changeSelectedSnsImage("com.twitter.android");

                    break;
                case R.id.external_upload_youtube_btn :
                    changeSelectedSnsImage("com.google.android.youtube");
                    break;
                case R.id.external_upload_instagram_btn :
                    changeSelectedSnsImage("com.instagram.android");
                    break;

                case R.id.external_upload_url_delete_btn:
                    // Clearing the text also resets the parsed data and thumbnail, so an old parse
                    // result cannot be uploaded with an empty link.
                    mExternalUploadLink.setText("");
                    initOpenGraphParameters();

                    break;
                case R.id.external_upload_ok_btn:
                    if(avoidFastClick()){
                        // The confirm button shares the fast-click lock with the upload button
                        // through mCheckClickTime, so a confirm tap can open the lock window that
                        // a following upload tap is checked against.
                        parseInputLinkUrl();
                    }
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        android.graphics.Rect rectangle = new android.graphics.Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Focus can change many times; removing the earlier spacer first keeps only one in the
        // layout instead of stacking them.
        if (mKeyboardScrollLayout != null) {
            mExternalUploadScrollParent.removeView(mKeyboardScrollLayout);
        }
        LinearLayout keyboardScrollLayout = new LinearLayout(this);
        mKeyboardScrollLayout = keyboardScrollLayout;
        FrameLayout.LayoutParams emptyLayoutParam =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        metrics.heightPixels - mExternalUploadHeader.getHeight() - statusBarHeight);
        keyboardScrollLayout.setLayoutParams(emptyLayoutParam);
        mExternalUploadScrollParent.addView(keyboardScrollLayout);
    }

    @Override
    protected void moveActivity(Class<?> cls) {
        // Only a null target is handled: it closes this screen with a slide animation. Any
        // non-null class does nothing here.
        if(cls == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue() {
        mToastManager = new ToastManager(this);
        mPackageUtil = new PackageUtil(this);
        mOpenGraphData = new OpenGraphData(this);
        mLoadingView = new LoadingView(this);

        mExternalUploadHandler = new Handler();
        // Upload starts disabled until a link is confirmed; a click time of 0 means no lock window
        // is open.
        mIsUploadEnable = false;
        mCheckClickTime = 0;
        mIsLoading = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_external_upload_activity);

        mExternalUploadHeader = findViewById(R.id.external_upload_header);
        mExternalUploadBackBtn = findViewById(R.id.external_upload_back_btn);
        mExternalUploadBackBtnEffect = findViewById(R.id.external_upload_back_btn_effect);
        mExternalUploadScrollParent = findViewById(R.id.external_upload_scroll_parent);
        mExternalUploadFacebookBtn = findViewById(R.id.external_upload_facebook_btn);
        mExternalUploadTwitterBtn = findViewById(R.id.external_upload_twitter_btn);
        mExternalUploadYoutubeBtn = findViewById(R.id.external_upload_youtube_btn);
        mExternalUploadInstagramBtn = findViewById(R.id.external_upload_instagram_btn);
        mExternalUploadTitle = findViewById(R.id.external_upload_title);
        mExternalUploadLink = findViewById(R.id.external_upload_link);
        mExternalUploadAddress = findViewById(R.id.external_upload_address);
        mExternalUploadThumbnail = findViewById(R.id.external_upload_thumbnail);
        mExternalUploadTime = findViewById(R.id.external_upload_time);
        mExternalUploadBtn = findViewById(R.id.external_upload_upload_btn);
        mExternalUploadBtnImage = findViewById(R.id.external_upload_upload_btn_image);
        mExternalUploadOkBtn = findViewById(R.id.external_upload_ok_btn);
        mExternalUploadUrlDeleteBtn = findViewById(R.id.external_upload_url_delete_btn);
        mExternalUploadLayerTitleText = findViewById(R.id.map_external_upload_layer_title_text);
        mExternalUploadUploadText = findViewById(R.id.external_upload_upload_text);
    }

    @Override
    protected void onInitEvent() {
        mExternalUploadFacebookBtn.setOnClickListener(mOnClickListener);
        mExternalUploadTwitterBtn.setOnClickListener(mOnClickListener);
        mExternalUploadYoutubeBtn.setOnClickListener(mOnClickListener);
        mExternalUploadInstagramBtn.setOnClickListener(mOnClickListener);
        mExternalUploadOkBtn.setOnClickListener(mOnClickListener);
        mExternalUploadUrlDeleteBtn.setOnClickListener(mOnClickListener);

        mExternalUploadBackBtn.setOnTouchListener(mOnTouchListener);
        mExternalUploadBtn.setOnTouchListener(mOnTouchListener);

        // Marquee scrolling of a TextView only runs while it is selected, so long address, time
        // and label texts scroll instead of being cut off.
        mExternalUploadAddress.setSelected(true); //for Marquee
        mExternalUploadTime.setSelected(true); //for Marquee
        mExternalUploadLayerTitleText.setSelected(true);
        mExternalUploadUploadText.setSelected(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views and helpers used below must already be set when super.onCreate returns, and
        // the intent must carry the "external_upload_repository" extra, or the calls on it would
        // fail.
        super.onCreate(savedInstanceState);

        mExternalUploadRepository = (ExternalUploadRepository)getIntent().getSerializableExtra("external_upload_repository");
        mExternalUploadAddress.setText(mExternalUploadRepository.getAddress());
        // The title starts as the place address, so the title field is not empty unless the user
        // clears it.
        mExternalUploadTitle.setText(mExternalUploadRepository.getPlaceAddress());
        mExternalUploadTime.setText(mOpenGraphData.getDisplayTime());
    }

    /**
     * Runs when the confirm button is pressed. A parse that fails, or yields any type other than
     * "video", shows an error and resets the parsed state. A video without a thumbnail leaves the
     * upload state unchanged.
     */
    private void parseInputLinkUrl(){
        if (mOpenGraphData != null) {
            String inputURL  = mExternalUploadLink.getText().toString().trim();

            if(mOpenGraphData.parseData(inputURL)) {

                Bitmap thumbNailBitmap = mOpenGraphData.getThumbnail();

                if(mOpenGraphData.getType().equals("video")) {
                    if(thumbNailBitmap != null){
                        mExternalUploadThumbnail.setImageBitmap(thumbNailBitmap);

                        // Upload is enabled here, only after a video thumbnail has been shown, and
                        // only if both the link and the title are non-empty.
                        checkUploadEnable();
                    }
                }else{
                    mToastManager.showErrorMessage(getResources().getString(R.string.external_upload_type_not_video));

                    initOpenGraphParameters();
                }
            }else{
                if(mToastManager != null) {
                    mToastManager.showErrorMessage(getResources().getString(R.string.external_upload_cannot_parse_url));

                    initOpenGraphParameters();
                }
            }
        }
    }

    /**
     * Sets the button and mIsUploadEnable together from the current text; whitespace-only input
     * counts as empty, for example a title of "  " keeps upload disabled.
     */
    private void checkUploadEnable(){
        String inputURL  = mExternalUploadLink.getText().toString().trim();
        String inputTitle  = mExternalUploadTitle.getText().toString().trim();

        if(inputURL.equals("") || inputTitle.equals("")){
            mExternalUploadBtn.setEnabled(false);
            mExternalUploadBtn.setClickable(false);
            mIsUploadEnable = false;
        }else{
            mExternalUploadBtn.setEnabled(true);
            mExternalUploadBtn.setClickable(true);
            mIsUploadEnable = true;
        }
    }

    /**
     * Runs on the handler after the loading view is shown. It fills the request from the edited
     * title, the parsed link data and the repository's place, then sends it; the loading view is
     * dismissed only in the response callback.
     */
    private void httpCommExternalUpload() {
        /*Http Communication Request Parameter*/
        HttpClientExternalUpload.ExternalUploadRequest mRequestArg = new HttpClientExternalUpload.ExternalUploadRequest();

        mRequestArg.title = mExternalUploadTitle.getText().toString().trim();

        // A title cleared by the user is replaced by the place address, so the request never
        // carries an empty title.
        if(mExternalUploadTitle.getText().toString().trim().equals("") || mExternalUploadTitle.getText() == null){
            mRequestArg.title = mExternalUploadRepository.getPlaceAddress();
        }

        mRequestArg.video_upload_type = mOpenGraphData.getVideoPlatform();
        mRequestArg.video_upload_original_file = mOpenGraphData.getVideoURL();
        // Fixed values sent with every request: open status 1, no description and play time 0.
        mRequestArg.video_open_status = 1;
        mRequestArg.video_description = null;
        mRequestArg.video_address = mExternalUploadRepository.getAddress();
        mRequestArg.video_place = mExternalUploadRepository.getPlaceAddress();
        mRequestArg.video_latitude = mExternalUploadRepository.getLatitude();
        mRequestArg.video_longitude = mExternalUploadRepository.getLongitude();
        mRequestArg.video_shooting_time = mOpenGraphData.getShootingTime();
        mRequestArg.video_play_time = 0;
        mRequestArg.video_thumb_url = mOpenGraphData.getThumbnailURL();
        // The parsed video URL is sent both as the original file and as the play URL.
        mRequestArg.video_play_url = mOpenGraphData.getVideoURL();

        LogManager.debug("video_upload_type : " + mOpenGraphData.getVideoPlatform());
        LogManager.debug("video_upload_original_file : " + mOpenGraphData.getVideoURL());
        LogManager.debug("video_address : " + mExternalUploadRepository.getAddress());
        LogManager.debug("video_place : " + mExternalUploadRepository.getPlaceAddress());
        LogManager.debug("video_shooting_time : " + mOpenGraphData.getShootingTime());
        LogManager.debug("video_latitude : " + mExternalUploadRepository.getLatitude());
        LogManager.debug("video_longitude : " + mExternalUploadRepository.getLongitude());
        LogManager.debug("video_thumb_url : " + mOpenGraphData.getThumbnailURL());
        LogManager.debug("video_play_url : " + mOpenGraphData.getVideoURL());

        HttpClientExternalUpload httpClientExternalUpload = new HttpClientExternalUpload(mRequestArg, new HttpClientExternalUpload.onProcessExternalUploadResponse() {
            @Override
            public void onResult(int code, HttpClientExternalUpload.ExternalUploadResponse responseData) {
                // Success needs both HTTP 200 and result code 0 in the body; any other body code
                // shows the failure toast, while a non-200 status shows no message and only hides
                // the loading view.
                if (code == HttpURLConnection.HTTP_OK) {
                    if (responseData.result.code == 0) {
                        displayMessageAndFinish(true);
                    }else {
                        displayMessageAndFinish(false);

                        LogManager.error("Http result code is not success.. ");
                    }
                }
                dismissLoading();
            }
        });
        httpClientExternalUpload.request();
    }

    /**
     * Dims all four app buttons and then lights only the chosen one, so exactly one shows as
     * selected after a known name. An unknown name leaves all four dimmed and logs an error. It
     * then launches the chosen app if PackageUtil reports it installed, or otherwise hands the
     * package name to PackageUtil's store method.
     */
    private void changeSelectedSnsImage(String selectPackageName){
        String movePackageName = null;

        mExternalUploadFacebookBtn.setImageResource(R.drawable.map_external_upload_facebook_disable_button);
        mExternalUploadTwitterBtn.setImageResource(R.drawable.map_external_upload_twitter_disable_button);
        mExternalUploadYoutubeBtn.setImageResource(R.drawable.map_external_upload_youtube_disable_button);
        mExternalUploadInstagramBtn.setImageResource(R.drawable.map_external_upload_instagram_disable_button);

        if(selectPackageName.equals("com.facebook.katana")){
            mExternalUploadFacebookBtn.setImageResource(R.drawable.map_external_upload_facebook_enable_button);
            movePackageName = "com.facebook.katana";
        }else if(selectPackageName.equals("com.twitter.android")) {
            mExternalUploadTwitterBtn.setImageResource(R.drawable.map_external_upload_twitter_enable_button);
            movePackageName = "com.twitter.android";
        }else if(selectPackageName.equals("com.google.android.youtube")) {
            mExternalUploadYoutubeBtn.setImageResource(R.drawable.map_external_upload_youtube_enable_button);
            movePackageName = "com.google.android.youtube";
        }else if(selectPackageName.equals("com.instagram.android")) {
            mExternalUploadInstagramBtn.setImageResource(R.drawable.map_external_upload_instagram_enable_button);
            movePackageName = "com.instagram.android";
        } else{
            LogManager.error("Not selected package..");
        }

        if(mPackageUtil != null){
            if(mPackageUtil.isAppAvailable(movePackageName)){
                Intent shareIntent = getPackageManager().getLaunchIntentForPackage(movePackageName);

                startActivity(shareIntent);
            }else{
                mPackageUtil.moveGooglePlayStore(movePackageName);
            }
        }else{
            LogManager.error("mPackageUtil is null..");
        }
    }

    /**
     * Accepts a click when no lock window is open and opens one at the current time. A click
     * within INT_AVOID_FAST_CLICK_BTN_DELAY_MSEC of it is rejected. A later click is accepted and
     * clears the window, so the click after that is accepted at once and opens a new window. For
     * example, with a 1500 ms delay, clicks at 0, 800 and 1600 ms are accepted, rejected and
     * accepted.
     */
    private boolean avoidFastClick(){
        boolean avoidCheck = false;

        if(mCheckClickTime != 0){//If already init
            if(System.currentTimeMillis() - mCheckClickTime < StaticValue.INT_AVOID_FAST_CLICK_BTN_DELAY_MSEC){//1.5 second lock
                avoidCheck = false;//Avoid fast click
            }else{
                avoidCheck = true;//Fast click accept

                mCheckClickTime = 0;
            }
        }else{
            avoidCheck = true;//Fast click accept

            mCheckClickTime = System.currentTimeMillis();
        }

        return avoidCheck;
    }

    /**
     * On success the screen stays up for 1500 ms so the toast can be read, then the toast is
     * cancelled and the screen closes. On failure the screen stays open so the user can retry.
     */
    private void displayMessageAndFinish(boolean isSuccess){
        if(isSuccess){
            mToastManager.showShortLengthMessage(getResources().getString(R.string.external_upload_success_text));

            new android.os.Handler().postDelayed(new Runnable() {//Lock Ui
                @Override
                public void run() {
                    mToastManager.cancelMessage();

                    moveActivity(null);
                }
            }, 1500);

        }else{
            mToastManager.showShortLengthMessage(getResources().getString(R.string.external_upload_fail_text));
        }
    }

    /**
     * Resets the parsed link data, restores the placeholder thumbnail and clears the upload flag;
     * the upload button's enabled state is not touched here, so mIsUploadEnable is what blocks the
     * upload.
     */
    private void initOpenGraphParameters(){
        mOpenGraphData.initParameters();
        mExternalUploadThumbnail.setImageResource(R.drawable.external_upload_thumbnail);
        mIsUploadEnable = false;
    }

    @Override
    public void onGetLocation(Location location) {
    }

    @Override
    public void onChangedLocationState(int status) {

    }

    @Override
    public void onChangedNetworkState(int isNetworkConnected) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the same slide animation as the back button.
        moveActivity(null);
    }

    /**
     * Shows the loading view only if it is not already shown. It is made non-cancelable, so the
     * user cannot dismiss it while the request is running.
     */
    private void showLoading() {
        if (!mIsLoading) {
            if(mLoadingView != null){
                mLoadingView.showProgress();
                mLoadingView.setCancelable(false);
                mIsLoading = true;
            }
        }
    }

    /**
     * Hides the loading view only if showLoading set it up, and clears the flag so a later upload
     * can show it again.
     */
    private void dismissLoading() {
        if (mIsLoading) {
            if(mLoadingView != null){
                mLoadingView.hideProgress();
                mIsLoading = false;
            }
        }
    }
}
