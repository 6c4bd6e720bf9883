/*
 * Lets the user type an email address and ask the server to send password-recovery mail. The text
 * watcher keeps a trimmed copy of the input and a format flag current on every keystroke. The send
 * button's touch handler checks both, sets a one-shot guard, shows a spinner the user cannot
 * cancel and posts the HTTP request half a second later. The response callback either shows a
 * confirmation dialog or clears the guard so the user can resend, and it hides the spinner in
 * every case. The back button and system back both close the screen with a slide animation.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFindPassword;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {
    @Override
    protected void moveActivity(Class<?> arg) {
        // A null argument closes this screen with a slide-out to the right. LoginActivity is
        // started on top without finishing this one. Any other class is ignored.
        if (arg == null) {
            FindPasswordActivity.this.finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        else if (arg == LoginActivity.class) {
            Intent intent = new Intent(FindPasswordActivity.this, arg);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue() {
        mToastManager = new ToastManager(this);
        mLoadingView = new LoadingView(this);
        mFindPasswordHandler = new Handler();

        // isOnceSend and isEmailFormTrue are boxed Booleans that the touch and validation paths
        // unbox. They must be set here, before any touch arrives.
        isEmailFormTrue = false;
        mStoredStrEmail = null;
        isOnceSend = false;
        mIsLoading = false;
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_find_password);

        // onInitEvent attaches listeners to the views found here, so it depends on this lookup
        // having run first.
        mEmail = findViewById(R.id.findpassword_email);

        mSendBtn = findViewById(R.id.findpassword_send_button);
        mSendBtnImage = findViewById(R.id.findpassword_send_button_image);

        mBackBtn = findViewById(R.id.findpassword_back_button);
        mBackBtnEffect = findViewById(R.id.findpassword_back_button_effect);

        findpasswordTitleText = findViewById(R.id.findpassword_title_text);
        findpasswordExplainText = findViewById(R.id.findpassword_explain_text);
        findpasswordSendText = findViewById(R.id.findpassword_send_text);
    }

    @Override
    protected void onInitEvent() {
        mEmail.addTextChangedListener(mTextWatcher);

        mSendBtn.setOnTouchListener(mOnTouchListener);
        mBackBtn.setOnTouchListener(mOnTouchListener);

        findpasswordTitleText.setSelected(true);
        findpasswordExplainText.setSelected(true);
        findpasswordSendText.setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void checkEmailStringFormat(String arg) {
        if ((arg.trim()).equals("")) {
            isEmailFormTrue = false;
        } else {
            boolean isFormatTrue = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+",
                    arg.trim());

            if (isFormatTrue) {
                isEmailFormTrue = true;
            } else {
                isEmailFormTrue = false;
            }
        }
    }

    /**
     * An empty or never-edited field only raises a toast. A malformed address also clears the
     * field and shows a red error hint. The clearing goes through setText, which fires the text
     * watcher, so mStoredStrEmail becomes "" and the flag becomes false.
     */
    private Boolean checkEssentialsInputText() {
        Boolean isAllTrue = true;

        if (mStoredStrEmail == null || mStoredStrEmail.equals("")) {
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_email));
            isAllTrue = false;
        } else if (!isEmailFormTrue) {
            mEmail.setText(null);
            mEmail.setHint(this.getResources().getString(R.string.join_email_hint_error_unmatched_text));
            mEmail.setHintTextColor(this.getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_email_hint_error_unmatched_text));
            isAllTrue = false;
        }

        return isAllTrue;
    }

    /**
     * Runs from the delayed Runnable with isOnceSend already set and the spinner showing. Each
     * exit path below must dismiss the spinner and decide whether to release the guard.
     */
    private void httpCommSend() {
        HttpClientFindPassword.FindPasswordRequest mRequestArg = new HttpClientFindPassword.FindPasswordRequest();
        mRequestArg.mail = mStoredStrEmail;

        HttpClientFindPassword httpClientFindPassword = new HttpClientFindPassword(mRequestArg, new HttpClientFindPassword.onProcessFindPasswordResponse() {
            @Override
            public void onResult(int httpCode, HttpClientFindPassword.FindPasswordResponse responseData) {
                // Loading is dismissed for every HTTP code. isOnceSend stays set only after a 200
                // with result code 0. Otherwise it is cleared so the send can be retried.
                if (httpCode == HttpURLConnection.HTTP_OK) {
                    // A result code of 0 inside an HTTP 200 is the only outcome treated as
                    // success. isOnceSend stays true, so further taps do nothing on this screen.
                    if (responseData.result.code == 0) {
                        LogManager.debug("Http Result Code is Success.");

                        DialogManager dialogManager = new DialogManager(FindPasswordActivity.this);
                        dialogManager.createEmailAuthorizationDialog(FindPasswordActivity.this.getResources().getString(R.string.findpassword_send_email_popup_text));
                    } else {
                        LogManager.debug("Http Result Code is failed.. httpCode : " + httpCode + " resultCode : " + responseData.result.code);
                        mToastManager.showErrorMessage(FindPasswordActivity.this.getResources().getString(R.string.findpassword_httpcomm_failed));
                        isOnceSend = false;
                    }
                } else {
                    isOnceSend = false;
                }

                dismissLoading();
            }
        });

        // request() reports whether the request was started at all.
        if (httpClientFindPassword.request())
            LogManager.debug("HttpClientFindPassword Request is success.");
        else {
            // The callback will not run when request() fails, so the spinner is hidden here.
            // isOnceSend is cleared so the send can be retried.
            isOnceSend = false;
            dismissLoading();
            LogManager.error("HttpClientFindPassword Request is failed");
        }
    }

    /**
     * Network and location events from the base class need no handling on this screen.
     */
    @Override
    public void onChangedNetworkState(int arg) {

    }

    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedLocationState(int arg) {

    }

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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routed through moveActivity(null) so that system back plays the same slide animation as
        // the on-screen back button.
        moveActivity(null);
    }

    /**
     * mIsLoading keeps repeated calls from stacking spinners. Setting it non-cancelable stops the
     * user from dismissing it while the request is pending.
     */
    private void showLoading() {
        if (!mIsLoading && mLoadingView != null) {
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }

    /**
     * Does nothing unless the spinner is showing, so a second call after the first has no effect.
     */
    private void dismissLoading() {
        if (mIsLoading && mLoadingView != null) {
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }

    /*************************************************************************
     *  Runnable
     *************************************************************************/
    private Runnable mFindPasswordProcess = new Runnable() {
        // Posted 500 ms after a valid send tap.
        @Override
        public void run() {
            httpCommSend();
        }
    };

    /*************************************************************************
     *  Event Listener
     *************************************************************************/
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Rect mRect;

            switch (v.getId()) {
                // The image is tinted while pressed and reset on release or cancel, so the tint
                // never sticks when the gesture is taken away.
                case R.id.findpassword_send_button: {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mSendBtnImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);

                            break;
                        }

                        case MotionEvent.ACTION_CANCEL: {
                            mSendBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            mSendBtnImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);

                            // Only act when the touch is released inside the button
                            mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            // Adding the view's position to the event's view-local point gives
                            // parent coordinates, which match the rect built from getLeft/getTop.
                            // Example: a button at left 100, top 400, size 200x80. A release at
                            // local (50,30) maps to (150,430), which is inside, so the send runs.
                            // A release at (-10,30) maps to (90,430), which is outside, so nothing
                            // happens.
                            if (mRect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                // Blocks a second send while one is pending or after a successful
                                // one.
                                if (isOnceSend)
                                    return false;

                                if (checkEssentialsInputText()) {
                                    // The guard is set before the delay, so taps during the 500 ms
                                    // wait are already rejected.
                                    isOnceSend = true;
                                    showLoading();

                                    // The delay gives the spinner time to appear before the
                                    // request is built.
                                    mFindPasswordHandler.postDelayed(mFindPasswordProcess, 500);
                                }
                            }
                            break;
                        }
                    }
                    break;
                }

                // An overlay circle shows while the back button is held and hides on release or
                // cancel. Only a release inside the button navigates back.
                case R.id.findpassword_back_button: {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            mBackBtnEffect.setVisibility(View.VISIBLE);
                            break;
                        }

                        case MotionEvent.ACTION_CANCEL: {
                            mBackBtnEffect.setVisibility(View.GONE);
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            mBackBtnEffect.setVisibility(View.GONE);

                            mRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (mRect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                onBackPressed();
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            // Returning true for ACTION_DOWN is what makes the view deliver the later ACTION_UP
            // and ACTION_CANCEL events to this listener.
            return true;
        }
    };

    /*************************************************************************
     *  Text Watcher
     *************************************************************************/
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The trimmed text is stored on every change, including deletions, so the value
            // validated at send time always matches the field.
            mStoredStrEmail = s.toString().trim();
            checkEmailStringFormat(mStoredStrEmail);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /*************************************************************************
     *  Data Field Variable
     *************************************************************************/
    private Boolean isOnceSend;
    /**
     * Recomputed on every keystroke by checkEmailStringFormat.
     */
    private Boolean isEmailFormTrue;
    /**
     * Null until the first edit. checkEssentialsInputText treats null and "" alike as a missing
     * email.
     */
    private String mStoredStrEmail;

    private EditText mEmail;
    private FrameLayout mSendBtn;
    private ImageView mSendBtnImage;

    private FrameLayout mBackBtn;
    private CircleImageView mBackBtnEffect;

    private LoadingView mLoadingView;
    /**
     * Tracks whether the spinner is showing, so show and dismiss calls stay paired.
     */
    private boolean mIsLoading;
    private TextView findpasswordTitleText;
    private TextView findpasswordExplainText;
    private TextView findpasswordSendText;
    /**
     * Created in onInitValue and used only to delay the send Runnable.
     */
    private Handler mFindPasswordHandler;

    private ToastManager mToastManager;
}
