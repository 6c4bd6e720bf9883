/*
 * Completes sign-up for a user who arrived from an OAuth provider: it reads a serialized
 * registration repository from the launching intent, collects a nickname, an email and a set of
 * agreement toggles, and posts them to the server. onInitValue rejects an incomplete repository
 * and sets every flag, and onInitView depends on that repository being set. Text edits refresh
 * shared validity flags, clicks flip agreement flags and their check images, and a tap on the join
 * button validates, shows a blocking loading view and posts requestJoin after 500 ms. After a
 * success result the provider token is used to log in, login success triggers an active-area
 * query, and that query's completion stores up to three area slots and opens the tutorial or the
 * map. isOnceJoin blocks a second submit until a response or a send failure resets it.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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
import com.valsavik.pyxis.heimdall_release.account.AccountListener;
import com.valsavik.pyxis.heimdall_release.account.AccountUtil;
import com.valsavik.pyxis.heimdall_release.account.ActiveAreaItem;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterOauth;
import com.valsavik.pyxis.heimdall_release.login.LoginManager;
import com.valsavik.pyxis.heimdall_release.repository.RegisterOauthRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LoadingView;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as its own LoginManager listener for the login that follows a successful registration, and
 * as the AccountUtil listener for the active-area query that login starts; the remaining callbacks
 * of both interfaces are empty.
 */
public class JoinOAuthActivity extends BaseActivity implements
        LoginManager.LoginListener, AccountListener {

    private LinearLayout mAllCheckboxAgreement;

    private LinearLayout mViewJoinTerms;

    private LinearLayout mJoinCheckboxAgreement;

    private LinearLayout mViewPrivateTerms;

    private LinearLayout mPrivateCheckboxAgreement;

    private LinearLayout mViewLocationTerms;

    private LinearLayout mLocationCheckboxAgreement;

    private LinearLayout mViewMarketingEventTerms;

    private LinearLayout mEventMarketingCheckboxAgreement;

    private ImageView mAllCheckboxAgreementImage;

    private ImageView mJoinCheckboxAgreementImage;

    private ImageView mPrivateCheckboxAgreementImage;

    private ImageView mLocationCheckboxAgreementImage;

    private ImageView mEventMarketingCheckboxAgreementImage;

    private ImageView mNotifyEmail;

    private ImageView mNotifySms;

    private ImageView mNotifyPush;

    private FrameLayout mJoinBackButton;

    private FrameLayout mJoinButton;

    private ImageView mJoinButtonImage;

    private CircleImageView mJoinBackButtonEffect;

    private EditText mNickName;

    private EditText mEmail;

    /**
     * The agreement flags are boxed Booleans that are assigned false in onInitValue; every `==
     * true` test unboxes them, so reading one before onInitValue has run throws
     * NullPointerException.
     */
    private Boolean isAllAgreement;

    private Boolean isJoinAgreement;

    private Boolean isPrivateAgreement;

    private Boolean isLocationAgreement;

    private Boolean isEventMarketingAgreement;

    /**
     * The three notification channels under the marketing item; checkPushAgreement keeps
     * isEventMarketingAgreement true while at least one of them is true.
     */
    private Boolean isEmail;

    private Boolean isSms;

    private Boolean isPush;

    /**
     * Trimmed copies of the two edit fields, refreshed by the text watcher; they stay null until
     * the first edit, and checkEssentialsInputText treats null the same as empty.
     */
    private String mStoredStrNickName;

    private String mStoredStrEmail;

    /**
     * Validity of the current nickname and email text, written only by the check*StringFormat
     * methods and read by checkEssentialsInputText.
     */
    private Boolean isNickNameFormTrue;

    private Boolean isEmailFormTrue;

    /**
     * Submit guard: set true when a join is posted, and the join-button handler ignores taps while
     * it is true; it is reset on the unsupported-platform path, when request() returns false, and
     * in the response callback.
     */
    private Boolean isOnceJoin;

    private LoadingView mLoadingView;

    /**
     * Makes showLoading and dismissLoading idempotent, so the several paths that dismiss the
     * loading view can run in any order.
     */
    private boolean mIsLoading;

    /**
     * Read once at start-up; after the active-area query it decides between the tutorial and the
     * map.
     */
    private boolean mHasSeenTutorial;

    private LoginManager mLoginManager;

    /**
     * Both handlers are created in onInitValue with no Looper argument, so their posted runnables
     * run on that thread's Looper.
     */
    private Handler mLoginHandler;

    private RegisterOauthRepository mRegisterOauthRepository;

    /**
     * Set by onLoginSuccess and passed to the map or tutorial screen under the extra key
     * "user_respository".
     */
    private UserRepository mLoggedinUserRepository;

    private TextView joinTitleText;

    private TextView joinAllOfTermsAgreementText;

    private TextView joinJoinTermsAgreementText;

    private TextView joinViewJoinTermsText;

    private TextView joinPrivateAgreementText;

    private TextView joinViewPrivateTermsText;

    private TextView joinLocationAgreementText;

    private TextView joinViewLocationTermsText;

    private TextView joinRecommendEventAgreementText;

    private TextView joinViewEventMarketiongTermsText;

    private TextView joinAgreementOptInText;

    private TextView joinEmailText;

    private TextView joinSmsText;

    private TextView joinPushText;

    private TextView joinJoinText;

    private ToastManager mToastManager;

    private AccountUtil mAccountUtil;

    private Handler mJoinHandler;

    /**
     * Posted with a 500 ms delay by the join-button handler, so requestJoin starts after the
     * loading view has already been shown.
     */
    private Runnable mJoinProcess = new Runnable() {
        @Override
        public void run() {
            requestJoin();
        }
    };

    /**
     * Reached only after the server returns result code 0; it logs in with the platform and access
     * token from the registration repository, and the result comes back through this activity's
     * LoginListener methods.
     */
    private Runnable mLoginProcess = new Runnable() {
        @Override
        public void run() {
            mLoginManager.loginByOauth(mRegisterOauthRepository.getOauthPlatform(),
                    mRegisterOauthRepository.getOauthAccessToken());
        }
    };

    /**
     * One watcher instance is attached to both the nickname and the email field.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are re-read whichever one changed, so a pre-filled and locked email is
            // captured as soon as the nickname is edited, even if the email field itself never
            // fires the watcher.
            mStoredStrNickName = mNickName.getText().toString().trim();
            mStoredStrEmail = mEmail.getText().toString().trim();

            // Validation runs on every keystroke, so on submit checkEssentialsInputText only has
            // to read the flags.
            checkNickNameStringFormat(mStoredStrNickName);
            checkEmailStringFormat(mStoredStrEmail);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * A null destination just finishes with a backward slide; the login screen also slides
     * backward, while map and tutorial slide forward; every branch except the terms screen
     * finishes this activity, and a class not listed here does nothing.
     */
    @Override
    protected void moveActivity(Class<?> _dest) {

        if( _dest == null ) {
            finish();

            overridePendingTransition(R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_right);
        }
        else {
            Intent intent = new Intent(this, _dest);

            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on the map cannot
            // return to this form or the login screen.
            if( _dest == MapActivity.class ) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The extra key is spelled "user_respository" and must match the key the receiving
                // screen reads.
                intent.putExtra("user_respository", mLoggedinUserRepository);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);

                finish();
            }
            else if( _dest == LoginActivity.class ) {
                startActivity(intent);

                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_right);

                finish();
            }
            else if( _dest == TutorialActivity.class ) {
                intent.putExtra("user_respository", mLoggedinUserRepository);
                startActivity(intent);

                overridePendingTransition(R.anim.anim_slide_in_right,
                        R.anim.anim_slide_out_left);

                finish();
            }
            else if( _dest == SettingTermsActivity.class ) {
                // The terms screen opens without finishing this activity, so returning from it
                // shows the form with its text and toggles intact.
                startActivity(intent);
            }
        }
    }

    /**
     * Validates the intent data and creates the helpers and flags; the view setup that follows
     * relies on mRegisterOauthRepository set here.
     */
    @Override
    protected void onInitValue() {

        mToastManager = new ToastManager(this);

        // The repository arrives under the key "register_oauth_repository"; a missing extra yields
        // null, which the first check below handles.
        mRegisterOauthRepository = (RegisterOauthRepository) getIntent()
                .getSerializableExtra("register_oauth_repository");

        mHasSeenTutorial = PreferenceManager.getBoolean("already_seen_tutorial", false);

        // Three cases show the same error toast and go back to login: no repository at all; a null
        // registration state, user id or access token, or a platform equal to LOGIN_TYPE_NONE; or
        // a "need_mail" state without an OAuth email.
        if( mRegisterOauthRepository == null ) {
            mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));
            moveActivity(LoginActivity.class);
        }

        else if( mRegisterOauthRepository.getNeedOauthRegister() == null ||
                mRegisterOauthRepository.getOauthUserId() == null ||
                mRegisterOauthRepository.getOauthPlatform() == StaticValue.LOGIN_TYPE_NONE ||
                mRegisterOauthRepository.getOauthAccessToken() == null ) {

            mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));
            moveActivity(LoginActivity.class);
        }

        else if( mRegisterOauthRepository.getNeedOauthRegister().equals("need_mail") &&
                mRegisterOauthRepository.getOauthEmail() == null ) {

            mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));
            moveActivity(LoginActivity.class);
        }

        // The activity passes itself as both arguments and receives the login results through its
        // LoginListener methods.
        mLoginManager = new LoginManager(this, this);

        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);

        mLoadingView = new LoadingView(this);

        mJoinHandler = new Handler();

        // Every toggle starts off, so the three required agreements have to be checked explicitly
        // before a join is accepted.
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

        isNickNameFormTrue = false;
        isEmailFormTrue = false;

        isOnceJoin = false;
        mIsLoading = false;

        mLoginHandler = new Handler();

        // initLayoutSize looks up join_main_container, so a layout must already be set at this
        // point; onCreate sets one before calling super.onCreate.
        initLayoutSize();
    }

    @Override
    protected void onInitView() {

        setContentView(R.layout.activity_oauth_join);

        mJoinBackButton = findViewById(R.id.join_back_button);

        mJoinBackButtonEffect = findViewById(R.id.join_back_button_effect);

        mNickName = findViewById(R.id.join_nickname);

        mEmail = findViewById(R.id.join_email);

        // 기존 메일이 있을 경우 이메일을 자동으로 입력하고 잠금처리
        if( !isFinishing() && mRegisterOauthRepository.getNeedOauthRegister().equals("exist_mail") ) {
            // Reached only when the activity is not finishing; the isFinishing test skips this
            // lookup when onInitValue has already sent the user back to login, where the
            // repository or its state may be null.
            mEmail.setText(mRegisterOauthRepository.getOauthEmail());
            // Disabling and removing focus together keep the pre-filled provider email from being
            // edited.
            mEmail.setEnabled(false);
            mEmail.setFocusable(false);
        }

        mAllCheckboxAgreement = findViewById(R.id.join_check_all_agreement);

        mAllCheckboxAgreementImage = findViewById(R.id.join_check_all_agreement_images);

        mViewJoinTerms = findViewById(R.id.join_view_join_terms);

        mJoinCheckboxAgreement = findViewById(R.id.join_check_join_agreement);

        mJoinCheckboxAgreementImage = findViewById(R.id.join_check_join_images);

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
    }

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

        // The two buttons use a touch listener rather than a click listener so the handler can
        // draw the pressed and released states itself.
        mJoinBackButton.setOnTouchListener(mOnTouchListener);

        mJoinButton.setOnTouchListener(mOnTouchListener);

        mNickName.addTextChangedListener(mTextWatcher);
        mEmail.addTextChangedListener(mTextWatcher);

        // Each label is marked selected; a TextView that uses marquee ellipsizing scrolls only
        // while it is selected.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate so that view lookups made during base-class
        // initialization, such as initLayoutSize, find their views.
        setContentView(R.layout.activity_oauth_join);

        super.onCreate(savedInstanceState);
    }

    /**
     * Empty or whitespace-only text is invalid; otherwise the whole trimmed string must consist of
     * one or more ASCII letters or digits, so "abc12" passes while "ab c" and "abc_1" fail. The
     * five-character minimum is checked separately in checkEssentialsInputText.
     */
    private void checkNickNameStringFormat(String nickname) {

        if( nickname.trim().equals("") ) {
            isNickNameFormTrue = false;
        }
        else {
            // 영문과 숫자만 허용한다.
            boolean isFormatTrue = Pattern.matches("^[a-zA-Z0-9]+$", nickname.trim());
            if( isFormatTrue == true ) {
                isNickNameFormTrue = true;
            }
            else {
                isNickNameFormTrue = false;
            }
        }
    }

    private void checkEmailStringFormat(String email) {

        if( email.trim().equals("") ) {
            isEmailFormTrue = false;
        }
        else {
            boolean isFormatTrue = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
            if( isFormatTrue == true ) {
                isEmailFormTrue = true;
            }
            else {
                isEmailFormTrue = false;
            }
        }
    }

    private void checkPasswordStringFormat(String password) {
    }

    private void checkPasswordConfirmStringFormat(String passwordConfirm) {
    }

    /**
     * Only the join, privacy and location terms are required; marketing is optional. A false
     * result has already shown its toast, so callers only need to stop.
     */
    private boolean checkEssentialAgreement() {

        if( isJoinAgreement == true &&
                isPrivateAgreement == true &&
                isLocationAgreement == true ) {

            return true;
        }
        else {
            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_check_essentials_agreement));
        }

        return false;
    }

    /**
     * Checks run in a fixed order (nickname empty, nickname format, nickname length, email empty,
     * email format), and the first failure shows exactly one toast and returns false. For example
     * "abc" passes the format test but fails the length test with 3 < 5.
     */
    private Boolean checkEssentialsInputText() {

        // The length is taken before the null check so that a never-edited field counts as 0
        // rather than throwing.
        int nickNameLen = mStoredStrNickName != null ? mStoredStrNickName.length() : 0;

        if( mStoredStrNickName == null || mStoredStrNickName.equals("") ) {

            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_nickname));

            return false;
        }

        if( !isNickNameFormTrue ) {

            // Clearing the text fires the watcher, which sets the stored nickname to "" and its
            // flag to false, so the error is shown through the hint and the next submit reports an
            // empty nickname until a new one is typed.
            mNickName.setText(null);

            mNickName.setHint(getResources().getString(R.string.join_nickname_hint_error_input_text));

            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_nickname_hint_error_input_text));
            return false;
        }

        if( nickNameLen < 5 ) {

            mNickName.setText(null);

            mNickName.setHint(getResources().getString(R.string.join_nickname_limit_error_text));

            mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_nickname_limit_error_text));
            return false;
        }

        if( mStoredStrEmail == null || mStoredStrEmail.equals("") ) {

            mToastManager.showErrorMessage(getResources().getString(R.string.join_not_input_essentials_email));

            return false;
        }

        // The email checks run only after every nickname check has passed, so at most one field is
        // cleared per submit.
        if( !isEmailFormTrue ) {

            mEmail.setText(null);

            mEmail.setHint(getResources().getString(R.string.join_email_hint_error_unmatched_text));

            mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));
            mToastManager.showErrorMessage(getResources().getString(R.string.join_email_hint_error_unmatched_text));
            return false;
        }

        return true;
    }

    /**
     * Sets all eight flags and all eight check images to the same state. The all flag is changed
     * only here and in the click handler, so after selecting all and then clearing one item, the
     * next tap on the all row clears everything rather than re-selecting.
     */
    private void isAllAgreement(boolean isag) {

        if( isag == true ) {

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
        }
        else {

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
     * Applies one toggle's image: sort 0 is the join terms, 1 privacy, 2 location, and any other
     * value is treated as marketing. The caller has already flipped the matching flag; only the
     * marketing branch also sets flags, for the three channels.
     */
    private void setCheckboxAgreementUi(boolean isag, int sort) {

        if( isag == true ) {

            if( sort == 0 ) {
                mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }
            else if( sort == 1 ) {
                mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }
            else if( sort == 2 ) {
                mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
            }
            else {
                // Turning marketing on or off also switches every notification channel, keeping
                // the channels consistent with the marketing flag.
                mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
                mNotifyEmail.setImageResource(R.drawable.join_check_agreement_active);
                mNotifySms.setImageResource(R.drawable.join_check_agreement_active);
                mNotifyPush.setImageResource(R.drawable.join_check_agreement_active);

                isEmail = true;
                isSms = true;
                isPush = true;
            }
        }
        else {

            if( sort == 0 ) {
                mJoinCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }
            else if( sort == 1 ) {
                mPrivateCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }
            else if( sort == 2 ) {
                mLocationCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
            }
            else {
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
     * Derives the marketing flag from the channels: with email on and SMS and push off it stays
     * true, and turning email off then leaves all three false, which clears marketing and its
     * image.
     */
    private void checkPushAgreement() {
        if( isEmail == false && isSms == false && isPush == false ) {
            isEventMarketingAgreement = false;
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_inactive);
        }
        else {
            isEventMarketingAgreement = true;
            mEventMarketingCheckboxAgreementImage.setImageResource(R.drawable.join_check_agreement_active);
        }
    }

    /**
     * Builds the registration request from the trimmed text and the toggle flags and sends it; it
     * runs from mJoinProcess while the loading view is showing and isOnceJoin is true.
     */
    private void requestJoin() {

        HttpClientRegisterOauth.RegisterOauthRequest mRequestArg =
                new HttpClientRegisterOauth.RegisterOauthRequest();

        mRequestArg.name = mStoredStrNickName;

        mRequestArg.mail = mStoredStrEmail;


        // Only the four known platform codes map to a request string; any other code shows the
        // error, releases the submit guard and hides the loading view without sending anything.
        int oauth_platform = mRegisterOauthRepository.getOauthPlatform();
        if( oauth_platform == StaticValue.LOGIN_TYPE_FACEBOOK ) {
            mRequestArg.platform = "facebook";
        }
        else if( oauth_platform == StaticValue.LOGIN_TYPE_GOOGLE ) {
            mRequestArg.platform = "google";
        }
        else if( oauth_platform == StaticValue.LOGIN_TYPE_KAKAO ) {
            mRequestArg.platform = "kakao";
        }
        else if( oauth_platform == StaticValue.LOGIN_TYPE_LINE ) {
            mRequestArg.platform = "line";
        }
        else {

            mToastManager.showErrorMessage(getResources().getString(R.string.join_httpcomm_failed));

            isOnceJoin = false;
            dismissLoading();

            return;
        }

        mRequestArg.user_id = mRegisterOauthRepository.getOauthUserId();

        // Each Boolean flag is sent as the integer 1 when true and 0 when false.
        mRequestArg.terms_register_agreement = isJoinAgreement == true ? 1 : 0;
        mRequestArg.terms_private_agreement = isPrivateAgreement == true ? 1 : 0;
        mRequestArg.terms_location_agreement = isLocationAgreement == true ? 1 : 0;
        mRequestArg.terms_marketing_agreement = isEventMarketingAgreement == true ? 1 : 0;
        mRequestArg.notify_mail_agreement = isEmail == true ? 1 : 0;
        mRequestArg.notify_sms_agreement = isSms == true ? 1 : 0;
        mRequestArg.notify_push_agreement = isPush == true ? 1 : 0;

        HttpClientRegisterOauth httpClient = new HttpClientRegisterOauth(
                mRequestArg,
                new HttpClientRegisterOauth.OnProcessRegisterOauthResponse() {
                    @Override
                    public void onResult(int httpCode,
                                         HttpClientRegisterOauth.RegisterOauthResponse responseData) {

                        // Only HTTP 200 responses are inspected; within them, result code 0 means
                        // the registration succeeded.
                        if( httpCode == HttpURLConnection.HTTP_OK ) {

                            if (responseData.result.code == 0) {

                                LogManager.debug("Http Result Code is Success");

                                // Login starts 500 ms later. The return skips the dismissLoading
                                // call at the end of this callback, so the loading view stays up
                                // through login and the active-area query until
                                // onQueryActiveAreaComplete, onLoginFailed or onError hides it.
                                mLoginHandler.postDelayed(mLoginProcess, 500);

                                isOnceJoin = false;
                                return;
                            }
                            else {

                                // The server flags each duplicate with 1; both, one or neither may
                                // be set, and each duplicated field is cleared and given an error
                                // hint, which also resets its stored value through the watcher.
                                int isNickNameDuplicated = responseData.dup_name;
                                int isEmailDuplicated = responseData.dup_mail;

                                if (isNickNameDuplicated == 1 &&
                                        isEmailDuplicated == 1) {

                                    // 닉네임 이메일 모두 중복일수가 있다.
                                    mNickName.setText(null);
                                    mEmail.setText(null);

                                    mNickName.setHint(getResources().getString(R.string.join_nickname_duplicate_text));
                                    mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));

                                    mEmail.setHint(getResources().getString(R.string.join_email_duplicate_text));
                                    mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));

                                    mToastManager.showErrorMessage(
                                            getResources().getString(R.string.join_both_duplicate_text));
                                } else if (isNickNameDuplicated == 1) {

                                    mNickName.setText(null);

                                    mNickName.setHint(getResources().getString(R.string.join_nickname_duplicate_text));
                                    mNickName.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));

                                    mToastManager.showErrorMessage(
                                            getResources().getString(R.string.join_nickname_duplicate_text));
                                } else if (isEmailDuplicated == 1) {
                                    mEmail.setText(null);

                                    mEmail.setHint(getResources().getString(R.string.join_email_duplicate_text));
                                    mEmail.setHintTextColor(getResources().getColor(R.color.join_edit_text_hint_color_error_input_color));

                                    mToastManager.showErrorMessage(
                                            getResources().getString(R.string.join_email_duplicate_text));
                                } else {
                                    mToastManager.showErrorMessage(
                                            getResources().getString(R.string.join_httpcomm_failed));

                                    LogManager.error("httpComm Failed.. httpCode : " + httpCode + " resultCode : " + responseData.result.code);
                                }

                                LogManager.error("httpComm Failed.. httpCode : " + httpCode + " resultCode : " + responseData.result.code);
                            }
                        }
                        else {
                            // Any non-200 status shows a connection error instead of the
                            // registration error.
                            mToastManager.showErrorMessage(
                                    getResources().getString(R.string.join_connect_server_error));
                        }

                        // Shared tail for every path except success: the form accepts a new submit
                        // and the loading view is hidden.
                        isOnceJoin = false;
                        dismissLoading();
                    }
                });

        // On a false return the guard and the loading view are reset here, the same way the
        // callback's failure paths reset them.
        if( httpClient.request() == true ) {
            LogManager.debug("HttpClientRegister Request Ok.");
        }
        else {
            isOnceJoin = false;
            dismissLoading();

            LogManager.error("HttpClientRegister Request failed");
        }
    }

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch( v.getId() ) {
                case R.id.join_back_button:
                    switch( event.getAction() ) {

                        // Shows the round press effect while the finger is down; CANCEL and UP
                        // hide it again.
                        case MotionEvent.ACTION_DOWN:
                            mJoinBackButtonEffect.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            mJoinBackButtonEffect.setVisibility(View.GONE);
                            break;

                        case MotionEvent.ACTION_UP:
                            mJoinBackButtonEffect.setVisibility(View.GONE);

                            // The bounds are in parent coordinates and the event position is
                            // relative to the view, so adding getX and getY moves the touch point
                            // into parent coordinates. For a button from left 100 to right 180,
                            // lifting at event x 90 gives 190, which is outside, so nothing
                            // happens.
                            Rect bounds = new Rect(
                                    v.getLeft(),
                                    v.getTop(),
                                    v.getRight(),
                                    v.getBottom()
                            );

                            if( bounds.contains(
                                    Math.round(v.getX() + event.getX()),
                                    Math.round(v.getY() + event.getY())) ) {

                                onBackPressed();
                            }

                            break;

                        default:
                            break;
                    }
                    break;

                case R.id.join_join_button:
                    switch( event.getAction() ) {

                        case MotionEvent.ACTION_DOWN:
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_PRESSED, PorterDuff.Mode.SRC_ATOP);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);
                            break;

                        case MotionEvent.ACTION_UP:
                            mJoinButtonImage.setColorFilter(StaticValue.BUTTON_RELEASE, PorterDuff.Mode.SRC_ATOP);

                            Rect bounds = new Rect(
                                    v.getLeft(),
                                    v.getTop(),
                                    v.getRight(),
                                    v.getBottom()
                            );

                            if( bounds.contains(
                                    Math.round(v.getX() + event.getX()),
                                    Math.round(v.getY() + event.getY())) ) {

                                // A release during an active submit only restores the button
                                // colour and is ignored.
                                if( isOnceJoin == true ) {
                                    return false;
                                }

                                // The && short-circuits, so agreements are checked only once the
                                // text is valid and the user sees at most one error toast per tap.
                                if (checkEssentialsInputText() == true && checkEssentialAgreement() == true) {

                                    isOnceJoin = true;

                                    showLoading();

                                    // The flag is set before the delayed post, so taps inside the
                                    // 500 ms window are already blocked.
                                    mJoinHandler.postDelayed(mJoinProcess, 500);
                                }
                            }

                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

            // Returning true consumes every event on these views, so the views' own click
            // processing never runs.
            return true;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch( v.getId() ) {

                case R.id.join_check_all_agreement:
                    // The flag is flipped first and its new value is then pushed to all eight
                    // flags and images.
                    isAllAgreement = isAllAgreement == true ? false : true;
                    isAllAgreement(isAllAgreement);
                    break;

                // All four terms links open the same SettingTermsActivity without any extra saying
                // which terms were chosen.
                case R.id.join_view_join_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;

                case R.id.join_check_join_agreement:
                    isJoinAgreement = isJoinAgreement == true ? false : true;
                    setCheckboxAgreementUi(isJoinAgreement, 0);
                    break;

                case R.id.join_view_private_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;

                case R.id.join_check_private_agreement:
                    isPrivateAgreement = isPrivateAgreement == true ? false : true;
                    setCheckboxAgreementUi(isPrivateAgreement, 1);
                    break;

                case R.id.join_view_location_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;

                case R.id.join_check_location_agreement:
                    isLocationAgreement = isLocationAgreement == true ? false : true;
                    setCheckboxAgreementUi(isLocationAgreement, 2);
                    break;

                case R.id.join_view_event_marketiong_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;

                case R.id.join_check_event_marketing_agreement:
                    // Flipping marketing cascades to all three channels through sort 3.
                    isEventMarketingAgreement = isEventMarketingAgreement == true ? false : true;
                    setCheckboxAgreementUi(isEventMarketingAgreement, 3);
                    break;

                case R.id.join_notify_email:
                    // Each channel toggle updates its own image and then re-derives the marketing
                    // flag from all three channels.
                    isEmail = isEmail == true ? false : true;
                    if( isEmail == true ) {
                        mNotifyEmail.setImageResource(R.drawable.join_check_agreement_active);
                    }
                    else {
                        mNotifyEmail.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;

                case R.id.join_notify_sms:
                    isSms = isSms == true ? false : true;
                    if( isSms == true ) {
                        mNotifySms.setImageResource(R.drawable.join_check_agreement_active);
                    }
                    else {
                        mNotifySms.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;

                case R.id.join_notify_push:
                    isPush = isPush == true ? false : true;
                    if( isPush == true ) {
                        mNotifyPush.setImageResource(R.drawable.join_check_agreement_active);
                    }
                    else {
                        mNotifyPush.setImageResource(R.drawable.join_check_agreement_inactive);
                    }
                    checkPushAgreement();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sizes the main container to the screen height minus the status bar, so the form fills
     * exactly the visible area below it.
     */
    private void initLayoutSize() {

        LinearLayout mainContainer = findViewById(R.id.join_main_container);

        int statusBarHeight = 0;

        int screenLayout = getResources().getConfiguration().screenLayout ;
        // Masking keeps only the size-class bits of screenLayout, so the comparison below checks
        // the screen size alone.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK ;

        // xlarge 화면이 아니면 상태바 높이만큼 뺀다.
        if( screenLayout != Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
            // Reads the platform's status_bar_height dimension; when the id cannot be resolved the
            // height stays 0 and only a log line is written.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if( resourceId > 0 ) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            else {
                LogManager.error("resource id : " + resourceId);
            }
        }
        else {
            statusBarHeight = 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // On screens of the xlarge size class nothing is subtracted, so the container uses the
        // full display height.
        int actualHeight = dm.heightPixels - statusBarHeight;

        float convertHeight = actualHeight / getResources().getDisplayMetrics().density;

        // Pixels are converted to dp and back; with 1920 px, a 72 px status bar and density 3,
        // 1848 px becomes 616 dp and then 1848 px again, apart from truncation by the int cast.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, convertHeight, getResources().getDisplayMetrics());

        mainContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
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
        // Back always returns to the login screen and finishes this one, instead of the default
        // finish.
        moveActivity(LoginActivity.class);
    }

    private void showLoading() {

        if( mIsLoading == false && mLoadingView != null ) {

            // 로딩 구현.
            mLoadingView.showProgress();
            // The loading view is made non-cancelable, so it cannot be dismissed while a request
            // is in flight and stays until dismissLoading runs.
            mLoadingView.setCancelable(false);
            mIsLoading = true;
        }
    }

    private void dismissLoading() {

        if( mIsLoading == true && mLoadingView != null ) {

            mLoadingView.hideProgress();
            mIsLoading = false;
        }
    }

    @Override
    public void onChangedNetworkState(int nowState) {

    }

    @Override
    public void onGetLocation(Location location) {

    }

    @Override
    public void onChangedLocationState(int nowState) {

    }

    /**
     * Guest logins store guest=true and go straight to the tutorial; other logins store
     * guest=false, save the profile statement (null becomes "") and query active areas, and
     * navigation then waits for onQueryActiveAreaComplete.
     */
    @Override
    public void onLoginSuccess(UserRepository repo, int loginType) {
        mLoggedinUserRepository = repo;

        if( loginType == StaticValue.LOGIN_TYPE_GUEST ) {
            // guest로 로그인
            // 튜토리얼 화면으로 이동
            PreferenceManager.setBoolean("guest", true);
            moveActivity(TutorialActivity.class);
        } else {
            // guest가 아닌 로그인
            PreferenceManager.setBoolean("guest", false);
            String statement = "";
            if (repo.getProfileStatement() != null) {
                statement = repo.getProfileStatement();
            }

            mAccountUtil.saveDescription(repo.getProfileId(), statement);
            mAccountUtil.queryActiveArea();
        }
    }

    @Override
    public void onLoginNeedOauthRegister(int platform, String needOauthRegister,
                                         String oauthEmail, String oauthUserId, String oauthAccessToken) {
        // A fresh registration that still reports registration as needed is treated like a failed
        // login.
        onLoginFailed();
    }

    @Override
    public void onLoginFailed() {
        // Hides the loading view left up by the success branch of the join callback before
        // returning to the login screen.
        dismissLoading();

        moveActivity(LoginActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed on to LoginManager after the framework's own handling.
        mLoginManager.requestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogManager.error("request code : " + requestCode + ", result code : " + resultCode);

        // Cancelled results are logged but not forwarded to LoginManager.
        if( resultCode != RESULT_CANCELED )
            mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills exactly three active-area slots numbered 1 to 3. With a one-item list, slot 1 gets
     * that item's coordinates, "admin:local" area text and id, and slots 2 and 3 get the fixed
     * coordinate strings with an empty area and id.
     */
    @Override
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> list) {
        dismissLoading();

        if( mAccountUtil != null ) {
            for( int i=0; i<3; i++ ) {
                String latitude = "999.000000";
                String longitude = "999.000000";
                String area = "";
                String identifier = "";

                if( i < list.size() ) {
                    ActiveAreaItem item = list.get(i);

                    latitude = item.getLatitude();
                    longitude = item.getLongitude();
                    area = item.getAdminArea() + ":" + item.getLocalArea();
                    identifier = item.getId();
                }

                mAccountUtil.saveActiveAreaData(i+1, latitude, longitude, area, identifier);
            }
        }

        // The tutorial flag is stored after moveActivity, so the next login from this screen goes
        // straight to the map.
        if( mHasSeenTutorial == false ) {
            moveActivity(TutorialActivity.class);
            PreferenceManager.setBoolean("already_seen_tutorial", true);
        }
        else{
            moveActivity(MapActivity.class);
        }
    }

    @Override
    public void onUpdateActiveAreaComplete() {

    }

    @Override
    public void onUpdateDescriptionComplete() {

    }

    @Override
    public void onRequestLogoutComplete() {

    }

    @Override
    public void onRequestOpinionComplete() {

    }

    @Override
    public void onRequestFindPasswordComplete() {

    }

    @Override
    public void onRequestChangePasswordComplete() {

    }

    @Override
    public void onRequestWithdrawComplete() {

    }

    @Override
    public void onError(int serviceType) {
        // On an account service error the loading view is hidden and a toast is shown, but the
        // activity does not navigate away.
        dismissLoading();
        mToastManager.showErrorMessage( getResources().getString(R.string.login_connect_server_error) );
    }
}
