/*
 * Lets a user set a new password and send it, together with the uid, timestamp and hashed value
 * from the launching intent, to AuthManager, then returns to the login screen. A shared
 * TextWatcher re-reads both password fields on every keystroke and refreshes the format and match
 * flags. The send button checks those flags through checkEssentialsInputText before it makes a
 * single reset request. AuthManager reports the result through onAuthSuccess or onAuthFailed, and
 * both lead back to LoginActivity. onInitEvent uses the views that onInitView finds, so onInitView
 * has to run first.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.login.AuthManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import java.util.regex.Pattern;

/**
 * Implements the whole AuthListener interface, but only the two auth callbacks at the end do
 * anything; the network and location callbacks are left empty.
 */
public class ResetPasswordActivity extends BaseActivity implements AuthManager.AuthListener {
    private TextView mResetPasswordTitleText, mResetPasswordSendBtnText;
    private EditText mResetPasswordEditText, mResetPasswordConfirmEditText;
    private LinearLayout mResetPasswordCloseBtn, mResetPasswordSendBtn;

    private AuthManager mAuthManager;
    private ToastManager mToastManager;
    /**
     * mIsSendOnce becomes true on the first valid send so later taps issue no second request; the
     * other two flags are recomputed by the text watcher.
     */
    private boolean mIsSendOnce, mIsPasswordFormTrue, mIsPasswordConfirmTrue;
    /**
     * The stored passwords are trimmed copies of the fields and stay null until the first text
     * change in either field.
     */
    private String mStoredPassword, mStoredPasswordConfirm, mPrevActivity;
    private String mUid, mTimeStamp, mHashedPass;
    @Override
    public void onBackPressed() {
        // Back always opens a new LoginActivity, whatever mPrevActivity holds, unlike the close
        // button.
        moveActivity(LoginActivity.class);
    }

    @Override
    protected void moveActivity(Class<?> destClass) {
        Intent intent;
        if (destClass == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
        } else if (destClass == LoginActivity.class) {
            intent = new Intent(ResetPasswordActivity.this, destClass);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitValue() {
        mToastManager = new ToastManager(this);
        mAuthManager = new AuthManager(this, this);
        mIsSendOnce = false;
        mIsPasswordFormTrue = false;
        mIsPasswordConfirmTrue = false;
        Intent intent = getIntent();
        mPrevActivity = intent.getStringExtra("from");
        mUid = intent.getStringExtra("uid");
        mTimeStamp = intent.getStringExtra("timestamp");
        mHashedPass = intent.getStringExtra("hashed_pass");
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_reset_pssword);
        mResetPasswordEditText = findViewById(R.id.resetpassword_text);
        mResetPasswordConfirmEditText = findViewById(R.id.resetpassword_confirm_text);
        mResetPasswordCloseBtn = findViewById(R.id.resetpassword_back_button);
        mResetPasswordSendBtn = findViewById(R.id.resetpassword_send_button);
        mResetPasswordTitleText = findViewById(R.id.reset_password_title_text);
        mResetPasswordSendBtnText = findViewById(R.id.reset_password_send_btn_text);
    }

    @Override
    protected void onInitEvent() {
        mResetPasswordCloseBtn.setOnClickListener(mOnClickListener);
        mResetPasswordSendBtn.setOnClickListener(mOnClickListener);
        mResetPasswordEditText.addTextChangedListener(mTextWatcher);
        mResetPasswordConfirmEditText.addTextChangedListener(mTextWatcher);
        // Puts both TextViews in the selected state, which TextView needs for marquee scrolling
        // when the layout enables it.
        mResetPasswordTitleText.setSelected(true);
        mResetPasswordSendBtnText.setSelected(true);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.resetpassword_back_button:
                    // When the screen was opened from SplashActivity, a LoginActivity is started,
                    // since finishing alone would not show the login screen; from anywhere else it
                    // only finishes.
                    if (mPrevActivity.equals("SplashActivity")) {
                        moveActivity(LoginActivity.class);
                    } else {
                        moveActivity(null);
                    }
                    break;
                case R.id.resetpassword_send_button:
                    // The condition short-circuits, so after the first request validation is
                    // skipped as well as the send.
                    if (!mIsSendOnce && checkEssentialsInputText()) {
                        mIsSendOnce = true;
                        mAuthManager.resetPasswordAuth(mUid, mTimeStamp, mHashedPass, mStoredPassword);
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order: empty password, password format, empty confirmation, then
     * match; only the last success sets the result. For example, "abc12345" with confirmation
     * "abc12346" clears the confirmation field, shows a red hint and a toast, and returns false.
     */
    private boolean checkEssentialsInputText() {
        boolean isNoProblem = false;
        if (mStoredPassword == null || mStoredPassword.equals("")) {
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_password));
        } else {
            if (!mIsPasswordFormTrue) {
                // Clearing the text fires the text watcher, which resets mStoredPassword to an
                // empty string and the format flag to false, so the red error hint is what the
                // user sees.
                mResetPasswordEditText.setText(null);
                mResetPasswordEditText.setHint(getResources().getString(R.string.join_password_hint_error_input_text));
                mResetPasswordEditText.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                mToastManager.showErrorMessage(getResources().getString(R.string.join_password_hint_error_input_text));
            } else {
                if (mStoredPasswordConfirm != null && !mStoredPasswordConfirm.equals("")) {
                    if (!mIsPasswordConfirmTrue) {
                        mResetPasswordConfirmEditText.setText(null);
                        mResetPasswordConfirmEditText.setHint(getResources().getString(R.string.join_password_confirm_hint_error_input_text));
                        mResetPasswordConfirmEditText.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                        mToastManager.showErrorMessage(getResources().getString(R.string.join_password_confirm_hint_error_input_text));
                    } else {
                        isNoProblem = true;
                    }
                } else {
                    mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_password));
                }
            }
        }
        return isNoProblem;
    }
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Both fields are re-read whatever field changed, so editing the first password also
            // re-evaluates whether the confirmation still matches.
            mStoredPassword = mResetPasswordEditText.getText().toString().trim();
            mStoredPasswordConfirm = mResetPasswordConfirmEditText.getText().toString().trim();
            checkPasswordStringFormat(mStoredPassword);
            checkPasswordConfirmStringFormat(mStoredPasswordConfirm);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void checkPasswordStringFormat(String password) {
        // With the pattern below, "password1" passes (nine characters, a digit and lowercase
        // letters), "PASSWORD1" fails for lack of a lowercase letter, and "abc1" is too short;
        // uppercase and symbols are allowed in the rest.
        if (password.trim().equals("")) {
            mIsPasswordFormTrue = false;
        } else {
            // 8 to 24 characters with at least one digit and one lowercase letter
            boolean isFormatTrue = Pattern.matches("^(?=.*[0-9])(?=.*[a-z]).{8,24}$", password.trim());
            if (isFormatTrue) {
                mIsPasswordFormTrue = true;
            } else {
                mIsPasswordFormTrue = false;
            }
        }
    }

    private void checkPasswordConfirmStringFormat(String passwordConfirm) {
        if (passwordConfirm.equals("")) {
            mIsPasswordConfirmTrue = false;
        } else {
            // Compares with the live field text, which equals mStoredPassword because
            // onTextChanged updates it just before calling this.
            String password = mResetPasswordEditText.getText().toString().trim();
            if (password.equals(passwordConfirm)) {
                mIsPasswordConfirmTrue = true;
            } else {
                mIsPasswordConfirmTrue = false;
            }
        }
    }

    @Override
    public void onChangedNetworkState(int state) {}

    @Override
    public void onGetLocation(Location location) {}

    @Override
    public void onChangedLocationState(int state) {}

    private void displayMessageAndMoveActivity(int msgType, final Class<?> destClass) {
        // Already-authenticated is shown as an ordinary short message, timeout and every other
        // code as errors.
        if (msgType == StaticValue.RESET_PASSWORD_ALREADY_AUTHENTICATION) {
            mToastManager.showShortLengthMessage(getResources().getString(R.string.splash_already_authenticated));
        } else if (msgType == StaticValue.RESET_PASSWORD_AUTHENTICATION_TIMEOUT) {
            mToastManager.showErrorMessage(getResources().getString(R.string.splash_authentication_timeout));
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.splash_authentication_failed));
        }
        // new Handler() is bound to the current thread's looper, here the main thread, so the
        // message stays visible for 1000 ms before it is cancelled and the activity is left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mToastManager.cancelMessage();
                moveActivity(destClass);
            }
        }, 1000);
    }

    @Override
    public void onAuthSuccess(String type) {
        // Matching uses contains, so any success type that includes "password_auth" leads to
        // login; other success types are ignored and the screen stays open.
        if (type.contains("password_auth")) {
            moveActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAuthFailed(int type) {
        // Each known code is passed on unchanged, and any unrecognised code becomes
        // RESET_PASSWORD_AUTHENTICATION_FAILED; every branch ends at LoginActivity.
        if(type == StaticValue.RESET_PASSWORD_ALREADY_AUTHENTICATION) {
            displayMessageAndMoveActivity(StaticValue.RESET_PASSWORD_ALREADY_AUTHENTICATION, LoginActivity.class);
        } else if (type == StaticValue.RESET_PASSWORD_AUTHENTICATION_TIMEOUT) {
            displayMessageAndMoveActivity(StaticValue.RESET_PASSWORD_AUTHENTICATION_TIMEOUT, LoginActivity.class);
        } else {
            displayMessageAndMoveActivity(StaticValue.RESET_PASSWORD_AUTHENTICATION_FAILED, LoginActivity.class);
        }
    }
}
