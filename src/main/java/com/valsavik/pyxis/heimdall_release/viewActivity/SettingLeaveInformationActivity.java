/*
 * Shows the withdraw information screen and routes the leave button by how the user last signed
 * in, as read from the "loggedin_type" preference. Google and Facebook sign-ins count as OAuth:
 * the leave button opens the "leave" dialog directly, and OK calls requestOauthWithdraw with the
 * email and platform name after 500 ms. Any other login type opens SettingLeaveConfirmActivity and
 * passes the UserRepository on, so that screen can ask for the password. From OK until AccountUtil
 * calls onRequestWithdrawComplete or onError, bProcessing blocks back and touch input.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Most of the AccountListener callbacks are empty; only the withdraw result and errors are handled
 * here.
 */
public class SettingLeaveInformationActivity extends BaseActivity implements DialogManager.DialogListener, AccountListener
{
    // Button
    private FrameLayout mBack;
    private CircleImageView mBackEffect;
    private FrameLayout mDone;
    private ImageView mDoneImage;

    // Type Of OauthLogin
    private String mLoginPlatform;

    // Data
    private UserRepository mUserRepository;
    /**
     * The login type saved at sign-in. LOGIN_TYPE_NONE is passed as the fallback value when it is
     * read.
     */
    private int mSelectedLoginType;
    /**
     * Set once from mSelectedLoginType in checkUserOauthLogin; after that the leave button only
     * reads it.
     */
    private boolean mIsOauthLogin;

    // Manager
    private AccountUtil mAccountUtil;
    private DialogManager mDialogManager;
    private ToastManager mToastManager;

    // Loading view
    private LoadingView mLoadingView;
    private boolean mLoading;

    // TextView
    private TextView settingSupportLeaveSubtitleText;
    private TextView settingSupportLeaveLeaveText;

    // flag
    private boolean bProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Blocked while a withdraw request is pending. It closes through moveActivity so the reverse
     * slide animation plays.
     */
    @Override
    public void onBackPressed() // 취소 버튼 처리
    {
        // 처리중이면 불가
        if(!bProcessing) moveActivity(null);
    }

    /**
     * Every forward move passes mUserRepository on under "user_respository", the key that
     * SettingLeaveConfirmActivity reads in onInitValue.
     */
    @Override
    protected void moveActivity(Class<?> destclass)
    {
        if(destclass == null)
        {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        else
        {
            Intent intent = new Intent(this, destclass);
            intent.putExtra("user_respository", mUserRepository);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    @Override
    protected void onInitValue()
    {
        // Manager
        mDialogManager = new DialogManager(this);
        mDialogManager.setDialogListener(this);

        mToastManager = new ToastManager(this);
        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);

        mLoadingView = new LoadingView(this);

        // Data
        mUserRepository = (UserRepository)getIntent().getSerializableExtra("user_respository");
        // These false and null defaults are overwritten by checkUserOauthLogin below. That call
        // must come after mSelectedLoginType is read, because it branches only on that value.
        mIsOauthLogin = false;

        bProcessing = false;
        mLoading = false;

        // Stays null unless the login type is Google or Facebook. It is used only by
        // requestOauthWithdraw and the debug log.
        mLoginPlatform = null;

        // 로그인 했을 당시 타입 가져오기
        mSelectedLoginType = PreferenceManager.getInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);

        // OAuth 로그인 여부 판단
        checkUserOauthLogin();
    }

    @Override
    protected void onInitView()
    {
        // xml
        setContentView(R.layout.activity_setting_leave_information);

        // Button
        mBack = findViewById(R.id.setting_support_leave_back);
        mBackEffect = findViewById(R.id.setting_support_leave_back_effect);
        mDone = findViewById(R.id.setting_support_leave_leave);
        mDoneImage = findViewById(R.id.setting_support_leave_leave_image);

        // TextView
        settingSupportLeaveSubtitleText = findViewById(R.id.setting_support_leave_subtitle_text);
        settingSupportLeaveLeaveText = findViewById(R.id.setting_support_leave_leave_text);
    }

    /**
     * Only the back and leave views get listeners, both as touch listeners so they can draw a
     * pressed state.
     */
    @Override
    protected void onInitEvent()
    {
        // Button
        mBack.setOnTouchListener(mOnTouchListener);
        mDone.setOnTouchListener(mOnTouchListener);

        // TextView
        settingSupportLeaveSubtitleText.setSelected(true);
        settingSupportLeaveLeaveText.setSelected(true);
    }

    /**
     * Returns true while idle to receive the whole gesture, and returns false with no effect while
     * a request is pending.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(!bProcessing)
            {
                    switch(v.getId())
                    {
                        case R.id.setting_support_leave_back:
                            switch(event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    mBackEffect.setVisibility(View.VISIBLE);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    mBackEffect.setVisibility(View.GONE);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    mBackEffect.setVisibility(View.GONE);
                                    // Hit test in the parent's coordinates. Example: a button with
                                    // top 300 and height 80 covers y 300 to 379; a release at
                                    // event y 85 gives 385, which is outside, so nothing happens.
                                    Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                                    // 레이아웃 밖 체크
                                    int eventX = Math.round(v.getX() + event.getX());
                                    int eventY = Math.round(v.getY() + event.getY());

                                    if(viewRect.contains(eventX, eventY))
                                    {
                                        onBackPressed();
                                    }
                                    break;
                            }
                            break;
                        case R.id.setting_support_leave_leave:
                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                    mDoneImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    mDoneImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    mDoneImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);

                                    Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                                    // 레이아웃 밖 체크
                                    int eventX = Math.round(v.getX() + event.getX());
                                    int eventY = Math.round(v.getY() + event.getY());

                                    // Accounts without OAuth go to the password screen first.
                                    // OAuth accounts confirm here directly, because no password is
                                    // asked for on this path.
                                    if(viewRect.contains(eventX, eventY))
                                    {
                                        // 자체 가입 계정
                                        if(!mIsOauthLogin)
                                        {
                                            moveActivity(SettingLeaveConfirmActivity.class);
                                        }

                                        // Oauth 가입 계정
                                        else
                                        {
                                            mDialogManager.createDialog("leave", getResources().getString(R.string.setting_leave_retry_question));
                                        }

                                    }
                                    break;
                            }
                            break;
                    }
                return true;
            }
            return false;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!bProcessing)
            {
                    switch(v.getId())
                    {
                        case R.id.setting_support_leave_back:
                            onBackPressed();
                            break;
                        case R.id.setting_support_leave_leave:
                            // 자체 가입 계정
                            if(!mIsOauthLogin)
                            {
                                moveActivity(SettingLeaveConfirmActivity.class);
                            }

                            // Oauth 가입 계정
                            else
                            {
                                mDialogManager.createDialog("leave", getResources().getString(R.string.setting_leave_retry_question));
                            }
                            break;
                    }
            }
        }
    };

    /**
     * Maps the saved login type to the OAuth flag and the platform name sent with the withdraw
     * request. Example: LOGIN_TYPE_FACEBOOK gives true and "facebook"; LOGIN_TYPE_NONE or any type
     * not listed gives false and leaves mLoginPlatform null.
     */
    private void checkUserOauthLogin()
    {
        // 비밀번호 입력 유무 판단 : google
        if(mSelectedLoginType == StaticValue.LOGIN_TYPE_GOOGLE)
        {
            mLoginPlatform = "google";
            mIsOauthLogin = true;
        }

        // 비밀번호 입력 유무 판단 facebook
        else if(mSelectedLoginType == StaticValue.LOGIN_TYPE_FACEBOOK)
        {
            mLoginPlatform = "facebook";
            mIsOauthLogin = true;
        }

        // 비밀번호 입력 유무 판단 : else
        else
        {
            mIsOauthLogin = false;
        }

        LogManager.debug("Login Type : " + mIsOauthLogin + " Login Platform : " + mLoginPlatform);
    }

    @Override
    public void onDialogCancel()
    {

    }

    /**
     * Reached only on the OAuth path, because the "leave" dialog is created only when
     * mIsOauthLogin is true. The request sends the email and platform without a password.
     */
    @Override
    public void onDialogOk(String tag)
    {
        if(tag != null && tag.equals("leave"))
        {
            bProcessing = true;
            showLoading();

            // The handler uses the calling thread's looper, and the request fires 500 ms later
            // with input already locked by bProcessing.
            new Handler()
            {
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    mAccountUtil.requestOauthWithdraw(mUserRepository.getEmail(), mLoginPlatform);
                }

            }.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * The view is non-cancelable, so only dismissLoading can hide it. mLoading prevents a second
     * showProgress.
     */
    private void showLoading()
    {
        if(!mLoading && mLoadingView != null)
        {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mLoading = true;
        }
    }

    /**
     * Has no effect when nothing is showing, so onError can always call it.
     */
    private void dismissLoading()
    {
        if(mLoading && mLoadingView != null)
        {
            mLoadingView.hideProgress();
            mLoading = false;
        }
    }

    /**
     * Left empty because this screen only waits for withdraw results.
     */
    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> arrayList)
    {

    }

    @Override
    public void onUpdateActiveAreaComplete()
    {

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
    public void onRequestOpinionComplete()
    {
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
    public void onChangedLocationState(int stateCode)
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
        // Unlocks the screen and hides the loading view, then starts LoginActivity in a cleared
        // task. The repository is passed along under the same key moveActivity uses.
        bProcessing = false;

        dismissLoading();
        mToastManager.showCompleteMessage(getResources().getString(R.string.setting_support_leave_toast_text));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("user_respository", mUserRepository);
        // CLEAR_TASK removes every activity in the task, so pressing back on LoginActivity cannot
        // return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Any error unlocks the screen so the leave button works again. Only codes 404 and 106 show a
     * toast; other codes only remove the loading view.
     */
    @Override
    public void onError(int errState)
    {
        bProcessing = false;

        dismissLoading();
        if(errState == 404)
        {
            mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
        }
        else if(errState == 106)
        {
            mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_leave_auth_error_toast_text));
        }
    }
}
