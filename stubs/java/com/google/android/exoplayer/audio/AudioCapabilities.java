// Stand-in for ExoPlayer r1 (not served; a video renderer): the audio encodings and channel count
// the output (e.g. HDMI) takes, read from an ACTION_HDMI_AUDIO_PLUG broadcast.
package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

public final class AudioCapabilities {
    private final int[] mEncodings;
    private final int mMaxChannelCount;

    AudioCapabilities(int[] encodings, int maxChannelCount) {
        mEncodings = encodings.clone();
        Arrays.sort(mEncodings);
        mMaxChannelCount = maxChannelCount;
    }

    /** Without a plugged output the device's own speaker takes 16-bit PCM in stereo. */
    static AudioCapabilities getCapabilities(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        return new AudioCapabilities(encodings != null ? encodings : new int[0],
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities
                && Arrays.equals(mEncodings, ((AudioCapabilities) other).mEncodings)
                && mMaxChannelCount == ((AudioCapabilities) other).mMaxChannelCount;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(mEncodings) + mMaxChannelCount;
    }
}
