/*
 * Holds mutable tuning settings in four nested holders: control, audio and video levels with OS
 * version flags, microphone settings, camera state and stream parameters. Each holder is created
 * once per PerfConfig and only its fields change. applyBundle fills the five perf levels from a
 * Bundle into the shared instance from StreamSdk.getPerfConfig. In every holder, -1 in a level
 * field means no value was given.
 */
package com.cylara.acsdk;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;

public final class PerfConfig {
    /**
     * The holder references are final, so callers may keep them; updates happen through their
     * public fields.
     */
    public final MicrophonePerf microphone = new MicrophonePerf();
    public final Perf perf = new Perf();
    public final CameraPerf camera = new CameraPerf();
    public final StreamInfo stream = new StreamInfo();

    public void setPerfTime(final long lastTime) {
        this.perf.lastTime = lastTime;
    }

    public Perf getPerf() {
        return perf;
    }

    public StreamInfo getStream() {
        return stream;
    }

    public boolean isCameraRunning() {
        return camera.running;
    }

    public boolean isCameraFlipped() {
        return camera.flip;
    }

    public MicrophonePerf getMicrophone() {
        return microphone;
    }

    public CameraPerf getCamera() {
        return camera;
    }

    /**
     * Writes into the shared instance from StreamSdk, not into any particular PerfConfig, so the
     * first call also runs the SystemServices setup. A key missing from the bundle gives -1 and
     * overwrites any level set earlier; extraPerf1 and extraPerf2 are left alone.
     */
    public static void applyBundle(final Bundle bundle) {
        StreamSdk
                .getPerfConfig()
                .getPerf().ctrlPerf = bundle.getInt("enableCtrlPerf", -1);
        StreamSdk
                .getPerfConfig()
                .getPerf().audioPerf = bundle.getInt("enableAudioPerf", -1);
        StreamSdk
                .getPerfConfig()
                .getPerf().videoPerf = bundle.getInt("enableVideoPerf", -1);
        StreamSdk
                .getPerfConfig()
                .getCamera().perfLevel = bundle.getInt("enableCameraPerf", -1);
        StreamSdk
                .getPerfConfig()
                .getMicrophone().perfLevel = bundle.getInt("enableMicrophonePerf", -1);
    }

    public static class Perf {
        public long lastTime;

        public boolean olderThan21;
        public boolean olderThan23;

        public int ctrlPerf;
        public int audioPerf;
        public int videoPerf;

        public int extraPerf1;
        public int extraPerf2;

        public boolean enabled;
        /**
         * The version flags are fixed at construction: on API 22 olderThan21 is false and
         * olderThan23 is true. enabled stays false.
         */
        public Perf() {
            this.olderThan21 = Build.VERSION.SDK_INT < 21;
            this.olderThan23 = Build.VERSION.SDK_INT < 23;
            this.ctrlPerf = -1;
            this.audioPerf = -1;
            this.videoPerf = -1;
            this.extraPerf1 = -1;
            this.extraPerf2 = -1;
            this.lastTime = 0;
        }
    }

    public static class StreamInfo {
        public String url;
        public boolean keyFrame;
        public int codec;
        public int fps;
        public int bitrate;
        public int gop;
    }

    public static class MicrophonePerf {
        public int perfLevel;

        public int sampleRate;
        public int bufferSize;
        public int channelCount;

        public MicrophonePerf() {
            this.perfLevel = -1;
        }
    }

    public static class CameraPerf {
        public int perfLevel;
        public int rotation;
        public int mode;
        public int quality;

        public boolean enabled;
        public boolean flip;
        public boolean running;
        public boolean preview;

        /**
         * Both points start at (0, 0) and stay the same objects; callers change x and y in place.
         */
        public final Point size = new Point();
        public final Point previewSize = new Point();

        public CameraPerf() {
            this.perfLevel = -1;
        }
    }
}
