/*
 * Asks for the account password and, after a yes/no dialog, sends a withdraw request for the
 * account whose UserRepository arrived in the intent under "user_respository". The confirm button
 * checks only that the password field is not empty, then opens the dialog tagged "leave".
 * onDialogOk sets bProcessing, shows a non-cancelable loading view and calls requestWithdraw 500
 * ms later. AccountUtil answers through onRequestWithdrawComplete, which opens LoginActivity in a
 * cleared task, or through onError, which clears the flag so the user can try again. While
 * bProcessing is true, back, touch and click input are ignored.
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implements both listener interfaces so one instance receives the account results and the dialog
 * buttons. Most callbacks are left empty because only the withdraw result, errors and the OK
 * button matter on this screen.
 */
public class SettingLeaveConfirmActivity extends BaseActivity implements AccountListener, DialogManager.DialogListener
{
    // Header
    private LinearLayout mHeader;

    // Button
    private FrameLayout mBack;
    private CircleImageView mBackEffect;
    private FrameLayout mDone;
    private ImageView mDoneImage;

    // Find
    private LinearLayout mFind;

    // Scroll
    private LinearLayout mScroll;
    /**
     * Built in onWindowFocusChanged. Being non-null also marks that the filler view has already
     * been added, so later focus changes skip that work.
     */
    private LinearLayout mKeyboardScrollLayout;

    // Password
    private TextView mPass;

    // Manager
    private AccountUtil mAccountUtil;
    private ToastManager mToastManager;
    DialogManager mDialogManager;

    // Data
    private UserRepository mUserRepository;

    // Loading view
    private LoadingView mLoadingView;
    /**
     * Tracks whether mLoadingView is showing, so showProgress and hideProgress are not called
     * twice in a row.
     */
    private boolean mLoading;

    // TextView
    private TextView settingSupportLeaveText;
    private TextView settingSupportLeaveInputPasswordText;
    private TextView settingSupportLeaveFindPasswordText;
    private TextView settingSupportLeaveConfirmText;

    // flag
    private boolean bProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Back is ignored while a withdraw request is pending, so the screen cannot close before
     * AccountUtil answers. It goes through moveActivity instead of super, so the exit uses the
     * reverse slide animation.
     */
    @Override
    public void onBackPressed() // 취소 버튼 처리
    {
        // 처리중이면 불가
        if(!bProcessing) moveActivity(null);
    }

    @Override
    protected void moveActivity(Class<?> destclass)
    {
        // A null destination means close this screen. The left-in/right-out pair slides the
        // opposite way from forward navigation.
        if (destclass == null)
        {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        else if(destclass == FindPasswordActivity.class)
        {
            // No extras are attached, so the started screen receives nothing from this one.
            Intent intent = new Intent(this, destclass);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
        else
        {
            Intent intent = new Intent(this, destclass);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

    /**
     * mUserRepository is read under the same key that SettingLeaveInformationActivity writes in
     * moveActivity. It is first dereferenced only in the delayed withdraw request.
     */
    @Override
    protected void onInitValue()
    {
        // Data
        mUserRepository = (UserRepository)getIntent().getSerializableExtra("user_respository");

        // Manager
        mAccountUtil = new AccountUtil(this);
        // Registering as listener is what routes onRequestWithdrawComplete and onError back to
        // this activity.
        mAccountUtil.setAccountListener(this);

        mDialogManager = new DialogManager(this);
        // The dialog's OK button arrives in onDialogOk, carrying the tag that was passed to
        // createDialog.
        mDialogManager.setDialogListener(this);

        mToastManager = new ToastManager(this);

        bProcessing = false;

        mLoadingView = new LoadingView(this);
        mLoading = false;
    }

    @Override
    protected void onInitView()
    {
        // xml
        setContentView(R.layout.activity_setting_leave_confirm);

        // Header
        mHeader = findViewById(R.id.setting_support_leave_header);

        // Button
        mBack = findViewById(R.id.setting_support_leave_back);
        mBackEffect = findViewById(R.id.setting_support_leave_back_effect);
        mDone = findViewById(R.id.setting_support_leave_confirm);
        mDoneImage = findViewById(R.id.setting_support_leave_confirm_image);

        // Find
        mFind = findViewById(R.id.setting_support_leave_find_password);

        // Scroll
        mScroll = findViewById(R.id.setting_support_leave_scroll_parent);

        // Password
        mPass = findViewById(R.id.setting_support_leave_password);

        // TextView
        settingSupportLeaveText = findViewById(R.id.setting_support_leave_text);
        settingSupportLeaveInputPasswordText = findViewById(R.id.setting_support_leave_input_password_text);
        settingSupportLeaveFindPasswordText = findViewById(R.id.setting_support_leave_find_password_text);
        settingSupportLeaveConfirmText = findViewById(R.id.setting_support_leave_confirm_text);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Called on every focus change, but the filler is added only once. Heights are read here
        // instead of in onInitView because views report a size of 0 until they have been laid out.
        if (mKeyboardScrollLayout != null) return;

        Rect rectgle = new Rect();
        Window window= getWindow();
        // The visible display frame starts below the status bar, so its top equals the status bar
        // height in pixels.
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        // 윈도우 상단 상태바의 높이
        int StatusBarHeight = rectgle.top;

        // 화면 높이에서 헤더와 상태바 높이를 뺀 만큼의 빈 레이아웃을 스크롤 영역에 추가한다.
        LinearLayout keyboardScrollLayout = new LinearLayout(this);
        // Example: a 1920 px display with a 168 px header and a 63 px status bar gives a filler
        // 1689 px tall, added below the existing content of the scroll area.
        FrameLayout.LayoutParams emptyLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (getResources().getDisplayMetrics().heightPixels) - mHeader.getHeight() - StatusBarHeight);

        keyboardScrollLayout.setLayoutParams(emptyLayoutParam);
        mScroll.addView(keyboardScrollLayout);
        mKeyboardScrollLayout = keyboardScrollLayout;
    }

    /**
     * Uses views looked up in onInitView, so it must run after that method. Back and confirm use
     * touch listeners so they can draw a pressed state; the find-password row uses a plain click.
     */
    @Override
    protected void onInitEvent()
    {
        // Find
        mFind.setOnClickListener(mOnClickListener);

        // Button
        mBack.setOnTouchListener(mOnTouchListener);
        mDone.setOnTouchListener(mOnTouchListener);

        // TextView
        settingSupportLeaveText.setSelected(true);
        // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
        settingSupportLeaveInputPasswordText.setSelected(true);
        settingSupportLeaveFindPasswordText.setSelected(true);
        settingSupportLeaveConfirmText.setSelected(true);
    }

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
    public void onRequestFindPasswordComplete()
    {

    }

    @Override
    public void onRequestChangePasswordComplete()
    {

    }

    /**
     * Clears the processing flag and hides the loading view before leaving. NEW_TASK together with
     * CLEAR_TASK removes every activity in the task, so pressing back on the login screen cannot
     * return to settings.
     */
    @Override
    public void onRequestWithdrawComplete()
    {
        bProcessing = false;

        dismissLoading();
        mToastManager.showCompleteMessage(getResources().getString(R.string.setting_support_leave_toast_text));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    @Override
    public void onRequestOpinionComplete()
    {
    }

    /**
     * Any error unlocks the screen so the password can be entered again. Only codes 404 and 106
     * show a toast; any other code ends silently, with only the loading view removed.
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

    /**
     * Shared by back and confirm. While idle it returns true, consuming the gesture so ACTION_UP
     * reaches this listener. While bProcessing is true it returns false and draws no pressed
     * effect.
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
                                    // viewRect is in the parent's coordinates, and v.getX() plus
                                    // the view-relative event x moves the release point into that
                                    // same space. Example: a view at left 20 with width 100 covers
                                    // x 20 to 119; a finger dragged to event x 130 gives 150,
                                    // which is outside, so a release off the button does nothing.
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
                        case R.id.setting_support_leave_confirm:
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

                                    // The tint is reset before the hit test, so the image returns
                                    // to normal whether or not the release lands inside.
                                    Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                                    // 레이아웃 밖 체크
                                    int eventX = Math.round(v.getX() + event.getX());
                                    int eventY = Math.round(v.getY() + event.getY());

                                    if(viewRect.contains(eventX, eventY))
                                    {
                                        // An empty field only shows a toast. The password is never
                                        // compared locally; whether it is accepted is known only
                                        // from the requestWithdraw result.
                                        if(mPass.getText().toString().equals(""))
                                        {
                                            mToastManager.showErrorMessage(getResources().getString(R.string.setting_support_leave_password_error_toast_text));
                                        }
                                        else
                                        {
                                            // onDialogOk matches the tag "leave" to start the
                                            // request.
                                            mDialogManager.createDialog("leave", getResources().getString(R.string.setting_leave_retry_question));
                                        }
                                    }
                            }
                            break;
                    }
                return true;
            }
            return false;
        }
    };

    /**
     * Ignored while processing, so a pending withdraw cannot be left for FindPasswordActivity.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!bProcessing)
            {
                    switch(v.getId())
                    {
                        case R.id.setting_support_leave_find_password:
                            moveActivity(FindPasswordActivity.class);
                            break;
                    }
            }
        }
    };

    @Override
    public void onDialogCancel()
    {

    }

    /**
     * A null tag or any other tag is ignored. bProcessing is set first, so touches and back are
     * blocked at once.
     */
    @Override
    public void onDialogOk(String tag)
    {
        if(tag != null && tag.equals("leave"))
        {
            bProcessing = true;
            showLoading();
            
            // Handler() binds to the calling thread's looper, so requestWithdraw runs 500 ms later
            // on that thread, and input is already locked during the wait. The password is read
            // when the message fires, not when OK was pressed.
            new Handler()
            {
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    mAccountUtil.requestWithdraw(mUserRepository.getEmail(), mPass.getText().toString());
                }

            }.sendEmptyMessageDelayed(0, 500);
        }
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

    /**
     * The view is set non-cancelable, so the user cannot dismiss it. Only dismissLoading, called
     * from onRequestWithdrawComplete or onError, hides it.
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
     * Has no effect unless showLoading ran first, so onError can call it even when no loading view
     * is shown.
     */
    private void dismissLoading()
    {
        if(mLoading && mLoadingView != null)
        {
            mLoadingView.hideProgress();
            mLoading = false;
        }
    }
}
