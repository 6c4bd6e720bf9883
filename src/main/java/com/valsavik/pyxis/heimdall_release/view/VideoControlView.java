/*
 * Keeps a seek bar and two time labels in step with an HLSPlayer's PlayerControl, and lets seek
 * bar drags move playback. show() toggles mShowing and posts message 0 or 1 to
 * VideoControlHandler. Message 0 calls setProgress and reposts itself just after the next whole
 * second of playback, so the labels keep refreshing until removeHandler clears pending 0 messages
 * and drops the handler. setProgress serves both directions, player-to-UI refresh and
 * user-to-player seek, with seek bar progress measured in thousandths of the duration.
 */
package com.valsavik.pyxis.heimdall_release.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.watch.HLSPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.lang.ref.WeakReference;

public class VideoControlView extends FrameLayout {

    private Context mContext;
    private HLSPlayer mVideoPlayer;
    private ViewGroup mAnchorView;
    private View mRootView;
    /**
     * Created in the constructor, so that constructor must run on a thread with a Looper, normally
     * the UI thread; it is null after removeHandler, which turns show() into a logged no-op.
     */
    private Handler mVideoControlHandler;

    private SeekBar mSeekBar;
    private ImageView mPlayImage;
    private ImageView mMuteImage;
    private TextView mPositionText;
    private TextView mDurationText;

    private PlayerControl mVideoController;
    private String mVideoLocation;
    private String mVideoTitle;
    private boolean mMute;
    private boolean mShowing;

    public VideoControlView(Context context, HLSPlayer player, String location, String title, SeekBar seekbar, TextView posText, TextView DurText) {
        super(context);
        mContext = context;
        mVideoPlayer = player;
        mVideoLocation = location;
        mVideoTitle = title;
        // The controller is read once; if it is null, setProgress only logs and returns 0.
        mVideoController = player.getController();
        mVideoControlHandler = new VideoControlHandler(this);

        initControlView(seekbar, posText, DurText);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initControlView(SeekBar seekbar, TextView posText, TextView DurText){
        mSeekBar = seekbar;
        mPositionText = posText;
        mDurationText = DurText;

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setProgress(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void removeHandler(){
        if(null != mVideoControlHandler) {
            // Drops queued refresh ticks (what 0) so the loop stops; a queued hide message (what
            // 1) is left in the queue.
            mVideoControlHandler.removeMessages(0);
            mVideoControlHandler = null;
        }
        else{
            LogManager.error("Video control handler is null");
        }
    }

    public void setAnchorView(ViewGroup view){

    }

    private View getControlView() {
        return mRootView;
    }

    private void playControl(){

    }

    private void rewindControl(){

    }

    private void forwardControl(){

    }

    private void muteControl(boolean mute){

    }

    /**
     * Formats milliseconds as m:ss rounded to the nearest second, keeping minutes modulo 60 so
     * hours are dropped. For example, 59,600 ms has 600 leftover ms, rounds up to 60 s and gives
     * 1:00, while 3,723,400 ms gives 62 min mod 60 and 3 s, that is 2:03.
     */
    private String convertTime(long msTime){

        long totalSeconds = msTime / 1000;
        long milliSecond = msTime % 1000;

        long minutes = totalSeconds /60 % 60;
        long seconds;

        if(milliSecond >=500) {
            seconds = (1 + totalSeconds) % 60;
            minutes = (1 + totalSeconds) / 60 % 60;
        }
        else {
            seconds = 0 + totalSeconds % 60;
        }

        String convertMinutes =  String.format("%01d", minutes);
        String convertSeconds = String.format("%02d", seconds);

        return convertMinutes +":"+ convertSeconds;
    }

    public void show() {
        if(null != mVideoControlHandler){
            if(!mShowing){
                mShowing = true;
                // Clearing pending ticks first keeps a single refresh loop running after repeated
                // shows.
                mVideoControlHandler.removeMessages(0);
                mVideoControlHandler.sendEmptyMessage(0);
            }else{
                mShowing = false;
                mVideoControlHandler.sendEmptyMessage(1);
            }
        }else{
            LogManager.error("Control handler is null");
        }
    }

    private void showController(){

    }

    private void hideController() {

    }

    /**
     * Returns the player position read before any seek, so after a drag the position label shows
     * where playback was, not the new target; with no controller it logs and returns 0.
     */
    private int setProgress(int progress, boolean user) {
        int position = 0;

        if(null == mVideoController){
            LogManager.error("Video controller is null");
        }else {
            long duration = mVideoController.getDuration();

            position = mVideoController.getCurrentPosition();

            if (user) {
                // Progress is in thousandths of the duration: 250 on a 200,000 ms clip seeks to
                // 250 × 200000 / 1000 = 50,000 ms. The int progress is promoted to long before
                // multiplying.
                long setPosition = ((progress * duration) / 1000L);
                mVideoController.seekTo((int) setPosition);
            } else {
                // Skipped while duration is not positive, for example before the stream reports
                // it; otherwise 30,000 ms of 120,000 ms gives progress 250.
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    mSeekBar.setProgress((int) pos);
                }

                int percent = mVideoController.getBufferPercentage();
                // The 0–100 buffer percentage is scaled by 10 to the same thousandths scale, so 40
                // % becomes 400.
                mSeekBar.setSecondaryProgress(percent * 10);
            }

            mPositionText.setText(convertTime(position));

            mDurationText.setText(convertTime(duration));
        }
        return position;
    }

    private void updateStatus(){

    }

    private class VideoControlHandler extends Handler {
        private WeakReference<VideoControlView> mControlView;

        public VideoControlHandler(VideoControlView view){
            mControlView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what){
                case 0:
                    showController();
                    pos = setProgress(0, false);
                    msg = obtainMessage(0);
                    // The delay lands the next tick on the next whole second of playback: at
                    // position 30,250 ms it waits 750 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                case 1:
                    hideController();
                    break;
            }
        }
    }
}
