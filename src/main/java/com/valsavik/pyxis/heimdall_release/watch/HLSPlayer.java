/*
 * Coordinates one ExoPlayer, a RendererBuilder and a list of listeners for single-renderer video
 * playback. prepare sets the building state to BUILDING, reports a preparing state and asks the
 * builder for renderers; the builder calls onRenderers back, which gives the video renderer the
 * current surface and prepares ExoPlayer. ExoPlayer's state callbacks all go through
 * maybeReportPlayerState, which compares against the last reported pair. The surface, the
 * backgrounded flag and the video renderer are shared state that pushSurface combines again
 * whenever one of them changes.
 */
package com.valsavik.pyxis.heimdall_release.watch;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer whose renderers come from a RendererBuilder. Listeners hear each change of
 * play-when-ready or playback state once, and every error. While backgrounded the video renderer
 * gets no surface.
 */
public class HLSPlayer implements ExoPlayer.Listener {

    /**
     * buildRenderers has to end by calling onRenderers on the given player. Otherwise the state
     * stays BUILDING and getPlaybackState keeps reporting preparing.
     */
    public interface RendererBuilder {
        void buildRenderers(HLSPlayer player);
        void cancel();
    }

    public interface HLSListener {
        void onStateChange(boolean playWhenReady, int playbackState);
        void onError(Exception e);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Sizes both the ExoPlayer and the renderer array the builder fills, so TYPE_VIDEO must stay
     * below it.
     */
    public static final int RENDERER_COUNT = 1;
    public static final int TYPE_VIDEO = 0;

    // Renderer building: 0 = idle, 1 = building, 2 = built
    private static final int RENDERER_BUILDING_STATE_IDLE = 0;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 1;
    private static final int RENDERER_BUILDING_STATE_BUILT = 2;

    private ExoPlayer mPlayer;
    private RendererBuilder mRendererBuilder;
    private PlayerControl mPlayerControl;
    /**
     * Iteration works on a snapshot, so a listener added while an error or state change is being
     * delivered causes no ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<HLSListener> mListeners;

    private int mRendererBuildingState;
    /**
     * Starts at STATE_IDLE, and mLastReportedPlayWhenReady starts at false. As a result, nothing
     * is reported until the state or flag differs from idle and false.
     */
    private int mLastReportedPlaybackState;
    private boolean mLastReportedPlayWhenReady;
    private boolean mBackgrounded;

    private Surface mSurface;
    /**
     * Null until onRenderers runs, and cleared again at each prepare. While it is null,
     * pushSurface does nothing, so a surface set early is only stored and is sent once the
     * renderer arrives.
     */
    private TrackRenderer mVideoRenderer;

    public HLSPlayer(RendererBuilder rendererBuilder) {
        mRendererBuilder = rendererBuilder;
        mPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        mPlayer.addListener(this);
        mPlayerControl = new PlayerControl(mPlayer);
        mListeners = new CopyOnWriteArrayList<>();
        mLastReportedPlaybackState = ExoPlayer.STATE_IDLE;
        mRendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    public PlayerControl getController() {
        return mPlayerControl;
    }

    public void addListener(HLSListener listener) {
        mListeners.add(listener);
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        pushSurface(false);
    }

    /**
     * Returns only once the renderer has let go of the surface.
     */
    public void blockingClearSurface() {
        mSurface = null;
        pushSurface(true);
    }

    public boolean getBackgrounded() {
        return mBackgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        // Setting the same value again returns early rather than sending the same surface to the
        // renderer again.
        if (mBackgrounded == backgrounded) {
            return;
        }
        mBackgrounded = backgrounded;
        pushSurface(false);
    }

    /**
     * Builds the renderers again; a player already built is stopped first.
     */
    public void prepare() {
        // Stop only applies once the player has been prepared with renderers. In IDLE or BUILDING
        // there is nothing running to stop.
        if (mRendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
            mPlayer.stop();
        }
        mRendererBuilder.cancel();
        // Cleared so that surface changes made before the new renderer exists are stored but not
        // sent to the old renderer.
        mVideoRenderer = null;
        mRendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
        // The state is set to BUILDING before this report, so listeners see STATE_PREPARING before
        // buildRenderers runs. With HLSRendererBuilder, onRenderers then runs inside this same
        // call.
        maybeReportPlayerState();
        mRendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the RendererBuilder with RENDERER_COUNT renderers, indexed by TYPE_VIDEO.
     */
    void onRenderers(TrackRenderer[] renderers) {
        mVideoRenderer = renderers[TYPE_VIDEO];
        // The surface message is queued before prepare, so the renderer has its surface when the
        // player starts with it.
        pushSurface(false);
        mPlayer.prepare(renderers);
        // No report is made here. The next onPlayerStateChanged reports ExoPlayer's own state, now
        // that getPlaybackState no longer overrides it.
        mRendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayer.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return mPlayer.getPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        mPlayer.seekTo(positionMs);
    }

    public void release() {
        mRendererBuilder.cancel();
        // Back to IDLE, so getPlaybackState reads the released player directly.
        mRendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        mSurface = null;
        mPlayer.release();
    }

    /**
     * While the renderers are being built the player counts as preparing.
     */
    private int getPlaybackState() {
        // For example, right after prepare the ExoPlayer may still report STATE_IDLE, but while
        // building this returns STATE_PREPARING.
        if (mRendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        return mPlayer.getPlaybackState();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The callback's arguments are ignored. The player is read again instead, so the BUILDING
        // override in getPlaybackState still applies.
        maybeReportPlayerState();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Leaving BUILDING makes later state reports use ExoPlayer's own state. No state change is
        // reported here, only the error.
        mRendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        for (HLSListener listener : mListeners) {
            listener.onError(e);
        }
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = mPlayer.getPlayWhenReady();
        int playbackState = getPlaybackState();
        // For example, if the last report was (false, IDLE) and prepare runs, (false, PREPARING)
        // is reported. A further callback with the same pair reports nothing.
        if (mLastReportedPlayWhenReady != playWhenReady || mLastReportedPlaybackState != playbackState) {
            mLastReportedPlayWhenReady = playWhenReady;
            mLastReportedPlaybackState = playbackState;
            for (HLSListener listener : mListeners) {
                listener.onStateChange(playWhenReady, playbackState);
            }
        }
    }

    private void pushSurface(boolean blockForSurfacePush) {
        if (mVideoRenderer == null) {
            return;
        }
        // While backgrounded, null is sent but mSurface is kept, so setBackgrounded(false) hands
        // the same surface back.
        Surface surface = mBackgrounded ? null : mSurface;
        if (blockForSurfacePush) {
            mPlayer.blockingSendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            mPlayer.sendMessage(mVideoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }
}
