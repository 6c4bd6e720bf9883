// Stand-in for ExoPlayer r1 (not served; a video renderer): renders one track; the player prepares
// it on its playback thread and sends it messages.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    public static final long UNKNOWN_TIME_US = -1;

    /** Gets ready to render (may block on I/O); returns the track's duration in microseconds. */
    protected abstract long doPrepare() throws ExoPlaybackException;

    /** Lets go of what the renderer holds; the player is done with it. */
    protected void onReleased() {
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
