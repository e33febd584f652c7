/*
 * Holds one stream's audio or video parameters as mutable public fields. It moves them between
 * Bundles and other instances, compares them, formats them as text, and wraps native helpers for
 * aspect ratios, frame sizes and Opus codec-specific data. Most fields use 0 to mean unset.
 * profile, orientation, frameOrientation, qmax and preset use -1 to mean unset. Every per-track
 * method reads the shared codec, profile and bitrate. Only track 1 or 2 selects the audio or video
 * fields.
 */
package com.cylara.acsdk.core;

import android.graphics.Point;
import android.os.Bundle;

import java.nio.ByteBuffer;

public final class MediaInfo {
    public int codec = 0;
    public int bitrate = 0;
    public int profile = -1;
    // audio info
    public int channels = 0;
    public int bitsPerSample = 0;
    public int samples = 0;
    public int sampleRate = 0;
    // video info
    public int fps = 0;
    public int iframeInterval = 0;
    public int width = 0;
    public int height = 0;
    public int planeWidth = 0;
    public int planeHeight = 0;
    public int planeSize = 0;
    /**
     * Unlike the size fields, 0 is a real orientation value: writeTo writes orientation when it is
     * >= 0, and only -1 means unset.
     */
    public int orientation = -1;
    public int frameOrientation = -1;
    /**
     * planeWidth, planeHeight, planeSize, qmax and preset are never read, copied, written or
     * compared by the methods here. Only reset changes them.
     */
    public int qmax = -1;
    public int preset = -1;                 // 编码预设值

    public MediaInfo() {}

    /**
     * Restores the same defaults as the field initializers. It returns this so it can be chained,
     * for example reset().readFrom(2, bundle).
     */
    public MediaInfo reset() {
        bitrate = 0;
        codec = 0;
        profile = -1;

        sampleRate = 0;
        channels = 0;
        samples = 0;
        bitsPerSample = 0;

        iframeInterval = 0;
        fps = 0;
        height = 0;
        width = 0;
        planeSize = 0;
        planeHeight = 0;
        planeWidth = 0;
        frameOrientation = -1;
        orientation = -1;
        preset = -1;
        qmax = -1;
        return this;
    }
    
    // track: 1 = audio, 2 = video
    public String describe(int track) {
        // Fields come out comma-separated in a fixed order that callers may parse positionally.
        // Any track other than 1 or 2 falls back to Object.toString.
        if (track == 1) {
            return String.format("%d,%d,%d,%d,%d,%d,%d", codec, profile, bitrate, sampleRate, channels, samples, bitsPerSample);
        }
        else if (track == 2) {
            return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d", codec, profile, bitrate, fps, width, height, iframeInterval, orientation, frameOrientation);
        }
        return toString();
    }

    /**
     * Each getInt uses the current value as its default, so keys missing from src leave fields
     * unchanged. codec, profile and bitrate are read for every track value.
     */
    public MediaInfo readFrom(int track, Bundle src) {
        codec = src.getInt("codec", codec);
        profile = src.getInt("profile", profile);
        bitrate = src.getInt("bitrate", bitrate);

        if (track == 1) {
            sampleRate = src.getInt("sampleRate", sampleRate);
            channels = src.getInt("channels", channels);
            samples = src.getInt("samples", samples);
            bitsPerSample = src.getInt("bitsPerSample", bitsPerSample);
        }
        else if (track == 2) {
            width = src.getInt("width", width);
            height = src.getInt("height", height);
            fps = src.getInt("fps", fps);
            iframeInterval = src.getInt("iframeInterval", iframeInterval);
            orientation = src.getInt("orientation", orientation);
            frameOrientation = src.getInt("frameOrientation", frameOrientation);
        }
        return this;
    }

    /**
     * Copies the same subset that readFrom reads. The plane fields, qmax and preset keep their own
     * values.
     */
    public MediaInfo copyFrom(int track, MediaInfo src) {
        codec = src.codec;
        profile = src.profile;
        bitrate = src.bitrate;

        if (track == 1) {
            sampleRate = src.sampleRate;
            channels = src.channels;
            samples = src.samples;
            bitsPerSample = src.bitsPerSample;
        }
        else if (track == 2) {
            width = src.width;
            height = src.height;
            fps = src.fps;
            iframeInterval = src.iframeInterval;
            orientation = src.orientation;
            frameOrientation = src.frameOrientation;
        }
        return this;
    }

    /**
     * Only set values are written: most fields must be > 0, the two orientations >= 0. A profile
     * of 0 is therefore dropped, and reading the Bundle back into a reset instance leaves profile
     * at -1.
     */
    public Bundle writeTo(int track, Bundle dst) {
        if (codec > 0) {
            dst.putInt("codec", codec);
        }
        if (profile > 0) {
            dst.putInt("profile", profile);
        }
        if (bitrate > 0) {
            dst.putInt("bitrate", bitrate);
        }

        if (track == 1) {
            if (sampleRate > 0) {
                dst.putInt("sampleRate", sampleRate);
            }
            if (channels > 0) {
                dst.putInt("channels", channels);
            }
            if (samples > 0) {
                dst.putInt("samples", samples);
            }
            if (bitsPerSample > 0) {
                dst.putInt("bitsPerSample", bitsPerSample);
            }
        }
        else if (track == 2) {
            if (fps > 0) {
                dst.putInt("fps", fps);
            }
            if (width > 0) {
                dst.putInt("width", width);
            }
            if (height > 0) {
                dst.putInt("height", height);
            }
            if (iframeInterval > 0) {
                dst.putInt("iframeInterval", iframeInterval);
            }
            if (orientation >= 0) {
                dst.putInt("orientation", orientation);
            }
            if (frameOrientation >= 0) {
                dst.putInt("frameOrientation", frameOrientation);
            }
        }
        return dst;
    }

    /**
     * Compares only a subset of fields. For audio, bitrate, profile, samples and bitsPerSample are
     * ignored. For video, bitrate, profile, fps and iframeInterval are ignored. Any other track
     * counts as different.
     */
    public boolean differsFrom(int track, MediaInfo o) {
        if (track == 1) {
            return o.codec != codec || o.sampleRate != sampleRate || o.channels != channels;
        }
        else if (track == 2) {
            return o.codec != codec || o.width != width || o.height != height || o.orientation != orientation || o.frameOrientation != frameOrientation;
        }
        else {
            return true;
        }
    }

    public native boolean nativeParse(int codec, ByteBuffer data);

    public static native void nativeClassInit();

    public static int parseValue(String src) {
        // Text containing ':' goes to native translation; anything else must be a decimal integer,
        // so "30" gives 30 and "abc" throws NumberFormatException.
        return src.contains(":") ? nativeTranslateFrameAspect1(src) : Integer.valueOf(src);
    }

    public static native int nativeTranslateFrameAspect1(String name);
    public static native String nativeTranslateFrameAspect2(int aspectRatio);

    public static int translateFrameAspect(int width, int height) {
        return nativeTranslateFrameAspect(width, height);
    }

    public static native int nativeTranslateFrameAspect(int width, int height);

    public static String translateFrameAspectName(int aspectRatio) {
        // Only 1 to 4 are passed to native code. Any other value is returned as its decimal text,
        // so 7 gives "7".
        return aspectRatio >= 1 && aspectRatio <= 4 ? nativeTranslateFrameAspect2(aspectRatio) : String.valueOf(aspectRatio);
    }

    public static native int nativeOpusCsd0(ByteBuffer dst, int inputRate, int inputChannels);

    public static native int nativeOpusCsd1(ByteBuffer dst);

    public static ByteBuffer createOpusCsd0(int inputRate, int inputChannels) {
        // A 64-byte direct buffer is handed to native code; the int the native call returns is
        // discarded.
        ByteBuffer dst = ByteBuffer.allocateDirect(64);
        nativeOpusCsd0(dst, inputRate, inputChannels);
        return dst;
    }

    public static ByteBuffer createOpusCsd1() {
        ByteBuffer dst = ByteBuffer.allocateDirect(64);
        nativeOpusCsd1(dst);
        return dst;
    }

    public static native int nativeMatchFrameAspect0(int sourceWidth, int sourceHeight, int mediaWidth, int mediaHeight);

    public static native int nativeMatchFrameAspect1(int sourceWidth, int sourceHeight, int rotation, int aspectRatio);

    // native result packs x in the high 16 bits and y in the low 16 bits
    public static Point matchFrameAspect(int sourceWidth, int sourceHeight, int mediaWidth, int mediaHeight) {
        int result = nativeMatchFrameAspect0(sourceWidth, sourceHeight, mediaWidth, mediaHeight);
        // Unpacks the two 16-bit halves. For example, 0x07800438 gives x = 1920 and y = 1080. The
        // masks drop the sign bits that the arithmetic shift copies in.
        return new Point((result >> 16) & 0xFFFF, result & 0xFFFF);
    }

    /** The largest frame of {@code aspectRatio} that fits {@code width x height} turned by {@code rotation}. */
    public static Point computeSize(int aspectRatio, int width, int height, int rotation) {
        // The native call takes rotation before width and height, unlike this method's parameter
        // order; the result is unpacked the same way as in matchFrameAspect.
        int result = nativeAcquireFrameByPhysical0(aspectRatio, rotation, width, height);
        return new Point((result >> 16) & 0xFFFF, result & 0xFFFF);
    }

    public static native int nativeAcquireFrameByPhysical0(int aspectRatio, int rotation, int width, int height);

    public static native int nativeAcquireFrameByPhysical1(int aspectRatio, int rotation, int inputWidth, int inputHeight);

    /**
     * Gives the same result as translateFrameAspect, since both end in nativeTranslateFrameAspect
     * with width and height unchanged.
     */
    public static int aspectOf(int width, int height) {
        return translateFrameAspect(width, height);
    }
}
