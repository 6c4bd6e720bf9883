/*
 * Displays the license text with a single back control that closes the screen using a reverse
 * slide animation. Unlike the withdraw screens it has no processing flag, so back and touch always
 * act.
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

public class SettingLicenseActivity extends BaseActivity
{
    // Button
    private FrameLayout mBack;
    private CircleImageView mBackEffect;

    // TextView
    private TextView settingSupportLicenseText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closes through moveActivity so the exit animation is applied instead of the default.
     */
    @Override
    public void onBackPressed()
    {
        moveActivity(null);
    }

    /**
     * Only the null destination is handled; for any class passed in, nothing is started.
     */
    @Override
    protected void moveActivity(Class<?> destclass)
    {
        if(destclass == null)
        {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
    }

    @Override
    protected void onInitValue()
    {

    }

    @Override
    protected void onInitView()
    {
        // xml
        setContentView(R.layout.activity_setting_license);

        // Button
        mBack = findViewById(R.id.setting_support_license_back);
        mBackEffect = findViewById(R.id.setting_support_license_back_effect);

        // TextView
        settingSupportLicenseText = findViewById(R.id.setting_support_license_text);
    }

    @Override
    protected void onInitEvent()
    {
        // Button
        mBack.setOnTouchListener(mOnTouchListener);

        // TextView
        settingSupportLicenseText.setSelected(true);
    }

    /**
     * Always returns true so the listener receives the whole gesture. A release counts only when
     * it lands inside the button, tested in parent coordinates the same way as on the withdraw
     * screens.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch(v.getId())
            {
                case R.id.setting_support_license_back:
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
                            Rect viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                            // 레이아웃 밖 체크
                            int eventX = Math.round(v.getX() + event.getX());
                            int eventY = Math.round(v.getY() + event.getY());

                            if(viewRect.contains(eventX, eventY))
                            {
                                // Routed through onBackPressed so the system back key and the
                                // on-screen button close the screen the same way.
                                onBackPressed();
                            }
                            break;
                    }
                    break;
            }
            return true;
        }
    };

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
}
