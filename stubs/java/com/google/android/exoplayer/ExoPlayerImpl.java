// Stand-in for ExoPlayer r1 (not served; a video renderer): the player behind ExoPlayer.Factory.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {
    /**
     * Listeners always run on the main looper here, while ExoPlayer posts its events to the looper
     * of the thread that created the player.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final int mRendererCount;
    private TrackRenderer[] mRenderers;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    /** Bumped by every prepare/stop/release so a late preparation result is dropped. */
    private int mGeneration;
    private long mDurationMs = UNKNOWN_TIME;
    /** Position when the clock last started or stopped. */
    private long mBasePositionMs;
    /** Clock time the position started to advance, or -1 while it stands still. */
    private long mClockStartMs = -1;

    private final Runnable mEnded = new Runnable() {
        @Override
        public void run() {
            mBasePositionMs = mDurationMs;
            mClockStartMs = -1;
            setState(STATE_ENDED);
        }
    };

    ExoPlayerImpl(int rendererCount) {
        mRendererCount = rendererCount;
    }

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public void prepare(final TrackRenderer... renderers) {
        if (renderers.length != mRendererCount) {
            throw new IllegalArgumentException("Expected " + mRendererCount + " renderers, got " + renderers.length);
        }
        stopClock();
        releaseRenderers();
        mRenderers = renderers;
        mDurationMs = UNKNOWN_TIME;
        final int generation = ++mGeneration;
        setState(STATE_PREPARING);
        new Thread("ExoPlayerImpl:Playback") {
            @Override
            public void run() {
                long durationUs = TrackRenderer.UNKNOWN_TIME_US;
                ExoPlaybackException error = null;
                try {
                    for (TrackRenderer renderer : renderers) {
                        if (renderer != null) {
                            durationUs = Math.max(durationUs, renderer.doPrepare());
                        }
                    }
                } catch (ExoPlaybackException e) {
                    error = e;
                } catch (RuntimeException e) {
                    error = new ExoPlaybackException(e);
                }
                final long preparedDurationUs = durationUs;
                final ExoPlaybackException failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mGeneration) {
                            return;
                        }
                        if (failure != null) {
                            setState(STATE_IDLE);
                            for (Listener listener : mListeners) {
                                listener.onPlayerError(failure);
                            }
                            return;
                        }
                        mDurationMs = preparedDurationUs == TrackRenderer.UNKNOWN_TIME_US ? UNKNOWN_TIME : preparedDurationUs / 1000;
                        setState(STATE_BUFFERING);
                        if (mDurationMs != UNKNOWN_TIME && mBasePositionMs >= mDurationMs) {
                            mBasePositionMs = mDurationMs;
                            setState(STATE_ENDED);
                        } else {
                            setState(STATE_READY);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        stopClock();
        mPlayWhenReady = playWhenReady;
        startClock();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        stopClock();
        mBasePositionMs = Math.max(0, mDurationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, mDurationMs));
        if (mState == STATE_ENDED && (mDurationMs == UNKNOWN_TIME || mBasePositionMs < mDurationMs)) {
            setState(STATE_READY);
        } else {
            startClock();
        }
    }

    @Override
    public void stop() {
        mGeneration++;
        stopClock();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        mGeneration++;
        stopClock();
        releaseRenderers();
        mState = STATE_IDLE;
        mListeners.clear();
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : mListeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        sendMessage(target, messageType, message);
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = mBasePositionMs;
        if (mClockStartMs >= 0) {
            position += SystemClock.elapsedRealtime() - mClockStartMs;
        }
        return mDurationMs == UNKNOWN_TIME ? position : Math.min(position, mDurationMs);
    }

    /** Nothing is loaded ahead of the position: the stand-in renders no media data. */
    @Override
    public long getBufferedPosition() {
        return mState == STATE_IDLE || mState == STATE_PREPARING ? UNKNOWN_TIME : getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long buffered = getBufferedPosition();
        if (buffered == UNKNOWN_TIME || mDurationMs == UNKNOWN_TIME || mDurationMs == 0) {
            return 0;
        }
        return (int) Math.min(100, buffered * 100 / mDurationMs);
    }

    private void setState(int state) {
        stopClock();
        mState = state;
        startClock();
        notifyState();
    }

    private void notifyState() {
        for (Listener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    private void startClock() {
        if (mState == STATE_READY && mPlayWhenReady && mClockStartMs < 0) {
            mClockStartMs = SystemClock.elapsedRealtime();
            if (mDurationMs != UNKNOWN_TIME) {
                mHandler.postDelayed(mEnded, mDurationMs - mBasePositionMs);
            }
        }
    }

    private void stopClock() {
        mBasePositionMs = getCurrentPosition();
        mClockStartMs = -1;
        mHandler.removeCallbacks(mEnded);
    }

    private void releaseRenderers() {
        if (mRenderers != null) {
            for (TrackRenderer renderer : mRenderers) {
                if (renderer != null) {
                    renderer.onReleased();
                }
            }
            mRenderers = null;
        }
    }
}
