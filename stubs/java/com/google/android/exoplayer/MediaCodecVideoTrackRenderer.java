// Stand-in for ExoPlayer r1 (not served; a video renderer): the video track. It cannot decode video
// here: it takes its duration from its source and keeps the Surface it is sent to draw on.
package com.google.android.exoplayer;

import android.content.Context;
import android.view.Surface;

import java.io.IOException;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_SURFACE = 1;

    private final SampleSource mSource;
    private volatile Surface mSurface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source) {
        mSource = source;
    }

    @Override
    protected long doPrepare() throws ExoPlaybackException {
        try {
            return mSource.prepare();
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
    }

    @Override
    protected void onReleased() {
        mSurface = null;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            mSurface = (Surface) message;
        }
    }
}
