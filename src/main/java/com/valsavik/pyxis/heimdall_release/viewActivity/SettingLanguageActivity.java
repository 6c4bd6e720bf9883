/*
 * Shows a list of seven languages, each a row with a label and a check image, and lets the user
 * pick one and apply it. The current choice is held in mLang: it is loaded from the "language"
 * preference, or taken from the device locale when that is unset. Each tap on a row restyles the
 * old choice as off and the new one as on. Done writes mLang to preferences and pushes the
 * matching Locale into the resource configuration. Done and back both leave by finishing this
 * screen and starting SettingActivity, passing the same UserRepository extra along.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActivity {

    private LinearLayout mBack;
    private LinearLayout mDone;
    private LinearLayout mKo;
    private LinearLayout mEn;
    private LinearLayout mEs;
    private LinearLayout mJa;
    private LinearLayout mZhRcn;
    private LinearLayout mFr;
    private LinearLayout mPt;
    private TextView mKoText;
    private TextView mEnText;
    private TextView mEsText;
    private TextView mJaText;
    private TextView mZhRcnText;
    private TextView mFrText;
    private TextView mPtText;
    private ImageView mKoSelect;
    private ImageView mEnSelect;
    private ImageView mEsSelect;
    private ImageView mJaSelect;
    private ImageView mZhRcnSelect;
    private ImageView mFrSelect;
    private ImageView mPtSelect;
    /**
     * Holds one of the StaticValue language constants. After onInitValue it is never
     * LANGUAGE_NONE, because the locale fallback always assigns one of the seven constants.
     */
    private int mLang;
    private UserRepository mUserRepository;

    /**
     * Row taps only change the on-screen choice. Nothing is saved or applied until done is
     * pressed, and pressing back discards the pick.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_support_language_back:
                    onBackPressed();
                    break;
                case R.id.setting_support_language_done:
                    // The choice is saved before the locale is applied, so the preference matches
                    // what changeLanguage sets even if the screen exits right after.
                    PreferenceManager.setInt("language", mLang);
                    changeLanguage(mLang);
                    onBackPressed();
                    break;
                case R.id.setting_support_language_ko:
                    // The previous row must be turned off before mLang is overwritten, because
                    // deselectLanguage finds that row from its value. Tapping the already-selected
                    // row turns it off and back on, so it ends up selected.
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_KO;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_en:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_EN;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_es:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_ES;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_ja:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_JA;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_zh_rcn:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_ZH_RCN;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_fr:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_FR;
                    selectLanguage(mLang);
                    break;
                case R.id.setting_support_language_pt:
                    deselectLanguage(mLang);
                    mLang = StaticValue.LANGUAGE_PT;
                    selectLanguage(mLang);
                    break;
            }
        }
    };

    /**
     * Only a null target is handled. Instead of returning to an earlier screen, it finishes this
     * one and starts a fresh SettingActivity carrying the repository extra, then plays the
     * slide-right transition.
     */
    @Override
    protected void moveActivity(Class<?> aClass) {
        if (aClass == null) {
            finish();
            Intent intent = new Intent(SettingLanguageActivity.this, SettingActivity.class);
            intent.putExtra("user_respository", mUserRepository);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue() {
        Intent intent = getIntent();
        mUserRepository = (UserRepository)intent.getSerializableExtra("user_respository");
        // LANGUAGE_NONE serves as the "never chosen" marker: it is returned when no preference has
        // been saved yet.
        mLang = PreferenceManager.getInt("language", StaticValue.LANGUAGE_NONE);
        if (mLang == StaticValue.LANGUAGE_NONE) {
            // Only the bare language code of the default locale is compared, so any region
            // variant, such as a Brazilian or European Portuguese locale, maps to the same entry.
            String lang = Locale.getDefault().getLanguage();
            if (lang.equals("ko")) {
                mLang = StaticValue.LANGUAGE_KO;
            } else if (lang.equals("en")) {
                mLang = StaticValue.LANGUAGE_EN;
            } else if (lang.equals("es")) {
                mLang = StaticValue.LANGUAGE_ES;
            } else if (lang.equals("ja")) {
                mLang = StaticValue.LANGUAGE_JA;
            } else if (lang.equals("zh")) {
                mLang = StaticValue.LANGUAGE_ZH_RCN;
            } else if (lang.equals("fr")) {
                mLang = StaticValue.LANGUAGE_FR;
            } else if (lang.equals("pt")) {
                mLang = StaticValue.LANGUAGE_PT;
            } else {
                // Device languages outside the seven supported ones fall back to English.
                mLang = StaticValue.LANGUAGE_EN;
            }
        }
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_setting_language);
        mBack = findViewById(R.id.setting_support_language_back);
        mDone = findViewById(R.id.setting_support_language_done);
        mKo = findViewById(R.id.setting_support_language_ko);
        mEn = findViewById(R.id.setting_support_language_en);
        mEs = findViewById(R.id.setting_support_language_es);
        mJa = findViewById(R.id.setting_support_language_ja);
        mZhRcn = findViewById(R.id.setting_support_language_zh_rcn);
        mFr = findViewById(R.id.setting_support_language_fr);
        mPt = findViewById(R.id.setting_support_language_pt);
        mKoText = findViewById(R.id.setting_support_language_ko_text);
        mEnText = findViewById(R.id.setting_support_language_en_text);
        mEsText = findViewById(R.id.setting_support_language_es_text);
        mJaText = findViewById(R.id.setting_support_language_ja_text);
        mZhRcnText = findViewById(R.id.setting_support_language_zh_rcn_text);
        mFrText = findViewById(R.id.setting_support_language_fr_text);
        mPtText = findViewById(R.id.setting_support_language_pt_text);
        mKoSelect = findViewById(R.id.setting_support_language_ko_select);
        mEnSelect = findViewById(R.id.setting_support_language_en_select);
        mEsSelect = findViewById(R.id.setting_support_language_es_select);
        mJaSelect = findViewById(R.id.setting_support_language_ja_select);
        mZhRcnSelect = findViewById(R.id.setting_support_language_zh_rcn_select);
        mFrSelect = findViewById(R.id.setting_support_language_fr_select);
        mPtSelect = findViewById(R.id.setting_support_language_pt_select);
        // Highlights the initial choice, which relies on onInitValue having set mLang and on the
        // views above having been found.
        selectLanguage(mLang);
    }

    @Override
    protected void onInitEvent() {
        mBack.setOnClickListener(mOnClickListener);
        mDone.setOnClickListener(mOnClickListener);
        mKo.setOnClickListener(mOnClickListener);
        mEn.setOnClickListener(mOnClickListener);
        mEs.setOnClickListener(mOnClickListener);
        mJa.setOnClickListener(mOnClickListener);
        mZhRcn.setOnClickListener(mOnClickListener);
        mFr.setOnClickListener(mOnClickListener);
        mPt.setOnClickListener(mOnClickListener);
    }

    /**
     * Turns one row to the off color and off image. A value that matches none of the constants
     * changes nothing, so it is safe to call with any int.
     */
    private void deselectLanguage(int lang) {
        if (lang == StaticValue.LANGUAGE_KO) {
            mKoText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mKoSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_EN) {
            mEnText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mEnSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_ES) {
            mEsText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mEsSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_JA) {
            mJaText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mJaSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_ZH_RCN) {
            mZhRcnText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mZhRcnSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_FR) {
            mFrText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mFrSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        } else if (lang == StaticValue.LANGUAGE_PT) {
            mPtText.setTextColor(getResources().getColor(R.color.setting_support_language_off));
            mPtSelect.setImageResource(R.drawable.setting_language_menu_select_off);
        }
    }

    /**
     * Mirror of deselectLanguage using the on color and image. Exactly one row is highlighted as
     * long as every change of mLang goes through the deselect-then-select pair.
     */
    private void selectLanguage(int lang) {
        if (lang == StaticValue.LANGUAGE_KO) {
            mKoText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mKoSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_EN) {
            mEnText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mEnSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_ES) {
            mEsText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mEsSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_JA) {
            mJaText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mJaSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_ZH_RCN) {
            mZhRcnText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mZhRcnSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_FR) {
            mFrText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mFrSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        } else if (lang == StaticValue.LANGUAGE_PT) {
            mPtText.setTextColor(getResources().getColor(R.color.setting_support_language_on));
            mPtSelect.setImageResource(R.drawable.setting_language_menu_select_on);
        }
    }

    /**
     * Builds a fresh Configuration containing only the chosen locale. Except for Chinese, each
     * locale is created from a language code alone. If lang matches none of the constants, the
     * locale stays unset.
     */
    private void changeLanguage(int lang) {
        Configuration config = new Configuration();
        if (lang == StaticValue.LANGUAGE_KO) {
            config.locale = new Locale("ko");
        } else if (lang == StaticValue.LANGUAGE_EN) {
            config.locale = new Locale("en");
        } else if (lang == StaticValue.LANGUAGE_ES) {
            config.locale = new Locale("es");
        } else if (lang == StaticValue.LANGUAGE_JA) {
            config.locale = new Locale("ja");
        } else if (lang == StaticValue.LANGUAGE_ZH_RCN) {
            // The Chinese entry uses the predefined simplified Chinese locale, which carries a
            // region as well as a language, unlike the other entries.
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lang == StaticValue.LANGUAGE_FR) {
            config.locale = new Locale("fr");
        } else if (lang == StaticValue.LANGUAGE_PT) {
            config.locale = new Locale("pt");
        }
        // Applies the new locale to this activity's Resources. The null argument means no display
        // metrics are passed along with the change.
        getResources().updateConfiguration(config, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * Both the system back key and the on-screen back button end up here, and both reopen
     * SettingActivity without saving the current pick.
     */
    @Override
    public void onBackPressed() {
        moveActivity(null);
    }
}
