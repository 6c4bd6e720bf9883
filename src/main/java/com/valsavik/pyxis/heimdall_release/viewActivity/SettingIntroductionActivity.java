/*
 * Lets the user edit a profile introduction text and send it to the server, with a custom
 * pressed-state touch handler on the back and done buttons. The text field starts from the stored
 * "user_desc_desc" preference. Tapping done sets bProcessing, shows a non-cancelable loading view
 * and, half a second later, asks AccountUtil to update the description. AccountUtil reports back
 * through the AccountListener callbacks, and only the description callbacks and onError do
 * anything here. bProcessing is the shared lock: while it is true, touches are ignored and back
 * presses are swallowed, so the request cannot be sent twice or abandoned mid-flight.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class SettingIntroductionActivity extends BaseActivity implements AccountListener {

    private FrameLayout mBack;
    private FrameLayout mDone;
    private CircleImageView mBackEffect;
    private CircleImageView mDoneEffect;
    private EditText mText;
    private boolean bProcessing;
    private AccountUtil mAccountUtil;
    private ToastManager mToastManager;
    private UserRepository mUserRepository;
    private LoadingView mLoadingView;
    private boolean mLoading;

    /**
     * One listener serves both buttons, told apart by view id. ACTION_DOWN shows the circular
     * press effect, and CANCEL or UP hides it again; the action fires only on UP.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // While a request is running, returning false leaves the touch unconsumed, so no
            // effect is shown and no second request can start.
            if (!bProcessing) {
                switch (v.getId()) {
                    case R.id.setting_introduction_back:
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mBackEffect.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                mBackEffect.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_UP:
                                mBackEffect.setVisibility(View.GONE);
                                // Tests whether the finger was lifted inside the button. The
                                // bounds are in parent coordinates, and the event point is
                                // view-relative, so it is shifted by the view's position. For
                                // example, with a button at left 100 and width 50, a release at
                                // event x 60 gives 160, which falls outside 100..150, so the tap
                                // is dropped.
                                Rect imgRect1 = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                if (imgRect1.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))) {
                                    onBackPressed();
                                }
                                break;
                        }
                        break;
                    case R.id.setting_introduction_done:
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDoneEffect.setVisibility(View.VISIBLE);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                mDoneEffect.setVisibility(View.GONE);
                                break;
                            case MotionEvent.ACTION_UP:
                                mDoneEffect.setVisibility(View.GONE);
                                Rect imgRect2 = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                                if (imgRect2.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))) {
                                    // The flag is raised before the delayed post, so touches and
                                    // back presses made during the 500 ms wait are already
                                    // blocked.
                                    bProcessing = true;
                                    showLoading();
                                    // The Handler is created on the UI thread inside the touch
                                    // callback, so the update call runs there after 500 ms. The
                                    // profile id and the field's text are read when the message
                                    // fires, not at the moment of the tap.
                                    new Handler() {
                                        public void handleMessage(Message message) {
                                            super.handleMessage(message);
                                            mAccountUtil.updateDescription(mUserRepository.getProfileId(),
                                                    mText.getText().toString());
                                        }
                                    }.sendEmptyMessageDelayed(0, 500);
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

    /**
     * Only a null target is handled: it finishes this screen with a slide-right transition. Any
     * non-null class is ignored.
     */
    @Override
    protected void moveActivity(Class<?> aClass) {
        if (aClass == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue() {
        Intent intent = getIntent();
        // The repository arrives as a Serializable extra under this exact key; getProfileId is
        // later called on it without a null check.
        mUserRepository = (UserRepository)intent.getSerializableExtra("user_respository");
        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);
        mToastManager = new ToastManager(this);
        bProcessing = false;
        mLoadingView = new LoadingView(this);
        mLoading = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_setting_introduction);
        mBack = findViewById(R.id.setting_introduction_back);
        mDone = findViewById(R.id.setting_introduction_done);
        mBackEffect = findViewById(R.id.setting_introduction_back_effect);
        mDoneEffect = findViewById(R.id.setting_introduction_done_effect);
        mText = findViewById(R.id.setting_my_account_introduction_input);
        // Pre-fills the field with the locally saved introduction, or an empty string if none is
        // stored.
        mText.setText(PreferenceManager.getString("user_desc_desc", ""));
    }

    @Override
    protected void onInitEvent() {
        mBack.setOnTouchListener(mOnTouchListener);
        mDone.setOnTouchListener(mOnTouchListener);
    }

    @Override
    public void onRequestLogoutComplete() {

    }

    @Override
    public void onRequestFindPasswordComplete() {

    }

    @Override
    public void onRequestChangePasswordComplete() {

    }

    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> arrayList) {

    }

    @Override
    public void onRequestWithdrawComplete() {

    }

    @Override
    public void onRequestOpinionComplete() {

    }

    @Override
    public void onUpdateActiveAreaComplete() {

    }

    /**
     * Success path: the lock is released first, then the text is saved locally through
     * AccountUtil, a completion toast is shown, and the screen closes.
     */
    @Override
    public void onUpdateDescriptionComplete() {
        bProcessing = false;
        dismissLoading();
        mAccountUtil.saveDescription(mUserRepository.getProfileId(), mText.getText().toString());
        mToastManager.showCompleteMessage(getResources().getString(R.string.setting_my_account_introduction_toast_text));
        // This call goes through only because bProcessing was cleared above; otherwise
        // onBackPressed would do nothing.
        onBackPressed();
    }

    /**
     * Any error unlocks the screen and hides the loader so the user can retry, but only HTTP 404
     * shows a message. Other codes fail silently.
     */
    @Override
    public void onError(int error) {
        bProcessing = false;
        dismissLoading();
        if (error == HttpURLConnection.HTTP_NOT_FOUND) {
            mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
        }
    }

    /**
     * mLoading keeps the progress view from being shown twice. Making it non-cancelable keeps the
     * user from dismissing it while bProcessing is still set.
     */
    private void showLoading() {
        if (!mLoading && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mLoading = true;
        }
    }

    /**
     * Safe to call even when nothing is showing, because the mLoading guard makes it a no-op.
     */
    private void dismissLoading() {
        if (mLoading && mLoadingView != null) {
            mLoadingView.hideProgress();
            mLoading = false;
        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Back is ignored while an update is in flight, so the screen cannot close before the result
     * callback arrives.
     */
    @Override
    public void onBackPressed() {
        if (!bProcessing) {
            moveActivity(null);
        }
    }
}
