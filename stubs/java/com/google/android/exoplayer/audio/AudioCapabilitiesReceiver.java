// Stand-in for ExoPlayer r1 (not served; a video renderer): watches ACTION_HDMI_AUDIO_PLUG
// broadcasts between register() and unregister() and tells its listener when the audio capabilities
// change.
package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context mContext;
    private final Listener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }
            AudioCapabilities capabilities = AudioCapabilities.getCapabilities(intent);
            if (!capabilities.equals(mCapabilities)) {
                mCapabilities = capabilities;
                mListener.onAudioCapabilitiesChanged(capabilities);
            }
        }
    };
    private AudioCapabilities mCapabilities;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /** Starts watching; returns the capabilities as they are now. */
    public AudioCapabilities register() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
        Intent sticky = Build.VERSION.SDK_INT >= 33
                ? mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED)
                : mContext.registerReceiver(mReceiver, filter);
        mCapabilities = AudioCapabilities.getCapabilities(sticky);
        return mCapabilities;
    }

    public void unregister() {
        mContext.unregisterReceiver(mReceiver);
    }
}
