/*
 * Runs the video-capture screen: a camera preview with a time-limited record button, then a review
 * screen that replays the clip and collects a title, description and category tags before queuing
 * an upload. The SurfaceHolder callbacks open and release the camera through CameraPreview, which
 * calls back onStartRecord and onStopRecord; the first starts the countdown, and the second stores
 * the file, reads its play time and starts playback. A ViewFlipper switches between the recording
 * child and the completed child, and mIsCaptureOn blocks flash, camera switching and control
 * rotation while recording. Coordinates, place name and address gathered around a recording feed
 * checkParametersBeforeUpload and sendUploadData, which hands a FileUploadRepository to a service
 * bound in onStart and unbound in onStop.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.camera.CameraListener;
import com.valsavik.pyxis.heimdall_release.camera.CameraPlayerView;
import com.valsavik.pyxis.heimdall_release.camera.CameraPreview;
import com.valsavik.pyxis.heimdall_release.repository.FileUploadRepository;
import com.valsavik.pyxis.heimdall_release.upload.FileUploadService;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;
import com.valsavik.pyxis.heimdall_release.utils.InsertMetadata;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PlaceManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.ScreenOrientationManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Acts as its own surface callback, camera listener, orientation listener and place listener, so
 * CameraPreview, ScreenOrientationManager and PlaceManager all report back into the methods of
 * this activity on the fields it shares.
 */
public class CameraActivity extends BaseActivity
        implements SurfaceHolder.Callback, CameraListener, ScreenOrientationManager.ScreenOrientationListener, PlaceManager.PlaceListener {

    /**
     * Countdown length in milliseconds: stopScreenRecording divides it by 1000 to reset the timer
     * text and progress bar to whole seconds, the same unit onTick writes.
     */
    private static final int MAX_TIMER = StaticValue.MEDIA_RECORD_COUNT_DOWN_INITIALIZE_TIME;
    /**
     * Layout selectors for changeCameraActivityLayout: NORMAL_ACTIVITY picks the recording child,
     * and any other value, COMPLETED_ACTIVITY included, picks the review child.
     */
    private static final int NORMAL_ACTIVITY = 0;
    private static final int COMPLETED_ACTIVITY = 1;

    // Device orientation angles
    private static final int ORIENTATION_PORTRAIT = 0;
    /**
     * These angles are compared against what ScreenOrientationManager reports, both for rotating
     * the on-screen controls and for choosing the degree and orientation tag of the recorded
     * video.
     */
    private static final int ORIENTATION_LANDSCAPE = 90;
    private static final int ORIENTATION_PORTRAIT_REVERSE = 180;
    private static final int ORIENTATION_LANDSCAPE_REVERSE = 270;

    // Error cases
    private static final int ERROR_CASE_AVAILABLE_CAMERA = 0;
    /**
     * Codes handled by handlingErrorMessage, reached either from CameraPreview through onError or
     * from this activity; a code with no matching branch shows no message but still triggers the
     * leave-or-reset step.
     */
    private static final int ERROR_CASE_CAMERA_CREATED = 1;
    private static final int ERROR_CASE_RECORD = 2;
    private static final int ERROR_CASE_AVAIALBE_LOCATION = 3;
    /**
     * Not a failure: handlingErrorMessage shows a short upload-started notice for this code, then
     * leaves or resets the screen exactly as it does for real errors.
     */
    private static final int ERROR_CASE_START_UPLOAD = 6;
    private static final int ERROR_CASE_CANNOT_PLAY = 7;

    /**
     * Time of the last click accepted by avoidFastClick; 0 means no click has passed yet, so the
     * first one is always accepted.
     */
    private long mCheckClickTime;

    // UI components for the main UI
    private ScrollView mCameraScroll;
    private LinearLayout mCameraScrollParent;
    /**
     * The hidden full-screen frame last added to mCameraScrollParent; it is kept so
     * onWindowFocusChanged can remove it before adding a new one.
     */
    private FrameLayout mEmptyKeyboard;
    private FrameLayout mCameraScrollChild;
    private LinearLayout mView;
    private FrameLayout mCloseBtn;
    private CircleImageView mCloseBtnEffect;
    private LinearLayout mFlashBtn;
    private ProgressBar mRecordBtn;
    private CircleImageView mRecordBtnImage;
    private LinearLayout mScreenChangeBtn;
    private CircleImageView mScreenChangeBtnImage;
    private CircleImageView mFlashBtnImage;
    private TextView mRecordTimer;

    // UI components for the completed UI
    private LinearLayout mCompleteView;
    private FrameLayout mCompleteCloseBtn;
    private CircleImageView mCompleteCloseBtnEffect;
    private EditText mCompleteTitle;
    private EditText mCompleteDesc;
    private LinearLayout mCompleteStrokeBtn;
    private LinearLayout mCompleteCategoryLandMark;
    private LinearLayout mCompleteCategoryView;
    private LinearLayout mCompleteCategoryRestaurant;
    private LinearLayout mCompleteCategoryPeople;
    private LinearLayout mCompleteCategoryFreeShot;
    private LinearLayout mCompleteSendBtn;
    private CircleImageView mCompleteSendBtnEffect;
    private LinearLayout mCompleteCaptureBtn;
    private CircleImageView mCompleteCaptureBtnEffect;
    private TextView mCompleteCategoryLandMarkText;
    private TextView mCompleteCategoryViewText;
    private TextView mCompleteCategoryRestaurantText;
    private TextView mCompleteCategoryFreeShotText;
    private TextView mCompleteCategoryPeopleText;
    private ViewFlipper mViewFlipper;

    // For Camera components
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private CameraPreview mCameraPreview;

    /**
     * True from a record press until stopScreenRecording clears it; while true the flash and
     * camera-switch buttons do nothing, onScreenChange skips rotation, and onPause and
     * onBackPressed stop the recorder.
     */
    private boolean mIsCaptureOn;
    /**
     * Only assigned in onInitValue; the facing actually in use is read from
     * mCameraPreview.getCurrentCameraId(), and this field is only compared in the per-model
     * branches of setScreenRotationForOutputVideoPlayback.
     */
    private int mCameraId;

    // For handling an error message
    private ToastManager mToastManager;

    // For checking the various category
    private boolean mIsCategoryLandmarkOn;
    /**
     * Each chip flag flips on its own click and is read only by setCategoryTag, so any combination
     * of categories can be on at once; retrying a recording clears title and description but not
     * these flags.
     */
    private boolean mIsCategoryViewOn;
    private boolean mIsCategoryRestaurantOn;
    private boolean mIsCategoryFreeshotOn;
    private boolean mIsCategoryPeopleOn;

    // For handling the device orientation
    private ScreenOrientationManager mScreenOrientationManager;

    // For miscellaneous
    private FileManager mFileManager;
    /**
     * Current flash state as last set through setCameraFlashUi, which always stores the inverse of
     * the value it is handed.
     */
    private boolean mIsFlashOn;
    private CameraPlayerView mCameraPlayerView;
    /**
     * Coordinates as decimal strings made by String.valueOf(double); null means no fix yet, which
     * blocks upload, and sendUploadData parses them back with Double.parseDouble.
     */
    private String mLatitude;
    private String mLongitude;
    /**
     * Path of the last recorded clip, set in onStopRecord and used for playback, size, deletion
     * and upload.
     */
    private String mOutputVideoFile;
    /**
     * Play time and shooting time in whole seconds, truncated from milliseconds in insertMetadata;
     * zero in either blocks upload in checkParametersBeforeUpload.
     */
    private int mPlayTime;
    private int mShootingTime;
    /**
     * Orientation label sent with the upload, chosen in setScreenRotationForOutputVideoPlayback
     * when a recording starts.
     */
    private String mUploadOrientation;
    private InsertMetadata mInsertMetadata;

    // For get the current address information based on Latitude and Longitude
    private PlaceManager mPlaceManager;

    /**
     * Non-null only between onServiceConnected and onStop; sendUploadData and the send handlers
     * test it before queuing or announcing an upload.
     */
    private FileUploadService mFileUploadService;

    /**
     * Address from the last place lookup; when set it also fills the title field, allows an empty
     * typed title, and becomes the uploaded title if the user clears it.
     */
    private String mAddress;
    /**
     * Place name from the same lookup, sent only when non-null.
     */
    private String mPlaceAddress;
    /**
     * Taken from the intent extra accept_id; null or the string 0 means the upload carries no
     * accept id.
     */
    private String mRequestAcceptId;

    // Handle the record timer
    private CountDownTimer mCountDownTimer = new CountDownTimer(MAX_TIMER, StaticValue.MEDIA_RECORD_COUNT_DOWN_INTERVAL) {
        @Override
        public void onTick(long millis) {
            // millis / 1000 truncates, so with 4999 ms left the timer shows 4; the same
            // whole-second value drives the progress bar that stopScreenRecording later resets to
            // MAX_TIMER / 1000.
            int remainingSeconds = Integer.parseInt("" + ((millis) / 1000));

            // Change a timer text view
            mRecordTimer.setText(String.valueOf(remainingSeconds));

            // Run watch
            mRecordBtn.setProgress(remainingSeconds);
        }

        // Runs when the countdown reaches zero; the mIsCaptureOn guard skips the stop when
        // recording already ended by another path.
        @Override
        public void onFinish() {
            // Cancel the capturing
            if (mIsCaptureOn) {
                // Passing true keeps the clip and flips to the review screen, after which the
                // player view is made visible.
                stopScreenRecording(true);

                // Show and Start the Play
                mCameraPlayerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Casts the binder to FileUploadService.LocalBinder, which works only when the service is in
     * this process; onServiceDisconnected leaves mFileUploadService as it was.
     */
    private ServiceConnection mUploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            FileUploadService.LocalBinder b = (FileUploadService.LocalBinder) binder;
            mFileUploadService = b.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * Called by BaseActivity override
     *
     * @param destActivity is a destination Activity
     */
    @Override
    protected void moveActivity(Class<?> destActivity) {
        // Disable the Orientation Listener
        if (mScreenOrientationManager != null) {
            // The orientation listener is turned off first so onScreenChange stops reaching an
            // activity that is about to finish.
            mScreenOrientationManager.disable();
        }

        // Only a null destination is handled; any other class disables the orientation listener
        // and nothing more.
        if (destActivity == null) {
            // Return to the previous Activity
            if (mPreviousActivityTag.equals(SplashActivity.class.getSimpleName())) {
                // When the screen was opened from the splash screen, a new SplashActivity is
                // started before finishing; otherwise finish simply returns to whatever is below
                // in the back stack.
                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }

            finish();
            // The slide-in-left and slide-out-right pair makes leaving look like a backward move.
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }

    }

    /**
     * Called by BaseActivity override
     */
    @Override
    protected void onInitValue() {
        // Helpers are built against this activity; CameraPreview and ScreenOrientationManager then
        // get this activity as their listener, so camera and rotation events come back to the
        // callbacks below.
        mCameraPreview = new CameraPreview(CameraActivity.this);
        mToastManager = new ToastManager(CameraActivity.this);
        mFileManager = new FileManager(CameraActivity.this);
        mScreenOrientationManager = new ScreenOrientationManager(CameraActivity.this);
        mScreenOrientationManager.setScreenChangeListener(this);
        mCameraPreview.setCameraListener(this);
        mCameraPlayerView = new CameraPlayerView(CameraActivity.this);
        mInsertMetadata = new InsertMetadata();
        // PlaceManager is given this activity as its PlaceListener, so lookups started during
        // recording deliver their result to onReceivePlace.
        mPlaceManager = new PlaceManager(CameraActivity.this, this);

        mIsCaptureOn = false;
        // Recording starts on the back-facing camera as the default facing.
        mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        mCheckClickTime = 0;
        mIsCategoryLandmarkOn = false;
        mIsCategoryViewOn = false;
        mIsCategoryRestaurantOn = false;
        mIsCategoryFreeshotOn = false;
        mIsCategoryPeopleOn = false;
        mIsFlashOn = false;
        mUploadOrientation = null;
        mLatitude = null;
        mLongitude = null;
        mOutputVideoFile = null;
        mShootingTime = 0;

        mAddress = null;
        mPlaceAddress = null;
        mRequestAcceptId = null;
        // Overwrites the null set just above; if the intent has no accept_id extra the field stays
        // null.
        mRequestAcceptId = getIntent().getStringExtra("accept_id");
    }

    /**
     * Called by BaseActivity override
     */
    @Override
    protected void onInitView() {
        // The layout is set before any lookup, since every findViewById below depends on it.
        setContentView(R.layout.activity_camera);

        mViewFlipper = findViewById(R.id.camera_view_flipper);
        // The player field now points at the view from the layout, which is the one shown and
        // played after a recording.
        mCameraPlayerView = findViewById(R.id.camera_complete_video_view);

        // Initialize for the Normal Activity View
        {
            mCameraScroll = findViewById(R.id.camera_scroll);
            mCameraScrollParent = findViewById(R.id.camera_scroll_parent);
            mCameraScrollChild = findViewById(R.id.camera_scroll_child);
            mView = findViewById(R.id.camera_normal_view);
            mCloseBtn = findViewById(R.id.camera_close_btn);
            mCloseBtnEffect = findViewById(R.id.camera_close_btn_effect);
            mFlashBtn = findViewById(R.id.camera_flash_btn);
            mRecordBtn = findViewById(R.id.camera_record_btn);
            mRecordBtnImage = findViewById(R.id.camera_record_btn_image);
            mScreenChangeBtn = findViewById(R.id.camera_screen_change_btn);
            mScreenChangeBtnImage = findViewById(R.id.camera_screen_change_btn_image);
            mFlashBtnImage = findViewById(R.id.camera_flash_btn_image);
            mRecordTimer = findViewById(R.id.camera_record_timer);
        }

        // Initialize for the Completion View
        {
            mCompleteView = findViewById(R.id.camera_complete_view);
            mCompleteCloseBtn = findViewById(R.id.camera_retry_back_btn);
            mCompleteCloseBtnEffect = findViewById(R.id.camera_retry_back_btn_effect);
            mCompleteStrokeBtn = findViewById(R.id.camera_retry_storke);
            mCompleteCategoryLandMark = findViewById(R.id.camera_category_landmark);
            mCompleteCategoryView = findViewById(R.id.camera_category_view);
            mCompleteCategoryRestaurant = findViewById(R.id.camera_category_restaurant);
            mCompleteCategoryFreeShot = findViewById(R.id.camera_category_freeshot);
            mCompleteCategoryPeople = findViewById(R.id.camera_category_people);
            mCompleteTitle = findViewById(R.id.camera_title_text);
            mCompleteDesc = findViewById(R.id.camera_desc_text);
            mCompleteSendBtn = findViewById(R.id.camera_send_btn);
            mCompleteSendBtnEffect = findViewById(R.id.camera_send_btn_effect);
            mCompleteCaptureBtn = findViewById(R.id.camera_retry_capture_btn);
            mCompleteCaptureBtnEffect = findViewById(R.id.camera_retry_capture_btn_effect);

            mCompleteCategoryLandMarkText = findViewById(R.id.camera_category_landmark_text);
            mCompleteCategoryViewText = findViewById(R.id.camera_category_view_text);
            mCompleteCategoryPeopleText = findViewById(R.id.camera_category_people_text);
            mCompleteCategoryRestaurantText = findViewById(R.id.camera_category_restaurant_text);
            mCompleteCategoryFreeShotText = findViewById(R.id.camera_category_freeshot_text);
        }
    }

    /**
     * Runs on every gain and loss of window focus; removing the previous frame first keeps the
     * scroll parent from collecting one hidden frame per focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A small space for keyboard
        if (mEmptyKeyboard != null)
            mCameraScrollParent.removeView(mEmptyKeyboard);
        FrameLayout emptyKeyboard = new FrameLayout(this);
        // Each focus change, gained or lost, sizes the flipper to the full display in pixels and
        // replaces the hidden full-size frame in the scroll parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        mViewFlipper.setLayoutParams(params);
        emptyKeyboard.setLayoutParams(params);
        emptyKeyboard.setVisibility(View.GONE);

        mCameraScrollParent.addView(emptyKeyboard);
        mEmptyKeyboard = emptyKeyboard;
    }

    /**
     * Called by BaseActivity override
     */
    @Override
    protected void onInitEvent() {
        // The record button reacts to clicks, while close, flash and camera switch use the touch
        // listener, which draws the pressed effect and acts only when the finger is lifted inside
        // the button.
        mRecordBtn.setOnClickListener(mOnNormalClickListener);
        mCloseBtn.setOnTouchListener(mOnNormalTouchListener);
        mFlashBtn.setOnTouchListener(mOnNormalTouchListener);
        mScreenChangeBtn.setOnTouchListener(mOnNormalTouchListener);
        // On the review screen the background stroke and the five category chips use click
        // handling, while close, send and retry-capture use touch handling.
        mCompleteStrokeBtn.setOnClickListener(mOnCompleteClickListener);
        mCompleteCategoryLandMark.setOnClickListener(mOnCompleteClickListener);
        mCompleteCategoryView.setOnClickListener(mOnCompleteClickListener);
        mCompleteCategoryRestaurant.setOnClickListener(mOnCompleteClickListener);
        mCompleteCategoryFreeShot.setOnClickListener(mOnCompleteClickListener);
        mCompleteCategoryPeople.setOnClickListener(mOnCompleteClickListener);
        mCompleteCloseBtn.setOnTouchListener(mOnCompleteTouchListener);
        mCompleteSendBtn.setOnTouchListener(mOnCompleteTouchListener);
        mCompleteCaptureBtn.setOnTouchListener(mOnCompleteTouchListener);
    }

    @Override
    protected void onStop() {
        // Unbinds only when a connection was made; clearing the field makes the next onStart bind
        // again.
        if (mFileUploadService != null) {
            unbindService(mUploadConnection);
            mFileUploadService = null;
        }

        super.onStop();
    }

    /**
     * Called by Android
     *
     * @param savedInstanceState is a Bundle type
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on for as long as this window is showing, so the display does not dim
        // during a recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep the Screen always
        // Registers the surface callback so surfaceCreated opens the camera; the availability
        // check that follows uses mCameraPreview, so it must already exist at this point.
        setCameraSurfaceView(); // Initialize for Camera Surface View

        // Check if the Camera is available
        mCameraPreview.isCameraAvailable();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binds with BIND_AUTO_CREATE so the upload service is started if needed; the else branch
        // only logs when a service reference is still held.
        if (mFileUploadService == null) {
            Intent intent = new Intent(this, FileUploadService.class);
            bindService(intent, mUploadConnection, Context.BIND_AUTO_CREATE);
        } else {
            LogManager.error("Cannot available Upload Service");
        }
    }

    /**
     * Called by Android
     */
    @Override
    protected void onResume() {
        // Get the informations about the orientation
        mScreenOrientationManager.enable();

        // Calls called parents method
        super.onResume();
    }

    /**
     * Called by Android
     */
    @Override
    protected void onPause() {
        // Disable the Orientation Listener
        mScreenOrientationManager.disable();

        // Leaving the screen mid-recording stops the recorder and keeps the partial clip, moving
        // to the review screen exactly as a normal stop does.
        super.onPause();

        // Checked after super.onPause so the orientation listener is already off before the
        // recorder is stopped.
        if (mIsCaptureOn) {
            stopScreenRecording(true);
        }
    }

    /**
     * Called by Android
     */
    @Override
    public void onBackPressed() {
        // A back press during recording stops the recorder and countdown directly, without the
        // layout change or timer reset that stopScreenRecording performs, because the activity is
        // leaving anyway.
        if (mIsCaptureOn) {
            mCameraPreview.stopRecording();
            mCountDownTimer.cancel();
        }

        moveActivity(null);
    }

    /**
     * Called by Android
     */
    @Override
    protected void onDestroy() {
        // No cleanup of its own; the camera is released in surfaceDestroyed and the service is
        // unbound in onStop.
        super.onDestroy();
    }

    // For Camera Callback Override method
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Open the camera on the new surface
        if (mCameraPreview != null) {
            // The holder is handed over before openCamera so the preview has a surface to draw on.
            mCameraPreview.setSurfaceHolder(holder);
            mCameraPreview.openCamera();
        }
    }

    // For Camera Callback Override method
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    // For Camera Callback Override method
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Release the camera
        if (mCameraPreview != null) {
            // The camera is released whenever the surface goes away, so it is reopened in
            // surfaceCreated when the screen returns.
            mCameraPreview.releaseCamera();
        }
    }

    /**
     * Method for initialize the SurfaceView for the Camera
     */
    private void setCameraSurfaceView() {
        // Get the camera view from layout xml
        mSurfaceView = findViewById(R.id.camera_surface_view);

        mSurfaceHolder = mSurfaceView.getHolder();
        // Adding this activity as callback is what makes surfaceCreated and surfaceDestroyed drive
        // the camera's open and release.
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Method for checking to click the button in a certain time
     */
    private boolean avoidFastClick() {
        // A first click stores its time and passes, and a click within 1500 ms of it is rejected.
        // The first click after 1500 ms passes and stores its own time, starting a new window.
        // Example: clicks at 0, 1000, 2000 and 2100 ms pass, fail, pass and fail. The record,
        // camera switch and send buttons all share this stamp.
        if (mCheckClickTime != 0) {
            if (System.currentTimeMillis() - mCheckClickTime < StaticValue.INT_AVOID_FAST_CLICK_BTN_DELAY_MSEC) {
                return false;
            }

            mCheckClickTime = System.currentTimeMillis();
        } else {
            mCheckClickTime = System.currentTimeMillis();
        }

        return true;
    }

    // Activate the ViewFlipper to change status view
    private void changeCameraActivityLayout(int type) {
        // The child index is looked up by view id rather than assumed, so reordering the flipper's
        // children in the layout does not change which screen each type shows.
        int indexNum = 0;

        if (type == NORMAL_ACTIVITY) {
            indexNum = mViewFlipper.indexOfChild(mViewFlipper.findViewById(R.id.camera_normal_view));
        } else {
            indexNum = mViewFlipper.indexOfChild(mViewFlipper.findViewById(R.id.camera_complete_view));
        }
        mViewFlipper.setDisplayedChild(indexNum);
    }

    /**
     * A handler get a coordinate information of touch event
     */
    View.OnTouchListener mOnNormalTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each button shows a pressed effect on ACTION_DOWN, clears it on ACTION_CANCEL, and
            // on ACTION_UP acts only if the lift point is still inside the button.
            switch (view.getId()) {
                case R.id.camera_close_btn:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mCloseBtnEffect.setVisibility(View.VISIBLE);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mCloseBtnEffect.setVisibility(View.GONE);

                            break;
                        case MotionEvent.ACTION_UP:
                            mCloseBtnEffect.setVisibility(View.GONE);

                            // The rect is the button's frame in its parent's coordinates while
                            // motion coordinates are relative to the button, so getX and getY
                            // shift the lift point into the parent's space. Example: a button with
                            // left 100 and width 80; lifting at local x 30 gives 130, inside,
                            // while lifting at local x 95 gives 195, outside, and nothing happens.
                            Rect backImageRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (backImageRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                onBackPressed();
                            }

                            break;
                    }

                    break;
                case R.id.camera_flash_btn:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 0x33 is 20% alpha black
                            mFlashBtnImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mFlashBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_UP:
                            // Clear the color
                            mFlashBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            Rect flashImageRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (flashImageRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                // Check the current camera ID
                                if (mCameraPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                    // Cannot use a flash with front camera
                                    return false;
                                }

                                // Flash can only be toggled between recordings, not during one.
                                if (!mIsCaptureOn) {
                                    setCameraFlashUi(mIsFlashOn);
                                }
                            }

                            break;
                    }

                    break;
                case R.id.camera_screen_change_btn:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mScreenChangeBtnImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mScreenChangeBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_UP:
                            mScreenChangeBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            Rect changeBtnRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (changeBtnRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                // Shares the click timestamp with the record and send buttons, so
                                // a switch right after another guarded click is refused.
                                if (!avoidFastClick()) {
                                    return false;
                                }

                                if (!mIsCaptureOn) {
                                    // Change the camera screen
                                    mCameraPreview.setChangeScreenMode();
                                    mCameraPreview.openCamera();
                                }
                            }

                            break;
                    }

                    break;
            }

            // Returning true consumes the touch so the later ACTION_UP arrives here, and the
            // view's own click handling is not run for these buttons.
            return true;
        }
    };

    /**
     * A handler get a coordinate information of touch event
     */
    View.OnTouchListener mOnCompleteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                // Leaving from the review screen goes through onBackPressed, which also leaves via
                // moveActivity.
                case R.id.camera_retry_back_btn: // Change condition for that the previous button back to main activity
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mCompleteCloseBtnEffect.setVisibility(View.VISIBLE);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mCompleteCloseBtnEffect.setVisibility(View.GONE);

                            break;
                        case MotionEvent.ACTION_UP:
                            mCompleteCloseBtnEffect.setVisibility(View.GONE);

                            Rect closeBtnRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (closeBtnRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                onBackPressed();
                            }

                            break;
                    }

                    break;
                case R.id.camera_retry_capture_btn:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mCompleteCaptureBtnEffect.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mCompleteCaptureBtnEffect.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_UP:
                            mCompleteCaptureBtnEffect.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            Rect retryCaptureRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (retryCaptureRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                // Retrying discards playback of the last clip and returns to the
                                // recording screen with empty text fields; the clip file itself is
                                // left in place.
                                mCameraPlayerView.suspend();
                                mCameraPlayerView.setVisibility(View.GONE);

                                // Retry Recording
                                changeCameraActivityLayout(NORMAL_ACTIVITY);

                                // Clear a text for title and description
                                mCompleteTitle.setText("");
                                mCompleteDesc.setText("");
                            }

                            break;
                    }

                    break;
                case R.id.camera_send_btn: // Upload the recorded video
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mCompleteSendBtnEffect.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mCompleteSendBtnEffect.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            break;
                        case MotionEvent.ACTION_UP:
                            mCompleteSendBtnEffect.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);

                            Rect sendUploadRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            // Same inside-the-button test as the other buttons, followed by the
                            // shared fast-click guard.
                            if (sendUploadRect.contains(Math.round(view.getX() + motionEvent.getX()), Math.round(view.getY() + motionEvent.getY()))) {
                                if (!avoidFastClick()) {
                                    return false;
                                }

                                // The upload is attempted only when checkParametersBeforeUpload
                                // passes, and the upload-started notice follows only under the
                                // same two conditions sendUploadData needs to queue it: a bound
                                // service and a nonzero stored uid.
                                if (checkParametersBeforeUpload()) {
                                    // Call the uploading API to send the Heimdall video
                                    sendUploadData();
                                    if (mFileUploadService != null && PreferenceManager.getInt("loggedin_uid", 0) != 0) {
                                        // This notice also leaves the screen after a delay, or
                                        // resets it when opened from the splash screen, through
                                        // handlingErrorMessage.
                                        handlingErrorMessage(ERROR_CASE_START_UPLOAD);
                                    }
                                }
                            }

                            break;
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * A handler get a coordinate information of touch event
     */
    View.OnClickListener mOnNormalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the record button is registered with this listener in onInitEvent; the other
            // cases mirror the touch handler's actions without the pressed effect.
            switch (view.getId()) {
                case R.id.camera_close_btn:
                    onBackPressed();

                    break;
                case R.id.camera_flash_btn:
                    // Check the current camera ID
                    if (mCameraPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // Cannot use a flash with front camera
                        return;
                    }

                    if (!mIsCaptureOn) {
                        setCameraFlashUi(mIsFlashOn);
                    }

                    break;
                case R.id.camera_screen_change_btn:
                    if (!avoidFastClick()) {
                        return;
                    }

                    if (!mIsCaptureOn) {
                        // Change the camera screen
                        mCameraPreview.setChangeScreenMode();
                        mCameraPreview.openCamera();
                    }

                    break;
                case R.id.camera_record_btn:
                    if (!avoidFastClick()) {
                        return;
                    }

                    // The flag is flipped before acting, so a first press starts recording and the
                    // next press stops it; the countdown starts later, when CameraPreview calls
                    // onStartRecord.
                    mIsCaptureOn = !mIsCaptureOn;

                    if (mIsCaptureOn) {
                        // Start for recording
                        startScreenRecording();
                    } else {
                        // Stop to record
                        stopScreenRecording(true);

                        // Show and Start the Play
                        mCameraPlayerView.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    };

    /**
     * A handler get a coordinate information of touch event
     */
    View.OnClickListener mOnCompleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.camera_retry_back_btn: // Change condition for that the previous button back to main activity
                    onBackPressed();

                    break;
                // Tapping the background of the review screen dismisses the soft keyboard left
                // open by the title or description field.
                case R.id.camera_retry_storke: // Get the touch event status if an user click anywhere without textview or button
                    hideKeyboard();

                    break;
                case R.id.camera_category_landmark:
                    // Each chip toggles its own flag and swaps background and text color between
                    // the on and off resources; setCategoryTag reads the flags when uploading.
                    mIsCategoryLandmarkOn = !mIsCategoryLandmarkOn;

                    if (mIsCategoryLandmarkOn) {
                        mCompleteCategoryLandMark.setBackgroundResource(R.drawable.camera_category_on);
                        mCompleteCategoryLandMarkText.setTextColor(getResources().getColor(R.color.camera_category_enable_color));
                    } else {
                        mCompleteCategoryLandMark.setBackgroundResource(R.drawable.camera_category_off);
                        mCompleteCategoryLandMarkText.setTextColor(getResources().getColor(R.color.camera_category_disable_color));
                    }

                    break;
                case R.id.camera_category_view:
                    mIsCategoryViewOn = !mIsCategoryViewOn;

                    if (mIsCategoryViewOn) {
                        mCompleteCategoryView.setBackgroundResource(R.drawable.camera_category_on);
                        mCompleteCategoryViewText.setTextColor(getResources().getColor(R.color.camera_category_enable_color));
                    } else {
                        mCompleteCategoryView.setBackgroundResource(R.drawable.camera_category_off);
                        mCompleteCategoryViewText.setTextColor(getResources().getColor(R.color.camera_category_disable_color));
                    }

                    break;
                case R.id.camera_category_people:
                    mIsCategoryPeopleOn = !mIsCategoryPeopleOn;

                    if (mIsCategoryPeopleOn) {
                        mCompleteCategoryPeople.setBackgroundResource(R.drawable.camera_category_on);
                        mCompleteCategoryPeopleText.setTextColor(getResources().getColor(R.color.camera_category_enable_color));
                    } else {
                        mCompleteCategoryPeople.setBackgroundResource(R.drawable.camera_category_off);
                        mCompleteCategoryPeopleText.setTextColor(getResources().getColor(R.color.camera_category_disable_color));
                    }

                    break;
                case R.id.camera_category_restaurant:
                    mIsCategoryRestaurantOn = !mIsCategoryRestaurantOn;

                    if (mIsCategoryRestaurantOn) {
                        mCompleteCategoryRestaurant.setBackgroundResource(R.drawable.camera_category_on);
                        mCompleteCategoryRestaurantText.setTextColor(getResources().getColor(R.color.camera_category_enable_color));
                    } else {
                        mCompleteCategoryRestaurant.setBackgroundResource(R.drawable.camera_category_off);
                        mCompleteCategoryRestaurantText.setTextColor(getResources().getColor(R.color.camera_category_disable_color));
                    }

                    break;
                case R.id.camera_category_freeshot:
                    mIsCategoryFreeshotOn = !mIsCategoryFreeshotOn;

                    if (mIsCategoryFreeshotOn) {
                        mCompleteCategoryFreeShot.setBackgroundResource(R.drawable.camera_category_on);
                        mCompleteCategoryFreeShotText.setTextColor(getResources().getColor(R.color.camera_category_enable_color));
                    } else {
                        mCompleteCategoryFreeShot.setBackgroundResource(R.drawable.camera_category_off);
                        mCompleteCategoryFreeShotText.setTextColor(getResources().getColor(R.color.camera_category_disable_color));
                    }

                    break;
                // Same retry sequence as the touch handler: stop the player, hide it, go back to
                // the recording view and clear both text fields.
                case R.id.camera_retry_capture_btn:
                    mCameraPlayerView.suspend();
                    mCameraPlayerView.setVisibility(View.GONE);

                    // Retry Recording
                    changeCameraActivityLayout(NORMAL_ACTIVITY);

                    // Clear a text for title and description
                    mCompleteTitle.setText("");
                    mCompleteDesc.setText("");

                    break;
                case R.id.camera_send_btn: // Upload the recorded video
                    if (!avoidFastClick()) {
                        return;
                    }

                    // Same validation and upload path as the send button's touch handler.
                    if (checkParametersBeforeUpload()) {
                        // Call the uploading API to send the Heimdall video
                        sendUploadData();
                        if (mFileUploadService != null && PreferenceManager.getInt("loggedin_uid", 0) != 0) {
                            handlingErrorMessage(ERROR_CASE_START_UPLOAD);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * view.
     */
    private void hideKeyboard() {
        // Get the current focus parent Layout
        View view = this.getCurrentFocus();

        // With no focused view there is no token to hide the keyboard from, so nothing is done.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A handler for a screen change when a device has a new orientation
     */
    @Override
    public void onScreenChange(int current_orientation) {
        // Controls rotate only between recordings, so their orientation stays fixed for the length
        // of a clip.
        if (!mIsCaptureOn) {
            changeRotateBasedOnAngle(current_orientation);

            LogManager.debug("Current Angle : " + current_orientation);

        } else {
            LogManager.debug("Cannot change it during recording");
        }
    }

    // Set the camera flash
    private void setCameraFlashUi(boolean isFlashOn) {
        // Receives the current state and stores its inverse. Example: with flash off, a press
        // passes false, mIsFlashOn becomes true, the on icon is shown and the preview is told to
        // turn the flash on.
        mIsFlashOn = !isFlashOn;

        if (isFlashOn) {
            mFlashBtnImage.setImageResource(R.drawable.camera_flash_btn_off);
        } else {
            mFlashBtnImage.setImageResource(R.drawable.camera_flash_btn_on);
        }

        // The preview gets the new state after the icon has changed.
        mCameraPreview.setCameraFlash(mIsFlashOn);
    }

    /**
     * Change a rotate based on an Angle value
     *
     * @param currentAngle is a Angle value
     */
    private void changeRotateBasedOnAngle(int currentAngle) {
        // Maps device angle to control rotation: 0 gives 0, 90 gives 270 and 270 gives 90, so
        // controls counter-rotate to stay upright; 180 returns early and leaves the controls as
        // they were, and any other angle falls through with 0.
        int ui_rotation = 0;

        if (currentAngle == ORIENTATION_PORTRAIT) {
            ui_rotation = 0;
        } else if (currentAngle == ORIENTATION_LANDSCAPE) {
            ui_rotation = 270;
        } else if (currentAngle == ORIENTATION_PORTRAIT_REVERSE) {
            return;
        } else if (currentAngle == ORIENTATION_LANDSCAPE_REVERSE) {
            ui_rotation = 90;
        }

        // All four rotated controls get the same angle.
        mFlashBtn.setRotation(ui_rotation);
        mScreenChangeBtn.setRotation(ui_rotation);
        mRecordBtn.setRotation(ui_rotation);
        mRecordTimer.setRotation(ui_rotation);
    }

    /**
     * Reads the orientation manager's current angle and the live camera facing to pick the degree
     * handed to CameraPreview.setScreenDegree, and records the orientation label sent with the
     * upload.
     */
    private int setScreenRotationForOutputVideoPlayback() {
        int screenDegree = 0;

        if (mScreenOrientationManager.currOrientation == ORIENTATION_PORTRAIT) {
            // Portrait

            // Get the current camera ID
            if (mCameraPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Portrait: front camera gives 270 and back camera gives 90, before any per-model
                // override below.
                screenDegree = 270;
            } else { // Camera.CameraInfo.CAMERA_FACING_BACK
                screenDegree = 90;
            }

            mUploadOrientation = "portrait";

            // On the two listed models the degree is set by model alone, because both inner
            // branches assign the same value: 270 on the first and 90 on the second in portrait.
            if (Build.MODEL.equals("Nexus 5X")) {
                if (mCameraId == 1) {
                    screenDegree = 270;
                } else {
                    screenDegree = 270;
                }
            } else if (Build.MODEL.equals("Nexus 6P")) {
                if (mCameraId == 1) {
                    screenDegree = 90;
                } else {
                    screenDegree = 90;
                }
            }
        } else if (mScreenOrientationManager.currOrientation == ORIENTATION_PORTRAIT_REVERSE) {
            // Reverse Portrait

            // Get the current camera ID
            if (mCameraPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Reverse portrait uses the opposite pair: front gives 90 and back gives 270,
                // again overridden per model below.
                screenDegree = 90;
            } else { // Camera.CameraInfo.CAMERA_FACING_BACK
                screenDegree = 270;
            }

            mUploadOrientation = "portrait_reverse";

            // In reverse portrait the listed models get 90 and 270 respectively, again regardless
            // of mCameraId.
            if (Build.MODEL.equals("Nexus 5X")) {
                if (mCameraId == 1) {
                    screenDegree = 90;
                } else {
                    screenDegree = 90;
                }
            } else if (Build.MODEL.equals("Nexus 6P")) {
                if (mCameraId == 1) {
                    screenDegree = 270;
                } else {
                    screenDegree = 270;
                }
            }
        } else if (mScreenOrientationManager.currOrientation == ORIENTATION_LANDSCAPE) {
            // Landscape

            // Get the current camera ID
            if (mCameraPreview.getCurrentCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Landscape: front camera gives 270 and back camera gives 0.
                screenDegree = 270;
            } else { // Camera.CameraInfo.CAMERA_FACING_BACK
                screenDegree = 0;
            }

            // The label set here is landscape_reverse, the same as the final branch sets.
            mUploadOrientation = "landscape_reverse";
        } else {
            // Reverse landscape

            screenDegree = 0;
            mUploadOrientation = "landscape_reverse";
        }

        LogManager.debug("ScreenDegree : " + screenDegree);

        // The value is used right away by startScreenRecording, before recording begins.
        return screenDegree;
    }

    /**
     * For Camera Callback Override method
     */
    @Override
    public void onCameraOpenComplete() {

    }

    /**
     * For Camera Callback Override method
     */
    @Override
    public void onStartRecord() {
        // Start to count for Seconds
        mCountDownTimer.start();
    }

    /**
     * For Camera Callback Override method
     *
     * @param outputVideoFile is a saved video for Heimdall
     * @param shootingTime    is a shooting time
     */
    @Override
    public void onStopRecord(String outputVideoFile, long shootingTime) {
        // Keeps the path first, since metadata, playback, deletion and upload all read it from
        // this field.
        mOutputVideoFile = outputVideoFile;
        // Fills mPlayTime and mShootingTime in seconds from the finished file and the reported
        // duration.
        insertMetadata(outputVideoFile, shootingTime);

        // Start for a player
        if (mFileManager != null) {
            // Playback starts only when the file exists on disk.
            if (mFileManager.isExistFile(mOutputVideoFile)) {
                startPlayer(mCameraPlayerView);
            }
        }

        // When startScreenRecording got no fix, a second read is tried now that recording has
        // ended.
        if ((mLatitude == null) || (mLongitude == null)) {
            Location location = mLocationService.getCurrentLocation();

            if (location != null) {
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());
            }

            LogManager.error("Latitude : " + mLatitude + " Longitude : " + mLongitude);

            // Still no coordinates: the clip cannot be uploaded, so an error is shown and the
            // review screen is reset to the recording view; handlingErrorMessage may also leave
            // the screen after its delay.
            if ((mLatitude == null) || (mLongitude == null)) {
                handlingErrorMessage(ERROR_CASE_AVAIALBE_LOCATION);

                // Release the previous data when we cannot get a video information
                mCameraPlayerView.suspend(); // release the player
                mCameraPlayerView.setVisibility(View.GONE); // make invisible

                changeCameraActivityLayout(NORMAL_ACTIVITY);

                // Clear a text for title and description
                mCompleteTitle.setText("");
                mCompleteDesc.setText("");
            } else if (!mPreviousActivityTag.equals(SplashActivity.class.getSimpleName())) {
                // Place lookup is skipped when the screen was opened from the splash screen, the
                // same rule startScreenRecording uses.
                mPlaceManager.getPlaceByLocation(mLatitude, mLongitude, "nearby"); // Default search is nearby
            }
        }
    }

    /**
     * For Camera Callback Override method
     *
     * @param error_case is a value of Error type
     */
    @Override
    public void onError(int error_case) {
        // Handling Error Message
        handlingErrorMessage(error_case);
    }

    /**
     * Method for Recording the Heimdall Video
     */
    private void startScreenRecording() {
        // With a preview present, coordinates are read first, then the degree is set, and only
        // then does recording start.
        if (mCameraPreview != null) {
            // Get a current location
            Location loc = mLocationService.getCurrentLocation();

            if (loc == null) {
                // Falls back to mStartLocation when the location service has no current fix.
                loc = mStartLocation;
            }

            if (loc != null) {
                mLatitude = String.valueOf(loc.getLatitude());
                mLongitude = String.valueOf(loc.getLongitude());

                LogManager.error("Start Cam : " + mLatitude + ". " + mLongitude);

                // Starts an early place lookup so onReceivePlace can fill the title before the
                // review screen appears, except when opened from the splash screen.
                if (!mPreviousActivityTag.equals(SplashActivity.class.getSimpleName())) {
                    mPlaceManager.getPlaceByLocation(mLatitude, mLongitude, "nearby"); // Default search is nearby
                }
            }

            // Set the rotation of the output video
            mCameraPreview.setScreenDegree(setScreenRotationForOutputVideoPlayback());
            mCameraPreview.startRecording();

        } else {
            LogManager.error("CameraPreview is null..");
        }
    }

    /**
     * Method for Recording the Heimdall Video
     *
     * @param activityType is a type to move
     */
    private void stopScreenRecording(boolean activityType) {
        // Stops recorder and countdown, clears the capture flag and resets the timer text and
        // progress to the full time in seconds.
        if (mCameraPreview != null) {
            mCameraPreview.stopRecording();
            mCountDownTimer.cancel();

            mIsCaptureOn = false;

            mRecordTimer.setText(String.valueOf(MAX_TIMER / 1000));
            mRecordBtn.setProgress(MAX_TIMER / 1000);

            // True keeps the file and shows the review screen; false returns to the recording
            // screen and deletes mOutputVideoFile. Every caller in this class passes true.
            if (activityType) {
                changeCameraActivityLayout(COMPLETED_ACTIVITY);
            } else {
                changeCameraActivityLayout(NORMAL_ACTIVITY);

                if (mFileManager != null) {
                    mFileManager.deleteFile(mOutputVideoFile);
                }
            }
        } else {
            LogManager.error("CameraPreview is null..");
        }
    }

    /**
     * Method for Inserting metadata
     *
     * @param outputVideoFile is the recorded video file
     * @param shootingTime    is a shooting time
     */
    private void insertMetadata(String outputVideoFile, long shootingTime) {
        // Check the informations
        if ((mInsertMetadata != null) && (mFileManager != null)) {
            // Informing the Media Scanner that the file newly recorded
            mFileManager.scanVideoFileOfRecorded(outputVideoFile);

            // Get the play time from Heimdall video
            int videoPlayTime = mFileManager.getPlayTime(outputVideoFile);

            // Get a shooting time
            LogManager.error("long shooting time : " + shootingTime);
            // Both values truncate to whole seconds. Example: a shooting time of 7999 ms gives 7,
            // and a play time of 4800 ms gives 4, which the five-second rule later rejects.
            mShootingTime = (int) (shootingTime / 1000);
            mPlayTime = videoPlayTime / 1000;
        } else {
            LogManager.error("Metadata or CameraUtils is null..");
        }
    }

    /**
     * Method for extracting metadata
     */
    private void getMetaDataFromVideoFile() {
        // Checks that the clip exists and that metadata can be extracted from it, showing an error
        // toast for either failure; if either helper is missing, it leaves the screen instead.
        if ((mFileManager != null) && (mInsertMetadata != null)) {
            if (!mFileManager.isExistFile(mOutputVideoFile)) {
                mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_find_video_file));
            } else {
                String[] videoFileData = mInsertMetadata.extractMetaData(mOutputVideoFile);

                // A null result or an empty array both count as failed extraction.
                if ((videoFileData == null || videoFileData.length == 0)) {
                    LogManager.error("cannot extract information.");
                    mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_find_metadata));
                }
            }
        } else {
            moveActivity(null);
        }
    }

    /**
     * Method for showing an error status
     *
     * @param error_case is a type of ERROR
     */
    private void handlingErrorMessage(int error_case) {
        // Codes 0 and 1 share the camera-unavailable message; codes with no branch here show
        // nothing before the step below.
        if ((error_case == ERROR_CASE_AVAILABLE_CAMERA) || (error_case == ERROR_CASE_CAMERA_CREATED)) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_available_text));
        } else if (error_case == ERROR_CASE_RECORD) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_record_text));
        } else if (error_case == ERROR_CASE_AVAIALBE_LOCATION) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_available_location_text));
        } else if (error_case == ERROR_CASE_CANNOT_PLAY) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_play_video));
        } else if (error_case == ERROR_CASE_START_UPLOAD) {
            // The upload-started code uses the short toast rather than the error style.
            mToastManager.showShortLengthMessage(getResources().getString(R.string.camera_start_upload));
        }

        // Terminate the activity, which waits a seconds
        if (!mPreviousActivityTag.equals(SplashActivity.class.getSimpleName())) {
            // The Handler is created on the thread running this method, which for these UI
            // callbacks is the main thread, so the delayed run can touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mToastManager.cancelMessage();

                    // Move the previous activity
                    moveActivity(null);
                }
            }, 1500);
        } else {
            // Release the previous data when we cannot get a video information
            mCameraPlayerView.suspend();
            mCameraPlayerView.setVisibility(View.GONE);
            changeCameraActivityLayout(NORMAL_ACTIVITY);

            // Clear a text for title and description
            mCompleteTitle.setText("");
            mCompleteDesc.setText("");
        }
    }

    /**
     * Concatenates the chosen category words in a fixed order. Example: landmark and people on
     * gives sights:person; landmark and view gives sights:panorama:; nothing on gives an empty
     * string. Only the last word has no trailing colon.
     */
    private String setCategoryTag() {
        String tempTag = "";
        String landmarkTag = "";
        String viewTag = "";
        String restaurantTag = "";
        String freeshotTag = "";
        String peopleTag = "";

        if (mIsCategoryLandmarkOn) {
            landmarkTag = "sights:";
        }

        if (mIsCategoryViewOn) {
            viewTag = "panorama:";
        }

        if (mIsCategoryRestaurantOn) {
            restaurantTag = "restaurant:";
        }

        if (mIsCategoryFreeshotOn) {
            freeshotTag = "free:";
        }

        if (mIsCategoryPeopleOn) {
            peopleTag = "person";
        }

        // The order of the five parts is fixed regardless of the order in which chips were tapped.
        tempTag = landmarkTag + viewTag + restaurantTag + freeshotTag + peopleTag;

        return tempTag;
    }

    /**
     * Checks run in order and the first failure shows its toast: missing coordinates, play time,
     * shooting time or file; then no address with a blank title; then a clip shorter than five
     * seconds. Example: a 4-second clip with a title fails only the last check.
     */
    private boolean checkParametersBeforeUpload() {
        boolean checkFlag = false;

        // Check the parameters
        if ((mLatitude == null) || (mLongitude == null) || (mPlayTime == 0) || (mShootingTime == 0) || (mOutputVideoFile == null)) {
            LogManager.debug("mLatitude : " + mLatitude);
            LogManager.debug("mLongitude : " + mLongitude);
            LogManager.debug("mPlayTime : " + mPlayTime);
            LogManager.debug("mShootingTime : " + mShootingTime);

            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_upload));
        } else if ((mAddress == null) && ((mCompleteTitle.getText().toString().trim().equals("") || (mCompleteTitle == null)))) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_upload));
        } else if (mPlayTime < 5) { // 5초 미만
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_limit_five_sec));
        } else {
            checkFlag = true;
        }

        return checkFlag;
    }

    private void sendUploadData() {
        // Get the uid value
        int uid = PreferenceManager.getInt("loggedin_uid", 0);

        // A stored uid of 0 means no logged-in user, and the upload is refused with an error.
        if (uid == 0) {
            mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_upload));
        } else {
            FileUploadRepository uploadRepository = new FileUploadRepository();

            uploadRepository.setUid(uid);
            // The trimmed typed title is set first and may be replaced by the address below.
            uploadRepository.setTitle(mCompleteTitle.getText().toString().trim());
            uploadRepository.setUploadVideoType("heimdall");
            uploadRepository.setFilePath(mOutputVideoFile);
            uploadRepository.setDescription(mCompleteDesc.getText().toString().trim());
            // The strings came from String.valueOf(double), so parsing them returns the same
            // coordinates.
            uploadRepository.setLatitude(Double.parseDouble(mLatitude));
            uploadRepository.setLongitude(Double.parseDouble(mLongitude));
            uploadRepository.setOrientation(mUploadOrientation);
            uploadRepository.setPlayTime(mPlayTime);
            uploadRepository.setShootingTime(mShootingTime);
            // The file size from FileManager is narrowed to int for the repository.
            uploadRepository.setFileSize((int) mFileManager.getFileSize(mOutputVideoFile));

            if (mPlaceAddress != null) {
                uploadRepository.setPlace(mPlaceAddress);
            }

            if (mAddress != null) {
                // An empty typed title falls back to the looked-up address.
                if ((mCompleteTitle.getText().toString().trim().equals("") || (mCompleteTitle == null))) {
                    uploadRepository.setTitle(mAddress);
                }

                uploadRepository.setAddress(mAddress);
            }

            uploadRepository.setTag(setCategoryTag());
            // Every upload from this screen is sent with open status 1.
            uploadRepository.setOpenStatus(1);

            // The accept id is attached only when present and not the string 0, and is parsed as
            // an integer.
            if (mRequestAcceptId != null && !mRequestAcceptId.equals("0")) {
                uploadRepository.setAcceptId(Integer.parseInt(mRequestAcceptId));
            }

            LogManager.debug("mAddress : " + mAddress);
            LogManager.debug("Title : " + mCompleteTitle.getText().toString().trim());
            LogManager.debug("setDescription : " + mCompleteDesc.getText().toString().trim());
            LogManager.debug("mLatitude : " + mLatitude);
            LogManager.debug("mLongitude : " + mLongitude);
            LogManager.debug("mUploadOrientation : " + mUploadOrientation);
            LogManager.debug("mPlayTime : " + mPlayTime);
            LogManager.debug("mShootingTime : " + mShootingTime);
            LogManager.debug("mPlaceAddress : " + mPlaceAddress);
            LogManager.debug("setTag : " + setCategoryTag());
            LogManager.debug("mOutputVideoFile : " + mOutputVideoFile);
            LogManager.debug("RequestAcceptId : " + mRequestAcceptId);

            // If the service is not bound yet, or was unbound in onStop, an error is shown and the
            // upload is not queued.
            if (mFileUploadService != null) {
                mFileUploadService.addVideoFileUpload(uploadRepository);
            } else {
                LogManager.error("FileUploadService is null..");
                mToastManager.showErrorMessage(getResources().getString(R.string.camera_cannot_upload));
            }
        }
    }

    // To get the current address location based on Latitude and Longitude
    @Override
    public void onReceivePlace(String lat, String lon, String address, String placeName, long locationTime) {
        // Each result overwrites the title field with the address, replacing whatever was typed;
        // the coordinates and time passed in are not used.
        mAddress = address;
        mCompleteTitle.setText(mAddress); // Set the current Address
        mPlaceAddress = placeName;
    }

    @Override
    public void onPublishResults(Object result, int what) {

    }

    private void startPlayer(CameraPlayerView cameraPlayerView) {
        if (cameraPlayerView != null) {
            // A new listener is set on every call; it only logs preparation and errors and does
            // nothing on completion.
            cameraPlayerView.setCameraPlayerListener(new CameraPlayerView.CameraPlayerListener() {
                @Override
                public void onPrepared() {
                    LogManager.error("###Prepared");
                }

                @Override
                public void onCompletion() {
                }

                @Override
                public void onError(String errorMsg) {
                    LogManager.error("###error : " + errorMsg);
                }
            });
            // Plays mOutputVideoFile. The listener only logs; on a playback error the view stops
            // its player and shows its own notice.
            cameraPlayerView.startPlayer(mOutputVideoFile);
        }
    }

    // Ignore...
    @Override
    public void onChangedLocationState(int locationState) {

    }

    /**
     * Location and network updates are not acted on here; coordinates are read on demand from
     * mLocationService when recording starts and stops.
     */
    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedNetworkState(int networkState) {

    }
}
