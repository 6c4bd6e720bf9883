/*
 * Full-screen video view that plays a file in a loop and reports preparation, completion and
 * errors to a CameraPlayerListener. startPlayer sets the path and registers this view as the
 * player's prepared, completion and error listener, and playback begins in onPrepared rather than
 * right away. The view measures itself to the whole display whatever its layout constraints are.
 */
package com.valsavik.pyxis.heimdall_release.camera;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.VideoView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;

public class CameraPlayerView extends VideoView
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context mContext;
    private CameraPlayerListener mCameraPlayerListener;

    /**
     * All three constructors keep the context, which onMeasure and onError need.
     */
    public CameraPlayerView(Context context) {
        super(context);
        mContext = context;
    }

    public CameraPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setCameraPlayerListener(CameraPlayerListener listener) {
        mCameraPlayerListener = listener;
    }

    public void startPlayer(String filePath) {
        // A null path only produces a log line, and nothing is played.
        if (mContext != null && filePath != null) {
            setVideoPath(filePath);
            setOnPreparedListener(this);
            setOnCompletionListener(this);
            setOnErrorListener(this);
        } else {
            LogManager.error("mContext or video path is null..");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is the display's width and height in pixels, ignoring the specs passed
        // in; a 1080 x 1920 display gives a 1080 x 1920 view in any parent.
        if (mContext != null) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;
            int deviceHeight = displayMetrics.heightPixels;
            setMeasuredDimension(deviceWidth, deviceHeight);
        } else {
            LogManager.error("Context is null");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is set before start, so the clip repeats until playback is stopped.
        mp.setLooping(true);
        mp.start();

        if (mCameraPlayerListener != null) {
            mCameraPlayerListener.onPrepared();
        } else {
            LogManager.error("CameraPlayerListener is null..");
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCameraPlayerListener != null) {
            mCameraPlayerListener.onCompletion();
        } else {
            LogManager.error("CameraPlayerListener is null..");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is stopped and released through this view, which owns it, before the
        // listener is told. The listener gets a localized message, not the error codes.
        stopPlayback();

        if (mContext != null && mCameraPlayerListener != null) {
            mCameraPlayerListener.onError(mContext.getResources().getString(R.string.camera_player_error_text));
        } else {
            LogManager.error("Context or Player Listener is null..");
        }
        return false;
    }

    /**
     * Each callback runs only when a listener has been set; otherwise the event is just logged.
     */
    public interface CameraPlayerListener {
        public void onPrepared();
        public void onCompletion();
        public void onError(String errorMsg);
    }
}
