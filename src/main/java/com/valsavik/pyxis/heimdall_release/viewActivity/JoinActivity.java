/*
 * Runs the sign-up screen. A text watcher re-checks four fields on every keystroke, Boolean flags
 * track the terms and notification toggles, and a press on the join button sends everything
 * through HttpClientRegister. The button's touch handler reads the format flags through
 * checkEssentialsInputText and the three required terms through checkEssentialAgreement, and stops
 * at the first failure with a toast. When both checks pass, isOnceJoin blocks further submissions,
 * a non-cancelable loading view appears, and requestJoin runs 500 ms later. The server callback
 * either opens an email authorization dialog or marks the duplicated fields, and every failure
 * path clears isOnceJoin so the user can try again.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.utils.DialogManager;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

/**
 * The three onInit hooks set up the state. onInitValue assigns every flag, onInitView binds the
 * views and sizes the main container, and onInitEvent attaches the listeners. Those listeners rely
 * on both the views and the flags already being set.
 */
public class JoinActivity extends BaseActivity {

    /**
     * Input fields. mTextWatcher copies their trimmed text into the mStoredStr fields, and a field
     * is emptied again whenever a format check or a duplicate response rejects it.
     */
    private EditText mNickName;
    private EditText mEmail;
    private EditText mPassword;
    private EditText mPasswordConfirm;
    /**
     * This row toggles every agreement and notification at once. Each pair below is a link row
     * that opens the terms screen and a toggle row with its check image.
     */
    private LinearLayout mAllCheckboxAgreement;
    private ImageView mAllCheckboxAgreementImage;
    private TextView joinAllOfTermsAgreementText;
    private LinearLayout mViewJoinTerms;

    private ImageView mJoinCheckboxAgreementImage;
    private TextView joinJoinTermsAgreementText;
    private TextView joinViewJoinTermsText;
    private LinearLayout mJoinCheckboxAgreement;

    private LinearLayout mViewPrivateTerms;
    private TextView joinPrivateAgreementText;
    private TextView joinViewPrivateTermsText;
    private LinearLayout mPrivateCheckboxAgreement;
    private ImageView mPrivateCheckboxAgreementImage;

    private LinearLayout mViewLocationTerms;
    private TextView joinLocationAgreementText;
    private TextView joinViewLocationTermsText;
    private LinearLayout mLocationCheckboxAgreement;
    private ImageView mLocationCheckboxAgreementImage;

    private LinearLayout mViewMarketingEventTerms;
    private TextView joinRecommendEventAgreementText;
    private TextView joinViewEventMarketiongTermsText;
    private LinearLayout mEventMarketingCheckboxAgreement;
    private ImageView mEventMarketingCheckboxAgreementImage;

    private TextView joinAgreementOptInText;

    private TextView joinEmailText;
    private ImageView mNotifyEmail;

    private TextView joinSmsText;
    private ImageView mNotifySms;

    private TextView joinPushText;
    private ImageView mNotifyPush;

    /**
     * The join button is a FrameLayout handled by the touch listener instead of a click listener,
     * so its child image can be tinted while pressed.
     */
    private FrameLayout mJoinButton;
    private ImageView mJoinButtonImage;
    private TextView joinJoinText;
    private TextView joinTitleText;

    /**
     * Back button with a circular overlay that is visible only while a finger is down on it.
     */
    private FrameLayout mJoinBackButton;
    private CircleImageView mJoinBackButtonEffect;

    /**
     * Agreement and notification flags. They are boxed, so onInitValue must assign them before any
     * listener unboxes them, or a NullPointerException follows. Every handler leaves
     * isEventMarketingAgreement equal to isEmail || isSms || isPush, and isAllAgreement changes
     * only through its own row.
     */
    private Boolean isAllAgreement;
    private Boolean isJoinAgreement;
    private Boolean isPrivateAgreement;
    private Boolean isLocationAgreement;
    private Boolean isEventMarketingAgreement;
    private Boolean isEmail;
    private Boolean isSms;
    private Boolean isPush;

    /**
     * Trimmed copies of the four inputs. They stay null until the first text change, and
     * checkEssentialsInputText treats null the same as an empty entry.
     */
    private String mStoredStrNickName;
    private String mStoredStrEmail;
    private String mStoredStrPassword;
    private String mStoredStrPasswordConfirm;

    private ToastManager mToastManager;
    /**
     * Results of the last format checks. All four are refreshed together whenever any of the four
     * fields changes.
     */
    private Boolean isNickNameFormTrue;
    private Boolean isEmailFormTrue;
    private Boolean isPasswordFormTrue;
    private Boolean isPasswordConfirmTrue;
    /**
     * Set when a submission starts and cleared only when it fails, so after a successful join the
     * button no longer sends requests.
     */
    private Boolean isOnceJoin;

    /**
     * mJoinHandler delays the request. mIsLoading keeps showLoading and dismissLoading from
     * showing or hiding the view twice.
     */
    private Handler mJoinHandler;
    private LoadingView mLoadingView;
    private boolean mIsLoading;

    /**
     * Posted by the join button's touch handler with a 500 ms delay. It only calls requestJoin.
     */
    private Runnable mJoinProcess = new Runnable() {
        @Override
        public void run() {
            requestJoin();
        }
    };

    /**
     * One watcher is shared by all four EditTexts, so a change in any of them re-reads and
     * re-checks all four.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The CharSequence argument does not say which field changed, so every field is read
            // again. Because of this, the confirm result also stays current when only the password
            // is edited.
            mStoredStrNickName = mNickName.getText().toString().trim();
            mStoredStrEmail = mEmail.getText().toString().trim();
            mStoredStrPassword = mPassword.getText().toString().trim();
            mStoredStrPasswordConfirm = mPasswordConfirm.getText().toString().trim();

            // The confirm check reads mPassword directly instead of mStoredStrPassword, so its
            // result does not depend on the password check running first.
            checkNickNameStringFormat(mStoredStrNickName);
            checkEmailStringFormat(mStoredStrEmail);
            checkPasswordStringFormat(mStoredStrPassword);
            checkPasswordConfirmStringFormat(mStoredStrPasswordConfirm);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Touch handling for the back and join buttons. Returning true on ACTION_DOWN keeps the rest
     * of the gesture, including ACTION_UP, coming to this listener.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (v.getId()) {
                case R.id.join_back_button:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The overlay appears on press. CANCEL and UP hide it again, so a
                            // cancelled gesture never leaves it visible.
                            mJoinBackButtonEffect.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mJoinBackButtonEffect.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP:
                            mJoinBackButtonEffect.setVisibility(View.GONE);
                            // The rectangle is in parent coordinates, and v.getX() plus the
                            // event's view-local x puts the release point in the same space. For
                            // example, a view at left 40 with width 200 released at local x 250
                            // gives 290, which is outside 40..240, so nothing happens.
                            Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                            if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))){
                                onBackPressed();
                            }
                            break;
                    }
                    break;
                case R.id.join_join_button:
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The image is tinted while pressed, and both CANCEL and UP restore
                            // it, so dragging off the button never leaves it tinted.
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                            break;
                        case MotionEvent.ACTION_UP:
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);

                            Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                            if(viewRect.contains(Math.round(v.getX() + motionEvent.getX()), Math.round(v.getY() + motionEvent.getY()))){
                                // While a submission is in flight, a release inside the button
                                // does nothing and the event is reported unhandled.
                                if(isOnceJoin) return false;
                                // The input checks run first. Because && short-circuits, the
                                // agreement check and its toast are reached only when every field
                                // passes.
                                if(checkEssentialsInputText() && checkEssentialAgreement()) {
                                    isOnceJoin = true;
                                    showLoading();
                                    // requestJoin runs 500 ms later on mJoinHandler, after the
                                    // loading view has been shown.
                                    mJoinHandler.postDelayed(mJoinProcess, 500);
                                }
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Each toggle flips its flag and redraws its icon. The four view-terms rows all open the same
     * SettingTermsActivity with no extras.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.join_check_all_agreement:
                    // Turning all on or off overwrites every agreement and notification flag
                    // together. The single toggles below never change isAllAgreement or its image.
                    isAllAgreement = (isAllAgreement) ? false : true;
                    isAllAgreement(isAllAgreement);
                    break;
                case R.id.join_view_join_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;
                case R.id.join_check_join_agreement:
                    isJoinAgreement = (isJoinAgreement) ? false : true;
                    // The int selects which icon to redraw: 0 is join, 1 is private, 2 is
                    // location, and any other value is marketing.
                    setCheckboxAgreementUi(isJoinAgreement, 0);
                    break;
                case R.id.join_view_private_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;
                case R.id.join_check_private_agreement:
                    isPrivateAgreement = (isPrivateAgreement) ? false : true;
                    setCheckboxAgreementUi(isPrivateAgreement, 1);
                    break;
                case R.id.join_view_location_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;
                case R.id.join_check_location_agreement:
                    isLocationAgreement = (isLocationAgreement) ? false : true;
                    setCheckboxAgreementUi(isLocationAgreement, 2);
                    break;
                case R.id.join_view_event_marketiong_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;
                case R.id.join_check_event_marketing_agreement:
                    // Toggling marketing also sets the three notification flags to the same value,
                    // through setCheckboxAgreementUi.
                    isEventMarketingAgreement = (isEventMarketingAgreement) ? false : true;
                    setCheckboxAgreementUi(isEventMarketingAgreement, 3);
                    break;
                // Each notification toggle redraws its own icon and then derives the marketing
                // flag again from all three channels.
                case R.id.join_notify_email:
                    isEmail = (isEmail) ? false : true;
                    if(isEmail){
                        mNotifyEmail.setImageResource(R.drawable.join_check_agreement_active);
                    }else{
                        mNotifyEmail.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;
                case R.id.join_notify_sms:
                    isSms = (isSms) ? false : true;
                    if(isSms){
                        mNotifySms.setImageResource(R.drawable.join_check_agreement_active);
                    }else{
                        mNotifySms.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;
                case R.id.join_notify_push:
                    isPush = (isPush) ? false : true;
                    if(isPush){
                        mNotifyPush.setImageResource(R.drawable.join_check_agreement_active);
                    }else{
                        mNotifyPush.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;
            }
        }
    };

    /**
     * A null class finishes this screen with a slide animation. LoginActivity is started before
     * this screen finishes, so the user lands on login. SettingTermsActivity is opened on top,
     * which keeps the form as typed. Any other class does nothing.
     */
    @Override
    protected void moveActivity(Class<?> cls) {

        //뒤로가기
        if(cls == null){
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return;
        }

        Intent intentActivity = new Intent(JoinActivity.this, cls);

        if(cls == LoginActivity.class){
            startActivity(intentActivity);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            finish();
        }else if(cls == SettingTermsActivity.class){
            startActivity(intentActivity);
        }
    }

    /**
     * Resets every flag and every stored string. mJoinHandler is bound to the looper of the thread
     * that calls this method.
     */
    @Override
    protected void onInitValue() {
        mToastManager = new ToastManager(this);
        mLoadingView = new LoadingView(this);
        mJoinHandler = new Handler();

        isAllAgreement = false;
        isJoinAgreement = false;
        isPrivateAgreement = false;
        isLocationAgreement = false;
        isEventMarketingAgreement = false;
        isEmail = false;
        isSms = false;
        isPush = false;

        mStoredStrNickName = null;
        mStoredStrEmail = null;
        mStoredStrPassword = null;
        mStoredStrPasswordConfirm = null;

        isNickNameFormTrue = false;
        isEmailFormTrue = false;
        isPasswordFormTrue = false;
        isPasswordConfirmTrue = false;

        isOnceJoin = false;
        mIsLoading = false;
    }

    /**
     * Inflates activity_join and binds every view. findViewById returns null for an ID missing
     * from the layout, and the later calls on that field would then throw. The last step sizes the
     * main container.
     */
    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_join);

        mJoinBackButton = findViewById(R.id.join_back_button);
        mJoinBackButtonEffect = findViewById(R.id.join_back_button_effect);

        mNickName = findViewById(R.id.join_nickname);
        mEmail = findViewById(R.id.join_email);
        mPassword = findViewById(R.id.join_password);
        mPasswordConfirm = findViewById(R.id.join_password_confirm);

        mAllCheckboxAgreement = findViewById(R.id.join_check_all_agreement);
        mAllCheckboxAgreementImage = findViewById(R.id.join_check_all_agreement_images);

        mViewJoinTerms = findViewById(R.id.join_view_join_terms);

        mJoinCheckboxAgreement = findViewById(R.id.join_check_join_agreement);
        mJoinCheckboxAgreementImage = (ImageView)  findViewById(R.id.join_check_join_images);

        mViewPrivateTerms = findViewById(R.id.join_view_private_terms);

        mPrivateCheckboxAgreement = findViewById(R.id.join_check_private_agreement);
        mPrivateCheckboxAgreementImage = findViewById(R.id.join_check_private_image);

        mViewLocationTerms = findViewById(R.id.join_view_location_terms);

        mLocationCheckboxAgreement = findViewById(R.id.join_check_location_agreement);
        mLocationCheckboxAgreementImage = findViewById(R.id.join_check_location_image);

        mViewMarketingEventTerms = findViewById(R.id.join_view_event_marketiong_terms);

        mEventMarketingCheckboxAgreement = findViewById(R.id.join_check_event_marketing_agreement);
        mEventMarketingCheckboxAgreementImage = findViewById(R.id.join_check_event_marketing_images);

        mNotifyEmail = findViewById(R.id.join_notify_email);
        mNotifySms = findViewById(R.id.join_notify_sms);
        mNotifyPush = findViewById(R.id.join_notify_push);

        mJoinButton = findViewById(R.id.join_join_button);
        mJoinButtonImage = findViewById(R.id.join_join_button_image);

        joinTitleText = findViewById(R.id.join_title_text);
        joinAllOfTermsAgreementText = findViewById(R.id.join_all_of_terms_agreement_text);
        joinJoinTermsAgreementText = findViewById(R.id.join_join_terms_agreement_text);
        joinViewJoinTermsText = findViewById(R.id.join_view_join_terms_text);
        joinPrivateAgreementText = findViewById(R.id.join_private_agreement_text);
        joinViewPrivateTermsText = findViewById(R.id.join_view_private_terms_text);
        joinLocationAgreementText = findViewById(R.id.join_location_agreement_text);
        joinViewLocationTermsText = findViewById(R.id.join_view_location_terms_text);
        joinRecommendEventAgreementText = findViewById(R.id.join_recommend_event_agreement_text);
        joinViewEventMarketiongTermsText = findViewById(R.id.join_view_event_marketiong_terms_text);
        joinAgreementOptInText = findViewById(R.id.join_agreement_opt_in_text);
        joinEmailText = findViewById(R.id.join_email_text);
        joinSmsText = findViewById(R.id.join_sms_text);
        joinPushText = findViewById(R.id.join_push_text);
        joinJoinText = findViewById(R.id.join_join_text);
        initLayoutSize();
    }

    /**
     * Toggles and terms links use clicks. The two buttons use touches because they need press
     * effects and a release-inside test.
     */
    @Override
    protected void onInitEvent() {
        mAllCheckboxAgreement.setOnClickListener(mOnClickListener);
        mViewJoinTerms.setOnClickListener(mOnClickListener);
        mJoinCheckboxAgreement.setOnClickListener(mOnClickListener);
        mViewPrivateTerms.setOnClickListener(mOnClickListener);
        mPrivateCheckboxAgreement.setOnClickListener(mOnClickListener);
        mViewLocationTerms.setOnClickListener(mOnClickListener);
        mLocationCheckboxAgreement.setOnClickListener(mOnClickListener);
        mViewMarketingEventTerms.setOnClickListener(mOnClickListener);
        mEventMarketingCheckboxAgreement.setOnClickListener(mOnClickListener);
        mNotifyEmail.setOnClickListener(mOnClickListener);
        mNotifySms.setOnClickListener(mOnClickListener);
        mNotifyPush.setOnClickListener(mOnClickListener);

        mJoinBackButton.setOnTouchListener(mOnTouchListener);
        mJoinButton.setOnTouchListener(mOnTouchListener);

        mNickName.addTextChangedListener(mTextWatcher);
        mEmail.addTextChangedListener(mTextWatcher);
        mPassword.addTextChangedListener(mTextWatcher);
        mPasswordConfirm.addTextChangedListener(mTextWatcher);

        // A TextView set to marquee ellipsizing scrolls only while it is selected, so each label
        // is selected once here.
        joinTitleText.setSelected(true);
        joinAllOfTermsAgreementText.setSelected(true);
        joinJoinTermsAgreementText.setSelected(true);
        joinViewJoinTermsText.setSelected(true);
        joinPrivateAgreementText.setSelected(true);
        joinViewPrivateTermsText.setSelected(true);
        joinLocationAgreementText.setSelected(true);
        joinViewLocationTermsText.setSelected(true);
        joinRecommendEventAgreementText.setSelected(true);
        joinViewEventMarketiongTermsText.setSelected(true);
        joinAgreementOptInText.setSelected(true);
        joinEmailText.setSelected(true);
        joinSmsText.setSelected(true);
        joinPushText.setSelected(true);
        joinJoinText.setSelected(true);
    }

    /**
     * Only defers to BaseActivity. The onInit hooks are not called from this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Accepts one or more ASCII letters or digits and nothing else. "user01" passes, while
     * "user_01" and any non-ASCII name fail. The minimum length is checked later, in
     * checkEssentialsInputText.
     */
    private void checkNickNameStringFormat(String NickName) {
        if(NickName.trim().equals("")) {
            isNickNameFormTrue = false;
        } else {
            boolean isFormatTrue = Pattern.matches("^[a-zA-Z0-9]+$", NickName.trim());
            if (isFormatTrue) {
                isNickNameFormTrue = true;
            } else {
                isNickNameFormTrue = false;
            }
        }
    }

    private void checkEmailStringFormat(String Email) {
        if(Email.trim().equals("")) {
            isEmailFormTrue = false;
        } else {
            boolean isFormatTrue = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", Email.trim());
            if (isFormatTrue) {
                isEmailFormTrue = true;
            } else {
                isEmailFormTrue = false;
            }
        }
    }

    /**
     * Pattern.matches tests the whole string. The lookaheads need at least one digit and one
     * lowercase letter somewhere, and the length must be 8 to 24. "abcd1234" passes, "ABCD1234"
     * fails for lack of a lowercase letter, and "abc123" fails at six characters.
     */
    private void checkPasswordStringFormat(String Password) {
        if(Password.trim().equals("")) {
            isPasswordFormTrue = false;
        } else {
            boolean isFormatTrue = Pattern.matches("^(?=.*[0-9])(?=.*[a-z]).{8,24}$", Password.trim());
            if (isFormatTrue) {
                isPasswordFormTrue = true;
            }else{
                isPasswordFormTrue = false;
            }
        }
    }

    /**
     * Compares against the trimmed password read straight from the EditText. An empty confirm
     * entry always gives false, even when the password is empty too.
     */
    private void checkPasswordConfirmStringFormat(String PasswordConfirm){
        if(PasswordConfirm.equals("")){
            isPasswordConfirmTrue = false;
        } else {
            String Password = mPassword.getText().toString().trim();

            if (Password.equals(PasswordConfirm)) {
                isPasswordConfirmTrue = true;
            } else {
                isPasswordConfirmTrue = false;
            }
        }
    }

    /**
     * Only the join, private and location terms are required; marketing is optional. A failure
     * shows one toast listing nothing specific.
     */
    private boolean checkEssentialAgreement() {
        if (isJoinAgreement && isPrivateAgreement && isLocationAgreement) {
            return true;
        } else {
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_check_essentials_agreement));
            return false;
        }
    }

    /**
     * Checks the fields top to bottom and returns at the first problem, with a single toast. A
     * missing value only shows a toast. A bad format or a short nickname also empties the field
     * and puts the error text into its hint, using the error hint color. Emptying a field fires
     * mTextWatcher, so the stored string becomes empty and its format flag false.
     */
    private Boolean checkEssentialsInputText() {
        Boolean isValid;

        // A null nickname counts as length 0.
        int nickNameLen = mStoredStrNickName != null ? mStoredStrNickName.length() : 0;

        //닉네임 미입력
        if(mStoredStrNickName == null || mStoredStrNickName.equals("")){
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_nickname));
            return false;
            //닉네임 형식 불일치
        }else if(isNickNameFormTrue == false){
            mNickName.setText(null);
            mNickName.setHint(getResources().getString(R.string.join_nickname_hint_error_input_text));
            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_nickname_hint_error_input_text));
            return false;
            //닉네임 4글자 이하
        }else if(nickNameLen < 5){
            mNickName.setText(null);
            mNickName.setHint(getResources().getString(R.string.join_nickname_limit_error_text));
            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_nickname_limit_error_text));
            return false;
            //이메일 미입력
        }else if(mStoredStrEmail == null || mStoredStrEmail.equals("")){
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_email));
            return false;
            //이메일 형식 불일치
        }else if(isEmailFormTrue == false){
            mEmail.setText(null);
            mEmail.setHint(getResources().getString(R.string.join_email_hint_error_unmatched_text));
            mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_email_hint_error_unmatched_text));
            return false;
            //비밀번호 미입력
        }else if(mStoredStrPassword == null || mStoredStrPassword.equals("")){
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_password));
            return false;
            //비밀번호 형식 불일치
        }else if(isPasswordFormTrue == false){
            mPassword.setText(null);
            mPassword.setHint(getResources().getString(R.string.join_password_hint_error_input_text));
            mPassword.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_password_hint_error_input_text));
            return false;
            //비밀번호 확인 미입력
        }else if(mStoredStrPasswordConfirm == null || mStoredStrPasswordConfirm.equals("")){
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_password));
            return false;
            //비밀번호 확인 불일치
        }else if(isPasswordConfirmTrue == false){
            mPasswordConfirm.setText(null);
            mPasswordConfirm.setHint(getResources().getString(R.string.join_password_confirm_hint_error_input_text));
            mPasswordConfirm.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_password_confirm_hint_error_input_text));
            return false;
        }

        isValid = true;
        return isValid;
    }

    /**
     * Sets all eight flags and all eight icons to one value. This keeps the marketing flag
     * consistent with the three notification flags in both directions.
     */
    private void isAllAgreement(boolean isAgree) {
        if (isAgree) {
            isAllAgreement = true;
            isJoinAgreement = true;
            isPrivateAgreement = true;
            isLocationAgreement = true;
            isEventMarketingAgreement = true;
            isEmail = true;
            isSms = true;
            isPush = true;
            mAllCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            mNotifyEmail.setImageResource(R.drawable.join_check_agreement_active);
            mNotifySms.setImageResource(R.drawable.join_check_agreement_active);
            mNotifyPush.setImageResource(R.drawable.join_check_agreement_active);
        } else {
            isAllAgreement = false;
            isJoinAgreement = false;
            isPrivateAgreement = false;
            isLocationAgreement = false;
            isEventMarketingAgreement = false;
            isEmail = false;
            isSms = false;
            isPush = false;
            mAllCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            mNotifyEmail.setImageResource(R.drawable.join_check_agreement_inactive);
            mNotifySms.setImageResource(R.drawable.join_check_agreement_inactive);
            mNotifyPush.setImageResource(R.drawable.join_check_agreement_inactive);
        }
    }

    /**
     * For sort 0 to 2, only the icon is redrawn, and the caller sets the flag. Any other sort also
     * sets isEmail, isSms and isPush to isAgree and redraws their icons, so marketing and its
     * channels move together.
     */
    private void setCheckboxAgreementUi(boolean isAgree, int sort){

        if(isAgree){
            if(sort == 0){
                mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }else if(sort == 1){
                mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }else if(sort == 2){
                mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }else{
                mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
                mNotifyEmail.setImageResource(R.drawable.join_check_agreement_active);
                mNotifySms.setImageResource(R.drawable.join_check_agreement_active);
                mNotifyPush.setImageResource(R.drawable.join_check_agreement_active);
                isEmail = true;
                isSms = true;
                isPush = true;
            }
        }else{
            if(sort == 0){
                mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }else if(sort == 1){
                mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }else if(sort == 2){
                mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }else{
                mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
                mNotifyEmail.setImageResource(R.drawable.join_check_agreement_inactive);
                mNotifySms.setImageResource(R.drawable.join_check_agreement_inactive);
                mNotifyPush.setImageResource(R.drawable.join_check_agreement_inactive);
                isEmail = false;
                isSms = false;
                isPush = false;
            }
        }
    }

    /**
     * Marketing counts as agreed while any one channel is on. Turning off email while SMS is still
     * on keeps it checked, and turning off the last channel unchecks it.
     */
    private void checkPushAgreement(){
        if(isEmail == false && isSms == false && isPush == false){
            isEventMarketingAgreement = false;
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
        }else{
            isEventMarketingAgreement = true;
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
        }
    }

    /**
     * Runs from mJoinProcess after both checks have passed. The stored strings are sent as
     * mTextWatcher trimmed them, and each flag is sent as 1 or 0.
     */
    private void requestJoin(){
        HttpClientRegister.RegisterRequest mRequestArg = new HttpClientRegister.RegisterRequest();

        mRequestArg.name = mStoredStrNickName;
        mRequestArg.mail = mStoredStrEmail;
        mRequestArg.pass = mStoredStrPassword;

        mRequestArg.terms_register_agreement = isJoinAgreement ? 1:0;
        mRequestArg.terms_private_agreement = isPrivateAgreement ? 1:0;
        mRequestArg.terms_location_agreement = isLocationAgreement ? 1:0;
        mRequestArg.terms_marketing_agreement = isEventMarketingAgreement? 1:0;
        mRequestArg.notify_mail_agreement = isEmail ? 1:0;
        mRequestArg.notify_sms_agreement = isSms ? 1:0;
        mRequestArg.notify_push_agreement = isPush ? 1:0;

        LogManager.debug("## join agreement : "+isJoinAgreement);
        LogManager.debug("## private agreement : "+isJoinAgreement);
        LogManager.debug("## location agreement : "+isLocationAgreement);
        LogManager.debug("## event agreement : "+isEventMarketingAgreement);
        LogManager.debug("## Email push : "+isEmail);
        LogManager.debug("## SMS push : "+isSms);
        LogManager.debug("## Push : "+isPush);

        // The callback has three outcomes. HTTP 200 with result code 0 opens the email
        // authorization dialog. HTTP 200 with any other code marks the fields reported in dup_name
        // and dup_mail. Any other HTTP code shows a generic failure toast. Every outcome ends with
        // dismissLoading.
        HttpClientRegister httpClientRegister = new HttpClientRegister(mRequestArg, new HttpClientRegister.OnProcessRegisterResponse() {
            @Override
            public void onResult(int httpCode, HttpClientRegister.RegisterResponse responseData) {
                if(httpCode == HttpURLConnection.HTTP_OK){
                    if(responseData.result.code == 0){
                        LogManager.debug("Http Result Code is Success");
                        DialogManager mDialogManager = new DialogManager(JoinActivity.this);
                        mDialogManager.createEmailAuthorizationDialog(getResources().getString(R.string.join_authorization_email));
                    }else{
                        // A duplicated field is emptied and its hint switched to the duplicate
                        // message, using the error color. When both fields are duplicated, both
                        // are cleared and one combined toast is shown. A non-zero code with
                        // neither flag set to 1 shows the generic failure toast.
                        int isNickNameDuplicated = responseData.dup_name;
                        int isEmailDuplicated = responseData.dup_mail;

                        //닉네임 중복 , 이메일 중복
                        if(isNickNameDuplicated == 1 && isEmailDuplicated == 1){
                            mNickName.setText(null);
                            mEmail.setText(null);
                            mNickName.setHint(getResources().getString(R.string.join_nickname_duplicate_text));
                            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                            mEmail.setHint(getResources().getString(R.string.join_email_duplicate_text));
                            mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                            mToastManager.showErrorMessage(getResources().getString(R.string.join_both_duplicate_text));
                            //닉네임 중복
                        }else if(isNickNameDuplicated == 1){
                            mNickName.setText(null);
                            mNickName.setHint(getResources().getString(R.string.join_nickname_duplicate_text));
                            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                            mToastManager.showErrorMessage(getResources().getString(R.string.join_nickname_duplicate_text));
                            //이메일 중복
                        }else if(isEmailDuplicated == 1){
                            mEmail.setText(null);
                            mEmail.setHint(getResources().getString(R.string.join_email_duplicate_text));
                            mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
                            mToastManager.showErrorMessage(getResources().getString(R.string.join_email_duplicate_text));
                        }else{
                            mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));
                            LogManager.error("httpComm Failed.. httpCode : "+httpCode+ " resultCode : "+responseData.result.code);
                        }
                        LogManager.error("httpComm Failed.. httpCode : "+httpCode+ " resultCode : "+responseData.result.code);
                        // Re-enables the join button after a rejected submission. On success the
                        // flag stays set.
                        isOnceJoin = false;
                    }
                }else{
                    mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));
                    LogManager.error("httpComm Failed.. httpCode : "+httpCode);
                    isOnceJoin = false;
                }
                dismissLoading();
            }
        });

        // When request() returns false, the flag and the loading view are reset here so that join
        // can be pressed again.
        if(httpClientRegister.request()){
            LogManager.debug("HttpClientRegister Request Ok.");
        }else{
            isOnceJoin = false;
            dismissLoading();
            LogManager.error("HttpClientRegister Request failed");
        }
    }

    /**
     * Fixes the main container's height to the screen height minus the status bar. On xlarge
     * screens nothing is subtracted.
     */
    private void initLayoutSize(){
        LinearLayout mMainContainer = findViewById(R.id.join_main_container);

        // status bar height is subtracted except on xlarge screens
        int statusHeight = 0;
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE){
            // Looks up the system status_bar_height dimension by name. A missing resource returns
            // ID 0, which leaves the height at 0 and logs the ID.
            int resourceID = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceID>0){
                statusHeight = getResources().getDimensionPixelSize(resourceID);
            }else{
                LogManager.error("resource id : "+resourceID);
            }
        }else{
            statusHeight = 0;
        }

        android.util.DisplayMetrics displayMetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Height of the default display in pixels, minus the status bar height found above.
        int screenHeight = displayMetrics.heightPixels - statusHeight;


        // Dividing by density and converting back with COMPLEX_UNIT_DIP returns roughly the same
        // pixel count. For example, 1920 px minus a 72 px status bar is 1848; at density 3.0 that
        // is 616 dp, which applyDimension turns back into 1848 px. A fractional result is
        // truncated by the int cast.
        float convertHeight = screenHeight/ this.getResources().getDisplayMetrics().density;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, convertHeight, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams mMainContainerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        );

        // The width stays MATCH_PARENT, and only the height is fixed, to the value computed above.
        mMainContainer.setLayoutParams(mMainContainerParam);
    }

    /**
     * The lifecycle overrides below only call through to BaseActivity.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back, whether from the system key or the back button's touch handler, opens LoginActivity
     * and then finishes this screen, instead of only closing it.
     */
    @Override
    public void onBackPressed() {
        moveActivity(LoginActivity.class);
    }

    /**
     * Network and location callbacks from BaseActivity are ignored on this screen.
     */
    @Override
    public void onChangedNetworkState(int resultState) {

    }

    @Override
    public void onChangedLocationState(int resultState) {

    }

    @Override
    public void onGetLocation(Location location) {

    }

    /**
     * mIsLoading makes repeated calls harmless. The view is made non-cancelable, so it stays up
     * until dismissLoading runs.
     */
    private void showLoading(){
        if(!mIsLoading && mLoadingView != null){
            mLoadingView.showProgress();
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }
    /**
     * Called at every end of a join attempt. It does nothing when no loading view is showing.
     */
    private void dismissLoading(){
        if(mIsLoading && mLoadingView != null){
            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }
}
