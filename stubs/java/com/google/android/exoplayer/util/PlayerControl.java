// Stand-in for ExoPlayer r1 (not served; a video renderer): an ExoPlayer seen as a
// MediaController's player (times in milliseconds, an unknown duration as 0).
package com.google.android.exoplayer.util;

import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl implements MediaController.MediaPlayerControl {
    private final ExoPlayer mExoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        mExoPlayer = exoPlayer;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return mExoPlayer.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        long position = mExoPlayer.getCurrentPosition();
        return position == ExoPlayer.UNKNOWN_TIME ? 0 : (int) position;
    }

    @Override
    public int getDuration() {
        long duration = mExoPlayer.getDuration();
        return duration == ExoPlayer.UNKNOWN_TIME ? 0 : (int) duration;
    }

    @Override
    public boolean isPlaying() {
        return mExoPlayer.getPlayWhenReady();
    }

    @Override
    public void start() {
        mExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        mExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int timeMillis) {
        long duration = mExoPlayer.getDuration();
        // With an unknown duration the requested time is passed through unclamped, whereas
        // ExoPlayer's PlayerControl seeks to 0 in that case.
        mExoPlayer.seekTo(duration == ExoPlayer.UNKNOWN_TIME ? timeMillis : Math.min(Math.max(0, timeMillis), duration));
    }
}
