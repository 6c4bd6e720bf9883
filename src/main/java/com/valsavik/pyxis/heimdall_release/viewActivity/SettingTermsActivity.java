/*
 * Shows a static terms screen whose only interaction is a custom back button. onInitView inflates
 * the layout and looks up the views, and onInitEvent then wires the touch listener and selects the
 * two title texts, so onInitView must run first or those calls hit null fields. A press on the
 * back button shows an overlay, and releasing it inside the button finishes the activity with a
 * slide transition.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingTermsActivity extends BaseActivity {
    private FrameLayout mBack;
    /**
     * Overlay that is visible only while the back button is held down.
     */
    private CircleImageView mBackEffect;
    private TextView settingSupportTermsTitleText, settingSupportTermsSubtitleText1;

    /**
     * Only a null target is handled: it finishes with a left/right slide, and any non-null class
     * is ignored.
     */
    @Override
    protected void moveActivity(Class<?> activityClass) {
        if(activityClass == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue() {

    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_setting_terms);

        mBack = findViewById(R.id.setting_support_terms_back);
        mBackEffect = findViewById(R.id.setting_support_terms_back_effect);
        settingSupportTermsTitleText = findViewById(R.id.setting_support_terms_title_text);
        settingSupportTermsSubtitleText1 = findViewById(R.id.setting_support_terms_subtitle_text1);
    }

    @Override
    protected void onInitEvent() {
        mBack.setOnTouchListener(mOnTouchListener);

        settingSupportTermsTitleText.setSelected(true);
        settingSupportTermsSubtitleText1.setSelected(true);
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

    /**
     * The system back key and the on-screen back button share this one exit path.
     */
    @Override
    public void onBackPressed() {
        moveActivity(null);
    }

    @Override
    public void onChangedLocationState(int state) {

    }

    /**
     * Returning true for every event consumes the gesture, so this view keeps receiving the later
     * ACTION_UP and ACTION_CANCEL that hide the overlay.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();

            switch (id) {
                case R.id.setting_support_terms_back: {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mBackEffect.setVisibility(View.VISIBLE);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mBackEffect.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP: {
                            mBackEffect.setVisibility(View.GONE);
                            // Only go back if the touch was released inside the button
                            Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY()))) {
                                onBackPressed();
                            }
                        }
                        break;
                    }
                }
                // Touches on any other id are consumed without action.
                break;
            }
            return true;
        }
    };
}
