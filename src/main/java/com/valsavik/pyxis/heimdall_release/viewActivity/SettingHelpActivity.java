/*
 * Shows a static help layout whose only control is a back button that closes the screen.
 * onInitView sets the layout and finds the button and its press effect. onInitEvent attaches the
 * touch listener that shows the effect while the button is pressed and goes back only when the
 * finger is released inside the button.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 설정 - 도움말 화면
 */
public class SettingHelpActivity extends BaseActivity {

    /* 닫기 */
    private FrameLayout mBack;
    private CircleImageView mBackEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitValue() {

    }

    @Override
    protected void onInitView() {

        // The layout is set here, just before the lookups that need it, instead of in onCreate.
        setContentView(R.layout.activity_setting_help);

        // 닫기
        mBack = findViewById(R.id.setting_support_help_back);
        mBackEffect = findViewById(R.id.setting_support_help_back_effect);

    }

    @Override
    protected void onInitEvent() {
        // Only the back button gets a listener; this screen has no click handlers.
        mBack.setOnTouchListener(mOnTouchListener);

    }

    // 클릭(터치) 이벤트
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.setting_support_help_back:
                    switch (event.getAction()) {
                        // Returning true claims the gesture, so the matching ACTION_UP or
                        // ACTION_CANCEL reaches this listener.
                        case MotionEvent.ACTION_DOWN: {
                            mBackEffect.setVisibility(View.VISIBLE);
                            return true;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            mBackEffect.setVisibility(View.GONE);
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            mBackEffect.setVisibility(View.GONE);
                            // Both sides of this test are in parent coordinates, so dragging off
                            // the button before lifting only hides the effect.
                            Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                            if (rect.contains(Math.round(v.getX() + event.getX()), Math.round(v.getY() + event.getY())))
                                onBackPressed();
                            return true;
                        }
                    }
            }
            return true;
        }
    };

    /**
     * Handles only null, which finishes with the backward slide; any other class is ignored and
     * nothing starts.
     */
    @Override
    protected void moveActivity(Class<?> cls) {
        if (cls == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        moveActivity(null);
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
}
