/*
 * Hosts the tutorial pager and routes its login, join and start buttons to the next screen.
 * onInitValue reads the user and GCM message repositories and an optional video id from the
 * intent, putting an empty GCM repository in place of a missing one; onInitView needs the user
 * repository to build the pager adapter. Every non-null move closes this screen, and starting the
 * map also records that the tutorial has been seen.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.base.BaseActivity;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.tutorial.TutorialPagerAdapter;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

public class TutorialActivity extends BaseActivity implements TutorialPagerAdapter.clickListener {

    private UserRepository mUserRepository;
    private GcmMessageRepository mGcmMessageRepository;

    private String mVideoId;

    /**
     * Null only closes. Any other destination closes this screen after starting the matching
     * activity, and a destination with no branch closes it without starting anything.
     */
    @Override
    protected void moveActivity(Class<?> destination) {
        if (destination == null) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        } else {
            Intent intent = new Intent(this, destination);

            if (destination == LoginActivity.class) {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else if (destination == TutorialActivity.class) {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            } else if (destination == MapActivity.class) {
                intent.putExtra("gcm_message_repository", mGcmMessageRepository);
                intent.putExtra("user_respository", mUserRepository);

                // MapActivity becomes the root of a fresh task, so back from the map cannot return
                // to this tutorial or any earlier screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The video id is passed on only when this activity's own intent supplied one.
                if (mVideoId != null) {
                    intent.putExtra("watch_video", mVideoId);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else if (destination == JoinActivity.class) {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
            finish();
        }
    }

    @Override
    protected void onInitValue() {
        mUserRepository = (UserRepository) getIntent().getSerializableExtra("user_respository");
        mGcmMessageRepository = (GcmMessageRepository) getIntent().getSerializableExtra("gcm_message_repository");

        // Falling back to an empty repository means MapActivity always receives a non-null
        // gcm_message_repository extra.
        if (mGcmMessageRepository == null)
            mGcmMessageRepository = new GcmMessageRepository();
        // getExtras() is dereferenced directly, so this screen must be started with at least one
        // extra.
        mVideoId = getIntent().getExtras().getString("watch_video");
    }


    @Override
    protected void onInitView() {
        setContentView(R.layout.activity_tutorial);
        final ViewPager viewPager = findViewById(R.id.tutorial_view_pager);
        // The third argument is mUserRepository.getUid() > 1, so user_respository must be present
        // in the intent.
        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(this, viewPager, mUserRepository.getUid() > 1, this);
        viewPager.setAdapter(tutorialPagerAdapter);
    }

    @Override
    protected void onInitEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoginClick() {
        moveActivity(LoginActivity.class);
    }

    @Override
    public void onStartClick() {
        // moveActivity has already called finish(), but finish only schedules the close, so the
        // preference below is still written.
        moveActivity(MapActivity.class);

        PreferenceManager.setBoolean("already_seen_tutorial", true);
    }

    @Override
    public void onJoinClick() {
        moveActivity(JoinActivity.class);
    }

    /**
     * Network and location callbacks from the base class are not used on this screen.
     */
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
