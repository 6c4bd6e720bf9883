package com.valsavik.pyxis.heimdall_release.watch;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;

/**
 * Builds the video renderer for one HLS playlist URL. The playlist itself is read when the player
 * prepares the renderer, so a bad URL reaches the player's listeners as an error.
 */
public class HLSRendererBuilder implements HLSPlayer.RendererBuilder {

    private Context mContext;
    private String mUserAgent;
    private String mUrl;

    public HLSRendererBuilder(Context context, String userAgent, String url) {
        mContext = context;
        mUserAgent = userAgent;
        mUrl = url;
    }

    @Override
    public void buildRenderers(HLSPlayer player) {
        HlsSampleSource sampleSource = new HlsSampleSource(mUrl, mUserAgent);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, sampleSource);

        TrackRenderer[] renderers = new TrackRenderer[HLSPlayer.RENDERER_COUNT];
        renderers[HLSPlayer.TYPE_VIDEO] = videoRenderer;
        player.onRenderers(renderers);
    }

    @Override
    public void cancel() {
        // Building does not run in the background, so nothing is left to cancel.
    }
}
