/*
 * Shows the user's email on an email-authorization screen and routes the exit depending on where
 * the user came from, as given by BaseActivity's mPreviousActivityTag. Coming from SplashActivity,
 * the back button is hidden and the screen moves to LoginActivity either after a 2 s delayed
 * handler message or on a back press, whichever comes first. Coming from elsewhere, the stored
 * profile bitmap is shown and back finishes the screen with a slide-right animation. The
 * UserRepository arrives as the serializable intent extra "user_respository", and onInitView reads
 * the values that onInitValue sets up.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.FileManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmailAuthorizationActivity extends BaseActivity {

    private UserRepository mUserRepository;
    private FileManager mFileManager;

    private CircleImageView mProfileImg;
    private CircleImageView mBackEffect;
    private FrameLayout mBack;
    private TextView mEmailText;
    private TextView mEmailAuthTitleText;
    private TextView mSettingEmailAuth;


    @Override
    protected void moveActivity(Class<?> destClass){
        if(destClass== null){
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        else{
            Intent intent = new Intent(this, destClass);

            if(LoginActivity.class == destClass){
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(mPreviousActivityTag.equals("SplashActivity") ){
            // Anonymous Handler built on the main thread, so the delayed message is handled there
            // after 2000 ms.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // A back press within the 2 s has already opened login and finished this screen.
                    if(!isFinishing()){
                        moveActivity(LoginActivity.class);
                    }
                }
            };
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onInitValue() {
        mFileManager = new FileManager(this);
        // Cast of the serializable extra; a missing extra leaves mUserRepository null, which
        // onInitView checks before reading the email.
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");
    }

    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_email_authorization);

        mBack = (FrameLayout)findViewById(R.id.setting_email_auth_back);
        mBackEffect = (CircleImageView)findViewById(R.id.setting_email_auth_back_effect);
        mEmailText = (TextView)findViewById(R.id.setting_email_auth_account_id);
        mEmailAuthTitleText = (TextView)findViewById(R.id.email_auth_title_text);
        mSettingEmailAuth = (TextView)findViewById(R.id.setting_email_auth);
        mProfileImg = (CircleImageView)findViewById(R.id.setting_email_auth_profile);

        // The email text is set only when both the repository and its email are present; otherwise
        // the layout's default text stays.
        if(mUserRepository != null){
            if(mUserRepository.getEmail() != null) {
                mEmailText.setText(mUserRepository.getEmail());
            }
        }

        if(mPreviousActivityTag.equals("SplashActivity")) {
            mBack.setVisibility(View.GONE);
        }else{
            // mFileManager exists only if onInitValue ran before this method.
            if(mFileManager != null){
                Bitmap bmp = mFileManager.getProfileBmp();
                if(bmp != null){
                    mProfileImg.setImageBitmap(bmp);
                }
            }
        }
    }

    @Override
    protected void onInitEvent() {
        mBack.setOnTouchListener(mOnTouchListener);

        // The selected state lets text views with marquee ellipsizing scroll long text.
        mEmailText.setSelected(true);
        mEmailAuthTitleText.setSelected(true);
        mSettingEmailAuth.setSelected(true);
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
    public void onBackPressed() {
        if(mPreviousActivityTag.equals("SplashActivity")) {
            moveActivity(LoginActivity.class);
        }else{
            moveActivity(null);
        }
    }

    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (view.getId()){
                case R.id.setting_email_auth_back:
                    switch (event.getAction()){
                        // Returning true on ACTION_DOWN claims the gesture, so the later UP or
                        // CANCEL events reach this listener and can hide the effect.
                        case MotionEvent.ACTION_DOWN:
                            mBackEffect.setVisibility(View.VISIBLE);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                            mBackEffect.setVisibility(View.GONE);
                            return true;
                        case MotionEvent.ACTION_UP:
                            mBackEffect.setVisibility(View.GONE);
                            // The Rect holds the view's bounds in its parent's coordinates, and
                            // view.getX() plus the view-local event X converts the release point
                            // to the same system. For example, with left 40, right 140 and a
                            // release at local x 120, the point is 160, outside the bounds, so
                            // there is no back navigation.
                            Rect outRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

                            if (outRect.contains(Math.round(view.getX() + event.getX()), Math.round(view.getY() + event.getY()))) {
                                onBackPressed();
                            }
                            return true;
                        default:
                            return true;
                    }
            }
            return true;
        }
    };
}
