/*
 * Shows the settings screen: four on/off toggles stored in PreferenceManager, rows for the account
 * screens, and rows for the support screens. onInitValue reads the intent's user repository, the
 * guest flag and the stored toggle values. onInitView then uses those values to pick each switch
 * icon, and onInitEvent wires one shared click listener for every row plus a touch listener for
 * the close button. Each click either flips a toggle or navigates, and then saveData writes all
 * four toggles back. Guests get a toast instead of the account, verification and leave screens,
 * and dialog confirmations for tutorial reset and logout come back through onDialogOk.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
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
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.utils.ToastManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 설정 화면
 */
public class SettingActivity extends BaseActivity implements AccountListener, DialogManager.DialogListener{
    private String TAG = SettingActivity.class.getSimpleName();

    /* 계정관리 */
    private AccountUtil mAccountUtil;
    private ToastManager mToastManager;
    /**
     * Received and passed on under the extra key "user_respository". It is null when the starting
     * intent has no such extra, which onInitView checks before showing the email.
     */
    private UserRepository mUserRepository;

    /* 닫기 */
    private FrameLayout mClose;
    /**
     * Press highlight for the close button, made visible on ACTION_DOWN and hidden again on
     * release or cancel.
     */
    private CircleImageView mCloseEffect;

    /* 계정 */
    private LinearLayout mMyAccount;
    private LinearLayout mEmailAuth;

    private TextView settingMyAccountIdText;
    private TextView settingTitleText;
    private TextView settingMyAccountText;
    private TextView settingMyAccountVerificationText;

    /* 알림 */
    private LinearLayout mNotificationNew;
    private LinearLayout mNotificationUpload;
    private LinearLayout mNotificationTime;

    private TextView settingNotificationText;
    private TextView settingNotificationNewText;
    private TextView settingNotificationUploadText;
    private TextView settingNotificationTimeText;

    private ImageView mNotificationNewSwitch;
    private ImageView mNotificationUploadSwitch;
    private ImageView mNotificationTimeSwitch;
    /**
     * Boxed toggle states that stay null until loadData fills them. Every if on them unboxes the
     * value, so they must be loaded before onInitView or onClick touches them.
     */
    private Boolean bNotificationNew;
    private Boolean bNotificationUpload;
    private Boolean bNotificationTime;

    /* 모바일 데이터 */
    private LinearLayout mMobileDataUse;
    private ImageView mMobileDataUseSwitch;
    private Boolean bMobileDataUse;

    private TextView settingMobileDataText;
    private TextView settingMobileDataUseText;

    /* 지원센터 */
    private LinearLayout mLanguage;
    private LinearLayout mTutorialReset;
    private LinearLayout mSendOpinion;
    private LinearLayout mTerms;
    private LinearLayout mLicense;
    private LinearLayout mLeave;

    private TextView settingSupportText;
    private TextView settingSupportLanguageText;
    private TextView settingSupportResetTutorialText;
    private TextView settingSupportSendOpinionText;
    private TextView settingSupportTermsText;
    private TextView settingSupportLicenseText;
    private TextView settingSupportLeaveText;
    private TextView settingSupportClinetVersionText;
    private TextView mMyAccountId;
    /**
     * Read once in onInitValue from the "guest" preference, defaulting to false, so a change made
     * while this screen is open is not seen here.
     */
    private Boolean mIsGuestMode;

    DialogManager mDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs; SettingHelpActivity instead sets its layout inside onInitView.
        setContentView(R.layout.activity_setting);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The toggles are written to preferences as each one is flipped, and once more here.
        saveData();
        super.onDestroy();
    }

    @Override
    protected void onInitValue() {
        // The same key spelling, "user_respository", is used by every putExtra in this file; a
        // caller that uses another spelling leaves the field null.
        mUserRepository = (UserRepository) this.getIntent().getSerializableExtra("user_respository");
        mIsGuestMode = PreferenceManager.getBoolean("guest", false);

        // 계정 관리
        mAccountUtil = new AccountUtil(this);
        mAccountUtil.setAccountListener(this);

        // 다이얼로그
        mDialogManager = new DialogManager(this);
        // This activity is the dialog listener, so a confirmed dialog lands in onDialogOk with the
        // tag it was created with.
        mDialogManager.setDialogListener(this);

        // 토스트
        mToastManager = new ToastManager(this);

        // Must run before the views are set up: loadData fills the four Boolean fields that
        // onInitView unboxes to choose switch icons, and a null there would throw
        // NullPointerException.
        loadData();
    }

    @Override
    protected void onInitView() {
        // 닫기
        mClose = findViewById(R.id.setting_close);
        mCloseEffect = findViewById(R.id.setting_close_effect);

        // 알림
        mNotificationNew = findViewById(R.id.setting_notification_new);
        mNotificationUpload = findViewById(R.id.setting_notification_upload);
        mNotificationTime = findViewById(R.id.setting_notification_time);

        // 모바일 데이터
        mMobileDataUse = findViewById(R.id.setting_mobile_data_use);

        // 계정
        mMyAccount = findViewById(R.id.setting_my_account_id);
        mEmailAuth = findViewById(R.id.setting_my_account_verification);

        // 지원센터
        mLanguage = findViewById(R.id.setting_support_language);
        mTutorialReset = findViewById(R.id.setting_support_reset_tutorial);
        mSendOpinion = findViewById(R.id.setting_support_send_opinion);
        mTerms = findViewById(R.id.setting_support_terms);
        mLicense = findViewById(R.id.setting_support_license);
        mLeave = findViewById(R.id.setting_support_leave);

        settingTitleText = findViewById(R.id.setting_title_text);

        // 나의 계정
        settingMyAccountText = findViewById(R.id.setting_my_account_text);
        settingMyAccountIdText = findViewById(R.id.setting_my_account_id_text);
        settingMyAccountVerificationText = findViewById(R.id.setting_my_account_verification_text);

        // 알림
        settingNotificationText = findViewById(R.id.setting_notification_text);
        settingNotificationNewText = findViewById(R.id.setting_notification_new_text);
        settingNotificationUploadText = findViewById(R.id.setting_notification_upload_text);
        settingNotificationTimeText = findViewById(R.id.setting_notification_time_text);

        // 모바일 데이터
        settingMobileDataText = findViewById(R.id.setting_mobile_data_text);
        settingMobileDataUseText = findViewById(R.id.setting_mobile_data_use_text);

        // 지원센터
        settingSupportText = findViewById(R.id.setting_support_text);
        settingSupportLanguageText = findViewById(R.id.setting_support_language_text);
        settingSupportResetTutorialText = findViewById(R.id.setting_support_reset_tutorial_text);
        settingSupportSendOpinionText = findViewById(R.id.setting_support_send_opinion_text);
        settingSupportTermsText = findViewById(R.id.setting_support_terms_text);
        settingSupportLicenseText = findViewById(R.id.setting_support_license_text);
        settingSupportLeaveText = findViewById(R.id.setting_support_leave_text);
        settingSupportClinetVersionText = findViewById(R.id.setting_client_version_text);
        mMyAccountId = findViewById(R.id.setting_my_account_id_text);
        // Without a repository or an email, the account id text keeps whatever the layout gives
        // it.
        if (mUserRepository != null && mUserRepository.getEmail() != null) {
            mMyAccountId.setText(mUserRepository.getEmail());
        }
        mNotificationNewSwitch = findViewById(R.id.setting_notification_new_switch);
        mNotificationUploadSwitch = findViewById(R.id.setting_notification_upload_switch);
        mNotificationTimeSwitch = findViewById(R.id.setting_notification_time_switch);
        mMobileDataUseSwitch = findViewById(R.id.setting_mobile_data_use_switch);

        // Each icon mirrors the loaded value, with true showing setting_menu_switch_on and false
        // showing setting_menu_switch_off; onClick uses the same mapping after a flip.
        if (bNotificationNew) {
            mNotificationNewSwitch.setImageResource(R.drawable.setting_menu_switch_on);
        } else {
            mNotificationNewSwitch.setImageResource(R.drawable.setting_menu_switch_off);
        }
        if (bNotificationUpload) {
            mNotificationUploadSwitch.setImageResource(R.drawable.setting_menu_switch_on);
        } else {
            mNotificationUploadSwitch.setImageResource(R.drawable.setting_menu_switch_off);
        }
        if (bNotificationTime) {
            mNotificationTimeSwitch.setImageResource(R.drawable.setting_menu_switch_on);
        } else {
            mNotificationTimeSwitch.setImageResource(R.drawable.setting_menu_switch_off);
        }

        if (bMobileDataUse) {
            mMobileDataUseSwitch.setImageResource(R.drawable.setting_menu_switch_on);
        } else {
            mMobileDataUseSwitch.setImageResource(R.drawable.setting_menu_switch_off);
        }
        // Shows the versionName of this app's own package.
        settingSupportClinetVersionText.setText(getPackageVersion());

    }

    /**
     * 클라이언트 버전설정
     */
    private String getPackageVersion() {
        PackageInfo packageInfo = null;
        try {
            // Looks up this app by its own package name. GET_META_DATA only adds the meta-data
            // bundle and does not affect versionName.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogManager.error("Error get package name..");
        }
        return packageInfo.versionName;
    }

    /**
     * 설정값 저장
     */
    public void saveData() {
        // The four keys here must match the ones in loadData; renaming a key on one side only
        // would make that toggle fall back to its default.
        PreferenceManager.setBoolean("news_notice", bNotificationNew);
        PreferenceManager.setBoolean("upload_notice", bNotificationUpload);
        PreferenceManager.setBoolean("shooting_notice", bNotificationTime);
        PreferenceManager.setBoolean("use_mobile", bMobileDataUse);
    }

    /**
     * 설정값 불러오기
     */
    private void loadData() {
        // Every toggle defaults to true, so on a first run all four switches show on until the
        // user turns one off.
        bNotificationNew = PreferenceManager.getBoolean("news_notice", true);
        bNotificationUpload = PreferenceManager.getBoolean("upload_notice", true);
        bNotificationTime = PreferenceManager.getBoolean("shooting_notice", true);
        bMobileDataUse = PreferenceManager.getBoolean("use_mobile", true);
    }

    @Override
    protected void onInitEvent() {
        // All twelve rows share mOnClickListener, which tells them apart by view id, so a new row
        // needs both a listener here and a case there.
        mNotificationNew.setOnClickListener(mOnClickListener);
        mNotificationUpload.setOnClickListener(mOnClickListener);
        mNotificationTime.setOnClickListener(mOnClickListener);
        mMobileDataUse.setOnClickListener(mOnClickListener);
        mMyAccount.setOnClickListener(mOnClickListener);
        mEmailAuth.setOnClickListener(mOnClickListener);
        mLanguage.setOnClickListener(mOnClickListener);
        mTutorialReset.setOnClickListener(mOnClickListener);
        mSendOpinion.setOnClickListener(mOnClickListener);
        mTerms.setOnClickListener(mOnClickListener);
        mLicense.setOnClickListener(mOnClickListener);
        mLeave.setOnClickListener(mOnClickListener);

        // The close button uses a touch listener instead of a click listener so it can show
        // mCloseEffect while the finger is down.
        mClose.setOnTouchListener(mOnTouchListener);

        // Selecting a label lets a TextView with marquee ellipsizing scroll its text; marquee does
        // not run on an unselected, unfocused view.
        settingTitleText.setSelected(true);
        settingMyAccountText.setSelected(true);
        settingMyAccountIdText.setSelected(true);
        settingMyAccountVerificationText.setSelected(true);
        settingNotificationText.setSelected(true);
        settingNotificationNewText.setSelected(true);
        settingNotificationUploadText.setSelected(true);
        settingNotificationTimeText.setSelected(true);
        settingMobileDataText.setSelected(true);
        settingMobileDataUseText.setSelected(true);
        settingSupportText.setSelected(true);
        settingSupportLanguageText.setSelected(true);
        settingSupportResetTutorialText.setSelected(true);
        settingSupportSendOpinionText.setSelected(true);
        settingSupportTermsText.setSelected(true);
        settingSupportLicenseText.setSelected(true);
        settingSupportLeaveText.setSelected(true);
    }

    // 클릭(터치) 이벤트
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.setting_close:
                    switch (event.getAction()) {
                        // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_UP
                        // or ACTION_CANCEL reaches this listener.
                        case MotionEvent.ACTION_DOWN: {
                            mCloseEffect.setVisibility(View.VISIBLE);
                            return true;
                        }
                        // A cancelled gesture only hides the effect and never closes the screen.
                        case MotionEvent.ACTION_CANCEL: {
                            mCloseEffect.setVisibility(View.GONE);
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            mCloseEffect.setVisibility(View.GONE);
                            // The rect is the button's bounds in its parent's coordinates, and the
                            // touch point is shifted from view-local to parent coordinates, so
                            // back fires only if the finger is lifted over the button. Example:
                            // bounds left 40, top 10, right 120, bottom 90 with getX 40 and getY
                            // 10. Lifting at event (30, 20) tests (70, 30), which is inside, so
                            // the screen closes. Lifting at (100, 20) tests (140, 30), which is
                            // past the right edge, so nothing happens.
                            Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY())))
                                onBackPressed();
                            return true;
                        }
                    }
            }
            // Any other view or action, such as ACTION_MOVE, is consumed as well.
            return true;
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.setting_notification_new:
                    // Flipping a toggle changes the field and the icon. The value is
                    // persisted right after this switch.
                    bNotificationNew = !bNotificationNew;

                    if (bNotificationNew) {
                        mNotificationNewSwitch.setImageResource(R.drawable.setting_menu_switch_on);
                    } else {
                        mNotificationNewSwitch.setImageResource(R.drawable.setting_menu_switch_off);
                    }
                    break;

                case R.id.setting_notification_upload:
                    bNotificationUpload = !bNotificationUpload;

                    if (bNotificationUpload) {
                        mNotificationUploadSwitch.setImageResource(R.drawable.setting_menu_switch_on);
                    } else {
                        mNotificationUploadSwitch.setImageResource(R.drawable.setting_menu_switch_off);
                    }
                    break;

                case R.id.setting_notification_time:
                    bNotificationTime = !bNotificationTime;
                    if (bNotificationTime) {
                        mNotificationTimeSwitch.setImageResource(R.drawable.setting_menu_switch_on);
                    } else {
                        mNotificationTimeSwitch.setImageResource(R.drawable.setting_menu_switch_off);
                    }
                    break;

                case R.id.setting_mobile_data_use:
                    bMobileDataUse = !bMobileDataUse;
                    if (bMobileDataUse) {
                        mMobileDataUseSwitch.setImageResource(R.drawable.setting_menu_switch_on);
                    } else {
                        mMobileDataUseSwitch.setImageResource(R.drawable.setting_menu_switch_off);
                    }
                    break;

                // Account details, email verification and leave are refused for guests with the
                // same permission toast; the support rows are open to everyone.
                case R.id.setting_my_account_id:
                    {
                        if (!mIsGuestMode) {
                            moveActivity(SettingMyAccountActivity.class);
                        } else {
                            mToastManager.showErrorMessage(getResources().getString(R.string.setting_guest_user_none_permission));
                        }
                    }
                    break;

                case R.id.setting_my_account_verification:
                {
                    if (!mIsGuestMode) {
                        moveActivity(EmailAuthorizationActivity.class);
                    } else {
                        mToastManager.showErrorMessage(getResources().getString(R.string.setting_guest_user_none_permission));
                    }
                }
                break;

                // 사용언어
                case R.id.setting_support_language:
                    // SettingLanguageActivity only serves as a marker here; moveActivity turns it
                    // into the system locale settings instead of starting that class.
                    moveActivity(SettingLanguageActivity.class);
                    break;

                // 튜토리얼 초기화
                case R.id.setting_support_reset_tutorial:
                    // The tag "reset" is what onDialogOk matches when the user confirms; nothing
                    // is cleared until then.
                    mDialogManager.createDialog("reset", getResources().getString(R.string.setting_init_tutorial));
                    break;

                case R.id.setting_support_send_opinion:
                    moveActivity(SettingSendOpinionActivity.class);
                    break;

                case R.id.setting_support_terms:
                    moveActivity(SettingTermsActivity.class);
                    break;

                case R.id.setting_support_license:
                    moveActivity(SettingLicenseActivity.class);
                    break;

                case R.id.setting_support_leave: {
                    if (!mIsGuestMode) {
                        moveActivity(SettingLeaveInformationActivity.class);
                    } else {
                        mToastManager.showErrorMessage(getResources().getString(R.string.setting_guest_user_none_permission));
                    }
                }
                break;
            }
            // Runs after every click, navigation rows included, so all four toggles are rewritten
            // even when none changed.
            saveData();
        }
    };

    @Override
    protected void moveActivity(Class<?> cls) {
        // A null class means leave: finish with the slide-in-left and slide-out-right pair, the
        // reverse of the forward transition used below.
        if (cls == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);

        } else if (cls == SettingLanguageActivity.class) {
            // Opens the platform locale settings with request code 112 instead of an in-app
            // screen.
            Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
            startActivityForResult(intent, 112);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

        } else {
            Intent intent = new Intent(this, cls);
            // Forwards the same user repository under the key onInitValue reads, so the next
            // screen gets what this one received, null included.
            intent.putExtra("user_respository", mUserRepository);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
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
    public void onQueryActiveAreaComplete(ArrayList<ActiveAreaItem> activeAreaItemList) {

    }

    @Override
    public void onUpdateActiveAreaComplete() {
    }

    @Override
    public void onUpdateDescriptionComplete() {
    }

    @Override
    public void onRequestLogoutComplete() {
        // Resets the stored login to LOGIN_TYPE_NONE with an empty email and nickname before
        // leaving.
        PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);
        PreferenceManager.setString("loggedin_email", "");
        PreferenceManager.setString("loggedin_nickname", "");

        mToastManager.showCompleteMessage(getResources().getString(R.string.setting_my_account_logout_toast_text));
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("user_respository", mUserRepository);
        // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back on the
        // login screen cannot return to settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);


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
    public void onRequestOpinionComplete() {
    }

    /**
     * Only code 404 is shown to the user, as a server error toast; every other code is dropped
     * without feedback.
     */
    @Override
    public void onError(int errorCode) {
        // 에러 처리
        if (errorCode == 404)
            mToastManager.showErrorMessage(getResources().getString(R.string.watch_server_error));
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onDialogOk(String second) {
        // The argument is the tag given to createDialog; null or an unmatched tag does nothing.
        if (second != null) {

            if (second.equals("logout")) {
                // This call only starts the logout; the preference cleanup and the jump to login
                // happen in onRequestLogoutComplete.
                mAccountUtil.requestLogOut();

            } else if (second.equals("reset")) {
                // Clearing both flags makes the tutorial and the guide count as unseen again.
                PreferenceManager.setBoolean("already_seen_tutorial", false);
                PreferenceManager.setBoolean("already_seen_guide", false);
                mToastManager.showCompleteMessage(getResources().getString(R.string.setting_support_reset_tutorial_toast_text));
                LogManager.debug("reset tutorial done");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes through moveActivity(null) so the system back key and the close button share one
        // exit path and animation.
        moveActivity(null);
    }
}
