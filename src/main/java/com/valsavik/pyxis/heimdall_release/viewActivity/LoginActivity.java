/*
 * Runs the sign-in screen: it takes an email and password, offers guest and several OAuth logins,
 * and passes each attempt to LoginManager, which reports back through the LoginListener callbacks.
 * Clicks and touches record a login type in mSelectLoginType, and most of them post mLoginProcess
 * after 500 ms behind a non-cancelable loading view; the runnable then picks the LoginManager call
 * from that type. A successful non-guest login saves the profile statement and queries active
 * areas through AccountUtil, and the screen moves on to the tutorial or the map only when that
 * query completes. moveActivity builds every outgoing intent, and for the map and tutorial it
 * forwards the logged-in user, the push-message extra and any video id.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.login.LoginManager;
import com.valsavik.pyxis.heimdall_release.repository.RegisterOauthRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as its own listener for LoginManager, text edits, focus, clicks, touches and AccountUtil,
 * so every result comes back into this class and works on the same fields.
 */
public class LoginActivity extends BaseActivity implements
        LoginManager.LoginListener,
        TextWatcher,
        View.OnFocusChangeListener,
        View.OnClickListener,
        View.OnTouchListener,
        AccountListener
{
    // Login
    private UserRepository mLoggedinUserRepository;
    /**
     * Created in onInitValue with this activity as both context and listener; login requests,
     * permission results and non-cancelled activity results are all forwarded to it.
     */
    private LoginManager mLoginManager;

    // Oauth
    private int mOauthPlatform;
    /**
     * These four fields, together with mOauthPlatform, are filled by onLoginNeedOauthRegister and
     * copied into a RegisterOauthRepository when moving to JoinOAuthActivity; onInitValue resets
     * them to null and LOGIN_TYPE_NONE.
     */
    private String mNeedOauthRegister;
    private String mOauthEmail;
    private String mOauthUserId;
    private String mOauthAccessToken;

    // View
    private EditText mEmailInput;
    private EditText mPasswordInput;
    private FrameLayout mLoginButton;
    private ImageView mLoginButtonImage;
    private LinearLayout mJoinButton;
    private LinearLayout mSearchPasswordButton;
    private CircleImageView mOauthFacebookButtonImage;
    private CircleImageView mOauthGoogleButtonImage;
    private CircleImageView mOauthLineButtonImage;
    private CircleImageView mOauthKakaoButtonImage;
    private LinearLayout mGuestButton;
    private LoadingView mLoadingView;
    private LinearLayout mLoginPageParent;
    private LinearLayout mLoginHeader;
    /**
     * The spacer that onWindowFocusChanged rebuilds and appends to mLoginPageParent.
     */
    private LinearLayout mKeyboardScrollLayout;

    // View Set Values
    private TextView loginTitleText;
    private TextView loginLoginBtnText;
    private TextView loginJoinText;
    private TextView loginSearchPasswordText;
    private TextView loginGuestModeText;

    private LinearLayout mOauthFacebookButton;
    private LinearLayout mOauthGoogleButton;
    /**
     * Read once in onInitValue; after the active areas load, it decides between the tutorial and
     * the map.
     */
    private boolean mHasSeenTutorial;
    /**
     * Shared guard for showLoading and dismissLoading, so the progress view is shown and hidden at
     * most once per attempt.
     */
    private boolean mIsLoading;

    private Handler mLoginHandler;
    /**
     * Set by onClick and onTouch, each of which first resets it to LOGIN_TYPE_NONE. mLoginProcess
     * reads it when the runnable fires, not when it is posted.
     */
    private int mSelectLoginType;
    /**
     * Optional watch_video extra from the launching intent, passed on to the map or tutorial only
     * when it is non-null.
     */
    private String mVideoId;

    private AccountUtil mAccountUtil;
    private ToastManager mToastManager;

    /**
     * Last trimmed credentials submitted by the email branch of mLoginProcess.
     */
    private String mPassword = "";
    private String mEmail = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitValue() {
        // The tutorial flag is read only here; onQueryActiveAreaComplete writes it as true after
        // sending a first-time user to the tutorial.
        mHasSeenTutorial = PreferenceManager.getBoolean("already_seen_tutorial", false);
        mNeedOauthRegister = null;
        mOauthEmail = null;
        mOauthUserId = null;
        mOauthAccessToken = null;
        mOauthPlatform = StaticValue.LOGIN_TYPE_NONE;
        LoginManager.clearUserData();
        mLoginManager = new LoginManager(this, this);
        mToastManager = new ToastManager(this);
        mAccountUtil = new AccountUtil(this);
        // With this activity registered as listener, onQueryActiveAreaComplete and onError arrive
        // here.
        mAccountUtil.setAccountListener(this);
        mLoadingView = new LoadingView(this);
        mLoginHandler = new Handler();
        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle; a missing watch_video key leaves mVideoId null.
        mVideoId = getIntent().getExtras().getString("watch_video");
        mIsLoading = false;
        getIntentData();
    }

    private void getIntentData()
    {
        Intent intent = getIntent();
        String logout = intent.getExtras().getString("logout");
        // Only the exact string "true" under the logout key disconnects the Google OAuth object;
        // any other value or a missing key does nothing.
        if(logout != null && logout.equals("true"))
            mLoginManager.getGoogleOauthObject().disConnect();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every window focus change; the top of the visible display frame is taken as the
        // status bar height.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int StatusBarHeight = rectangle.top;
        // The previous spacer is removed before a new one is added, so repeated focus changes
        // never leave more than one spacer in the parent.
        if(mKeyboardScrollLayout != null)
            mLoginPageParent.removeView(mKeyboardScrollLayout);
        LinearLayout keyboardScrollLayout = new LinearLayout(this);
        // Spacer height is the screen height minus the header height minus the status bar; for
        // example, 1920 − 600 − 72 gives 1248 px. mLoginHeader must already be laid out for its
        // height to count.
        FrameLayout.LayoutParams emptyLayoutParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels - mLoginHeader.getHeight() - StatusBarHeight
        );
        keyboardScrollLayout.setLayoutParams(emptyLayoutParam);
        mLoginPageParent.addView(keyboardScrollLayout);
        mKeyboardScrollLayout = keyboardScrollLayout;
    }

    @Override
    protected void onInitView() {
        // onInitEvent and onWindowFocusChanged use the views found here, so this lookup must run
        // before them.
        setContentView(R.layout.activity_login);
        mLoginPageParent = (LinearLayout)findViewById(R.id.login_page_parent);
        mLoginHeader = (LinearLayout)findViewById(R.id.login_header);
        mEmailInput = (EditText)findViewById(R.id.login_email);
        mPasswordInput = (EditText)findViewById(R.id.login_password);
        mLoginButton = (FrameLayout)findViewById(R.id.login_login_button);
        mLoginButtonImage = (ImageView)findViewById(R.id.login_login_button_image);
        mJoinButton = (LinearLayout)findViewById(R.id.login_join_button);
        mSearchPasswordButton = (LinearLayout)findViewById(R.id.login_search_password_button);
        mOauthFacebookButton = (LinearLayout)findViewById(R.id.login_oauth_facebook_button);
        mOauthGoogleButton = (LinearLayout)findViewById(R.id.login_oauth_google_button);
        mOauthFacebookButtonImage = (CircleImageView)findViewById(R.id.login_oauth_facebook_button_image);
        mOauthGoogleButtonImage = (CircleImageView)findViewById(R.id.login_oauth_google_button_image);
        mOauthLineButtonImage = (CircleImageView)findViewById(R.id.login_oauth_line_button_image);
        mOauthKakaoButtonImage = (CircleImageView)findViewById(R.id.login_oauth_kakao_button_image);
        mGuestButton = (LinearLayout)findViewById(R.id.login_guest_button);
        loginTitleText = findViewById(R.id.login_title_text);
        loginLoginBtnText = findViewById(R.id.login_login_btn_text);
        loginJoinText = findViewById(R.id.login_join_text);
        loginSearchPasswordText = findViewById(R.id.login_search_password_text);
        loginGuestModeText = findViewById(R.id.login_guest_mode_text);
    }

    @Override
    protected void onInitEvent() {
        mEmailInput.addTextChangedListener(this);
        mEmailInput.setOnFocusChangeListener(this);
        mPasswordInput.addTextChangedListener(this);
        mPasswordInput.setOnFocusChangeListener(this);
        mLoginButton.setOnClickListener(this);
        // The login button starts disabled; enableLogin turns it on once both fields hold
        // non-blank text.
        mLoginButton.setEnabled(false);
        mLoginButton.setClickable(false);
        mJoinButton.setOnClickListener(this);
        mSearchPasswordButton.setOnClickListener(this);
        mGuestButton.setOnClickListener(this);
        // The OAuth icons get touch listeners instead of click listeners, so onTouch can tint them
        // on press and release and act only on a release inside the icon.
        mOauthFacebookButtonImage.setOnTouchListener(this);
        mOauthGoogleButtonImage.setOnTouchListener(this);
        mOauthLineButtonImage.setOnTouchListener(this);
        mOauthKakaoButtonImage.setOnTouchListener(this);

        // A TextView must be in the selected state to scroll as a marquee, in case these labels
        // are set to marquee in the layout.
        loginTitleText.setSelected(true);
        loginLoginBtnText.setSelected(true);
        loginJoinText.setSelected(true);
        loginSearchPasswordText.setSelected(true);
        loginGuestModeText.setSelected(true);
    }

    @Override
    protected void moveActivity(Class<?> targetActivity) {
        // A null target finishes this screen with the reverse slide animation.
        if(targetActivity == null)
        {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        else if(targetActivity == MapActivity.class)
        {
            Intent intent = new Intent(this, MapActivity.class);
            // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so the map
            // becomes the root and Back cannot return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("user_respository", mLoggedinUserRepository);
            // The push-message extra is copied as-is from the intent that started this screen; it
            // is null if that intent had none.
            intent.putExtra("gcm_message_repository", getIntent().getSerializableExtra("gcm_message_repository"));
            if(mVideoId != null)
                intent.putExtra("watch_video", mVideoId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            finish();
        }
        else if(targetActivity == JoinActivity.class)
        {
            Intent intent = new Intent(this, JoinActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            finish();
        }
        else if(targetActivity == FindPasswordActivity.class)
        {
            // Unlike the other targets, this one does not call finish, so Back from password
            // search returns to this screen.
            Intent intent = new Intent(this, FindPasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
        else if(targetActivity == EmailAuthorizationActivity.class)
        {
            Intent intent = new Intent(this, EmailAuthorizationActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            finish();
        }
        else if(targetActivity == TutorialActivity.class)
        {
            Intent intent = new Intent(this, targetActivity);
            intent.putExtra("user_respository", mLoggedinUserRepository);
            intent.putExtra("gcm_message_repository", getIntent().getSerializableExtra("gcm_message_repository"));
            if(mVideoId != null)
                intent.putExtra("watch_video", mVideoId);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            finish();
        }
        else if(targetActivity == JoinOAuthActivity.class)
        {
            Intent intent = new Intent(this, targetActivity);
            // The OAuth values stored by onLoginNeedOauthRegister are bundled into one repository
            // and sent as a single extra.
            RegisterOauthRepository registerOauthRepository = new RegisterOauthRepository();
            registerOauthRepository.setNeedOauthRegister(mNeedOauthRegister);
            registerOauthRepository.setOauthAccessToken(mOauthAccessToken);
            registerOauthRepository.setOauthEmail(mOauthEmail);
            registerOauthRepository.setOauthUserId(mOauthUserId);
            registerOauthRepository.setOauthPlatform(mOauthPlatform);
            intent.putExtra("register_oauth_repository", registerOauthRepository);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, so LoginManager sees every permission result this activity
        // receives.
        mLoginManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.error("request code : " + requestCode + ", result code : "+resultCode);

        // Result code 0 is Activity.RESULT_CANCELED; a cancelled result only hides the spinner,
        // and LoginManager never sees it.
        if(resultCode == 0) {
            dismissLoading();
            return;
        }

        // Any other result code goes to LoginManager along with the raw request code and data.
        mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess(UserRepository userRepository, int loginType)
    {
        // Stored first, because moveActivity reads it when it builds the map or tutorial intent.
        mLoggedinUserRepository = userRepository;

        // 1: guest login
        if(loginType == StaticValue.LOGIN_TYPE_GUEST)
        {
            // Guests skip the profile and active-area steps and always see the tutorial, whatever
            // the stored tutorial flag says.
            PreferenceManager.setBoolean("guest", true);
            moveActivity(TutorialActivity.class);
        }
        else
        {
            PreferenceManager.setBoolean("guest", false);

            // A null profile statement is saved as an empty string.
            String statement = "";
            if(userRepository.getProfileStatement() != null)
                statement = userRepository.getProfileStatement();
            mAccountUtil.saveDescription(userRepository.getProfileId(), statement);
            // The screen moves on only from onQueryActiveAreaComplete, so the loading view stays
            // up until this query returns or onError fires.
            mAccountUtil.queryActiveArea();
        }
    }

    @Override
    public void onLoginNeedOauthRegister(int platform, String needOauthRegister, String oauthEmail, String oauthUserId, String oauthAccessToken)
    {
        // These fields must be set before moveActivity runs, because it reads them to build the
        // registration repository.
        mOauthPlatform = platform;
        mNeedOauthRegister = needOauthRegister;
        mOauthEmail = oauthEmail;
        mOauthUserId = oauthUserId;
        mOauthAccessToken = oauthAccessToken;
        moveActivity(JoinOAuthActivity.class);
    }

    @Override
    public void onLoginFailed()
    {
        LogManager.error("onLoginFailed");
        // Only the spinner is hidden here; unlike onError, no message is shown.
        dismissLoading();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit to either field, because both fields share this watcher.
        enableLogin();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v)
    {
        // Join and password search leave the type at NONE.
        mSelectLoginType = StaticValue.LOGIN_TYPE_NONE;
        switch(v.getId())
        {
            case R.id.login_login_button:
                showLoading();
                mSelectLoginType = StaticValue.LOGIN_TYPE_EMAIL;
                // Posted with a 500 ms delay. The runnable reads the type and the fields only when
                // it fires, so the text in the fields at that moment is what gets submitted.
                mLoginHandler.postDelayed(mLoginProcess, 500);
                break;

            case R.id.login_join_button:
                moveActivity(JoinActivity.class);
                break;

            case R.id.login_search_password_button:
                moveActivity(FindPasswordActivity.class);
                break;

            case R.id.login_guest_button:
                showLoading();
                mSelectLoginType = StaticValue.LOGIN_TYPE_GUEST;
                mLoginHandler.postDelayed(mLoginProcess, 500);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent)
    {
        // Every touch event, moves included, resets the type before the switch.
        mSelectLoginType = StaticValue.LOGIN_TYPE_NONE;
        switch(v.getId())
        {
            case R.id.login_login_button:
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mLoginButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                        break;

                    case MotionEvent.ACTION_UP:
                        mLoginButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                        Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY())))
                        {
                        }
                        break;
                }
                break;

            case R.id.login_oauth_facebook_button_image:
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mOauthFacebookButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    // CANCEL restores the tint without starting a login.
                    case MotionEvent.ACTION_CANCEL:
                        mOauthFacebookButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mOauthFacebookButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        // Event coordinates are relative to the view, so adding the view's
                        // position gives parent coordinates to test against its layout box. For
                        // example, with a box of (100,200)-(300,400) and no translation, a release
                        // at x 50 gives 150, which is inside, while a release at x -20 gives 80,
                        // which is outside, and nothing happens.
                        Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY())))
                        {
                            // Facebook calls LoginManager directly on release, with no loading
                            // view and no delay.
                            mSelectLoginType = StaticValue.LOGIN_TYPE_FACEBOOK;
                            mLoginManager.loginByOauth(mSelectLoginType);
                        }
                        break;
                }
                break;
            case R.id.login_oauth_google_button_image:
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mOauthGoogleButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mOauthGoogleButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mOauthGoogleButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY())))
                        {
                            // Google and Kakao show the loading view and then go through
                            // mLoginProcess after 500 ms.
                            showLoading();
                            mSelectLoginType = StaticValue.LOGIN_TYPE_GOOGLE;
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }
                break;

            case R.id.login_oauth_line_button_image:
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mOauthLineButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mOauthLineButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mOauthLineButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))) {
                            // Line posts mLoginProcess without calling showLoading first.
                            mSelectLoginType = StaticValue.LOGIN_TYPE_LINE;
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }
                break;

            case R.id.login_oauth_kakao_button_image:
                switch(motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mOauthKakaoButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        mOauthKakaoButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        break;

                    case MotionEvent.ACTION_UP:
                        mOauthKakaoButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_OVER);
                        Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY())))
                        {
                            showLoading();
                            mSelectLoginType = StaticValue.LOGIN_TYPE_KAKAO;
                            mLoginHandler.postDelayed(mLoginProcess, 500);
                        }
                        break;
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, and that is what lets the view receive the MOVE, UP
        // and CANCEL events that follow.
        return true;
    }

    @Override
    public void onChangedNetworkState(int networkState)
    {

    }

    @Override
    public void onGetLocation(Location location)
    {

    }

    @Override
    public void onChangedLocationState(int locationState)
    {

    }

    private void enableLogin()
    {
        String email = mEmailInput.getText().toString().trim();
        String password = mPasswordInput.getText().toString().trim();
        if(!email.equals("") && !password.equals(""))
        {
            mLoginButton.setEnabled(true);
            mLoginButton.setClickable(true);
        }
        else
        {
            mLoginButton.setEnabled(false);
            mLoginButton.setClickable(false);
        }
    }

    private void showLoading()
    {
        // The mIsLoading flag turns a second call into a no-op until dismissLoading clears it.
        if(!mIsLoading && mLoadingView != null)
        {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }

    private void dismissLoading()
    {
        // Does nothing unless showLoading actually showed the view, so every callback can call it
        // without checking first.
        if(mIsLoading && mLoadingView != null)
        {
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }

    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> activeAreaItemArrayList)
    {
        dismissLoading();

        if(mAccountUtil != null)
        {
            // Exactly three slots, numbered 1 to 3, are always written. List items fill them in
            // order, items past the third are ignored, and each missing slot gets latitude and
            // longitude "999.000000" with an empty address and id. With one item, slot 1 holds
            // that item and slots 2 and 3 get the defaults.
            for(int i = 0; i < 3; i++)
            {
                String latitude = "999.000000";
                String longitude = "999.000000";
                String address = "";
                String areaId = "";
                if(i < activeAreaItemArrayList.size())
                {
                    ActiveAreaItem activeAreaItem = activeAreaItemArrayList.get(i);
                    latitude = activeAreaItem.getLatitude();
                    longitude = activeAreaItem.getLongitude();
                    // The address is stored as the admin area and the local area joined by a
                    // colon.
                    address = activeAreaItem.getAdminArea() + ":" + activeAreaItem.getLocalArea();
                    areaId = activeAreaItem.getId();
                }

                mAccountUtil.saveActiveAreaData(i + 1, latitude, longitude, address, areaId);
            }
        }

        // A user who has not seen the tutorial yet gets it before the map.
        if(!mHasSeenTutorial)
        {
            moveActivity(TutorialActivity.class);
            // The flag is written only on this non-guest path, after moveActivity has started the
            // tutorial and called finish.
            PreferenceManager.setBoolean("already_seen_tutorial", true);
        }
        else
            moveActivity(MapActivity.class);
    }

    @Override public void onUpdateActiveAreaComplete() {}

    @Override public void onUpdateDescriptionComplete() {}

    @Override public void onRequestLogoutComplete() {}

    @Override public void onRequestOpinionComplete() {}

    @Override public void onRequestFindPasswordComplete() {}

    @Override public void onRequestChangePasswordComplete() {}

    @Override public void onRequestWithdrawComplete() {}

    @Override
    public void onError(int statusCode)
    {
        // Every status code gets the same connection-error toast; statusCode is never inspected.
        LogManager.debug("onError");
        dismissLoading();
        mToastManager.showErrorMessage(getResources().getString(R.string.login_connect_server_error));
    }

    // Login types: 1 guest, 2 email, 4 google, 5 kakao talk, 6 line
    private Runnable mLoginProcess = new Runnable() {
        @Override
        public void run() {
            // The email branch re-reads both fields at fire time. Facebook has no branch because
            // onTouch logs it in directly, and NONE matches no branch, so nothing happens.
            if(mSelectLoginType == StaticValue.LOGIN_TYPE_EMAIL)
            {
                mEmail = mEmailInput.getText().toString().trim();
                mPassword = mPasswordInput.getText().toString().trim();
                mSelectLoginType = StaticValue.LOGIN_TYPE_EMAIL;
                mLoginManager.loginByEmail(mEmail, mPassword);
            }
            else if(mSelectLoginType == StaticValue.LOGIN_TYPE_GOOGLE)
            {
                mLoginManager.loginByOauth(mSelectLoginType);
            }
            else if(mSelectLoginType == StaticValue.LOGIN_TYPE_GUEST)
            {
                mLoginManager.loginAsGuest();
            }
            else if(mSelectLoginType == StaticValue.LOGIN_TYPE_LINE)
            {
                mLoginManager.loginByOauth(mSelectLoginType);
            }
            else if(mSelectLoginType == StaticValue.LOGIN_TYPE_KAKAO)
            {
                mLoginManager.loginByOauth(mSelectLoginType);
            }
        }
    };
}
