// Stand-in for ExoPlayer r1 (not served; a video renderer): where a renderer's media comes from.
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {
    /** Reads what the source needs first (may block); returns the media's duration in microseconds,
     * or TrackRenderer.UNKNOWN_TIME_US. */
    long prepare() throws IOException;
}
