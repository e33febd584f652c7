package com.cylara.acsdk.media.record;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/** The voice effects of a microphone session: echo cancelling and noise suppression, where the device has them. */
public final class AudioEffects {
    public boolean echoCanceler;
    public boolean noiseSuppressor;
    public AcousticEchoCanceler aec;
    public NoiseSuppressor ns;

    public void setEchoCancelerEnabled(boolean enabled) {
        echoCanceler = enabled;
    }

    public void setNoiseSuppressorEnabled(boolean enabled) {
        noiseSuppressor = enabled;
    }

    /** Attaches the enabled effects to the recording's audio session. */
    public void attach(int audioSessionId) {
        release();
        if (echoCanceler && AcousticEchoCanceler.isAvailable()) {
            aec = AcousticEchoCanceler.create(audioSessionId);
            if (aec != null) {
                aec.setEnabled(true);
            }
        }
        if (noiseSuppressor && NoiseSuppressor.isAvailable()) {
            ns = NoiseSuppressor.create(audioSessionId);
            if (ns != null) {
                ns.setEnabled(true);
            }
        }
    }

    public void release() {
        if (aec != null) {
            aec.release();
            aec = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
    }
}
