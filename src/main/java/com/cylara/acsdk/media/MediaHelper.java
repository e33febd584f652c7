/*
 * Static helpers for media setup: packing display size and orientation into longs, naming rotation
 * and orientation codes, and building a view matrix for a rotated video frame. Further helpers
 * copy JSON into a Bundle and write ADTS headers for AAC frames, and the class declares native
 * rotation, codec and audio helpers. Orientation codes follow isPortrait and isLandscape, where 1
 * is portrait and 2 is landscape.
 */
package com.cylara.acsdk.media;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONObject;

public class MediaHelper {

    /**
     * A rate's position is the sampling index that writeAdtsHeader expects, as with 48000 at 3 and
     * 44100 at 4.
     */
    public static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000,
            44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000,
            7350, 0, 0
    };

    public static long getBaseDisplaySize() {
        Point basePt = com.cylara.utils.DisplayHelper.getBaseDisplaySize();
        WindowManager windowManager = (WindowManager) com.cylara.utils.ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Configuration config = com.cylara.utils.ContextHolder.getContext().getResources().getConfiguration();
        // Packs rotation at bit 40, configuration orientation at bit 32, then x and y in 16 bits
        // each; the fields decode cleanly only while x and y stay below 65536. Example: rotation
        // 1, landscape (2) and 1080x2400 give 1<<40 | 2<<32 | 1080<<16 | 2400.
        return (((long) display.getRotation()) << 40
                | (long) config.orientation << 32
                | (long) basePt.x << 16
                | basePt.y);
    }

    public static long getInitialDisplaySize() {
        Point initPt = com.cylara.utils.DisplayHelper.getInitialDisplaySize();
        long res = ((long) initPt.x << 16) | initPt.y;
        // The mask keeps the low 32 bits: 1080x1920 gives 0x04380780.
        return res & 0xFFFFFFFFL;
    }

    public static String getRotationName(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0: return "ROTATION_0";
            case Surface.ROTATION_90: return "ROTATION_90";
            case Surface.ROTATION_180: return "ROTATION_180";
            case Surface.ROTATION_270: return "ROTATION_270";
            default: return "ROTATION_UNKNOWN";
        }
    }

    public static String getScreenOrientationName(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: return "SCREEN_LANDSCAPE";
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: return "SCREEN_PORTRAIT";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: return "SCREEN_REVERSE_LANDSCAPE";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: return "SCREEN_REVERSE_PORTRAIT";
            default: return "SCREEN_UNKNOWN";
        }
    }

    public static String getOrientationName(int orientation) {
        switch (orientation) {
            case 0: return "ORIENTATION_NORMAL";
            case 1: return "ORIENTATION_PORTRAIT";
            case 2: return "ORIENTATION_LANDSCAPE";
        }
        return "ORIENTATION_UNKNOWN";
    }

    /**
     * Codes 0, 1, 2 and 4 name 0, 90, 180 and 270 degrees.
     */
    public static String getGlRotationName(int rotation) {
        switch (rotation) {
            case 0: return "GLPROG_ROTATION_0";
            case 1: return "GLPROG_ROTATION_90";
            case 2: return "GLPROG_ROTATION_180";
            case 4: return "GLPROG_ROTATION_270";
            default: return "ROTATION_UNKNOWN";
        }
    }

    /**
     * Picks the frame size and a rotation of 0, 90 or 270 from frameOrientation and orientation,
     * then builds a matrix over the view.
     */
    public static Matrix getDisplayMatrix(MediaInfo mi, boolean baseNormal, int viewW, int viewH) {
        Matrix displayMatrix = new Matrix();
        final int w, h;
        final int degree;
        // With baseNormal, a known frame orientation keeps width and height and rotates only when
        // orientation differs: 270 for a portrait frame, 90 for a landscape one.
        if (baseNormal) {
            int baseOrientation = mi.frameOrientation;
            if (isPortrait(baseOrientation)) {
                h = mi.height;
                w = mi.width;
                degree = isPortrait(mi.orientation) ? 0 : 270;
            } else if (isLandscape(baseOrientation)) {
                h = mi.height;
                w = mi.width;
                degree = isLandscape(mi.orientation) ? 0 : 90;
            } else if (isLandscape(mi.orientation)) {
                h = Math.min(mi.width, mi.height);
                w = Math.max(mi.width, mi.height);
                degree = 0;
            } else {
                h = Math.max(mi.width, mi.height);
                w = Math.min(mi.width, mi.height);
                degree = 0;
            }
        } else {
            // Without baseNormal, the rotation follows the frame alone: portrait gives 0 and
            // landscape 90; an unknown frame falls back to orientation and rotates 90 only for
            // landscape.
            if (isPortrait(mi.frameOrientation)) {
                h = mi.height;
                w = mi.width;
                degree = 0;
            } else if (isLandscape(mi.frameOrientation)) {
                h = mi.height;
                w = mi.width;
                degree = 90;
            } else if (isLandscape(mi.orientation)) {
                h = Math.min(mi.width, mi.height);
                w = Math.max(mi.width, mi.height);
                degree = 90;
            } else {
                h = Math.max(mi.width, mi.height);
                w = Math.min(mi.width, mi.height);
                degree = 0;
            }
        }
        Log.info("MediaHelper", "view=%d,%d, frame=%d,%d,%d,%d, rotationDegree=%d", viewW, viewH, w, h, mi.frameOrientation, mi.orientation, degree);
        RectF frameRect = new RectF(0, 0, w, h);
        RectF displayRect = new RectF(0, 0, viewW, viewH);
        RectF displayRectOrig = new RectF(displayRect);
        // Example for a 1000x500 view and degree 90: rotating about (500,250) bounds the view at
        // (250,-250,750,750). FILL stretches the frame rect to exactly those bounds, so the final
        // matrix scales the view by 0.5 in x and 2 in y into them, then rotates 90 degrees back
        // over the view. Degree 0 yields the identity.
        displayMatrix.postRotate(degree, viewW >> 1, viewH >> 1);
        displayMatrix.mapRect(displayRect);
        displayMatrix.setRectToRect(frameRect, displayRect, Matrix.ScaleToFit.FILL);
        displayMatrix.mapRect(frameRect);
        displayMatrix.setRectToRect(displayRectOrig, frameRect, Matrix.ScaleToFit.FILL);
        displayMatrix.postRotate(degree, viewW >> 1, viewH >> 1);
        return displayMatrix;
    }

    /**
     * Returns dst itself after copying every key through putJsonValue.
     */
    public static Bundle toBundle(JSONObject src, Bundle dst) {
        for (Iterator<String> i = src.keys(); i.hasNext(); ) {
            String key = i.next();
            putJsonValue(src, dst, key);
        }
        return dst;
    }

    public static Bundle putJsonValue(JSONObject src, Bundle dst, String key) {
        // Only Boolean, Integer, Long and String values are copied; doubles, nested objects,
        // arrays, JSON null and missing keys leave dst unchanged.
        Object val = src.opt(key);
        if (val instanceof Boolean) {
            dst.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            dst.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            dst.putLong(key, (Long) val);
        } else if (val instanceof String) {
            dst.putString(key, (String) val);
        }
        return dst;
    }

    /** A codec rotation of 0 or 180 degrees keeps the X and Y axes of the picture. */
    public static boolean keepsAxes(int rotation) {
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /** A codec rotation of 90 or 270 degrees swaps them. */
    public static boolean swapsAxes(int rotation) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }

    /**
     * Portrait is code 1 and landscape code 2, matching getOrientationName.
     */
    public static boolean isPortrait(int baseOrientation) {
        return baseOrientation == 1;
    }

    public static boolean isLandscape(int baseOrientation) {
        return baseOrientation == 2;
    }

    public static native int nativeStereoToMono(ByteBuffer data);

    public static native int nativeGetCodecRotation(MediaInfo mediaInfo, int activityOrientation, boolean baseNormal);

    public static native int nativeGetTexRotation(MediaInfo mediaInfo, int activityOrientation, int codecRotation);

    public static native int nativeGetTexRotation2(int orientation, int activityOrientation, int codecRotation);

    public static native void nativeConfigVideoDecoder(MediaCodec codec, MediaFormat format, Surface surface, int flags);

    public static native int nativeGetActivityOrientation(int baseOrientation, int frameOrientation);

    public static native void nativeClassInit();

    /**
     * buf needs at least 7 bytes, and dataSize must stay below 8192 to fit the 13-bit length
     * field. Example: profile 2, index 4, 2 channels and size 100 give FF F1 50 80 0C 9F FC.
     */
    public static byte[] writeAdtsHeader(byte[] buf, int audioProfile, int sampleRateIndex, int channelConfig, int dataSize) {
        buf[0] = (byte) 0xFF;                                   // syncword
        buf[1] = (byte) 0xF1;                                   // syncword, MPEG-4, no CRC
        buf[2] = (byte) (((audioProfile - 1) << 6)              // audio object type minus one
                + (sampleRateIndex << 2)                        // sampling frequency index, 0x3 = 48kHz, 0x4 = 44.1kHz
                + (channelConfig >> 2));                        // channel configuration (high bit)
        buf[3] = (byte) (((channelConfig & 0x3) << 6)           // channel configuration (low bits)
                + (dataSize >> 11));                            // frame length (high bits)
        buf[4] = (byte) (((dataSize & 0x7FF) >> 3));            // frame length (middle bits)
        buf[5] = (byte) (((dataSize & 0x7) << 5)                // frame length (low bits)
                + 0x1F);                                        // buffer fullness (high bits)
        buf[6] = (byte) 0xFC;                                   // buffer fullness (low bits), one raw data block
        return buf;
    }

    public static int indexOfSampleRate(int sampleRate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        // An unlisted rate returns 0, the index of 96000; a rate of 0 matches index 13.
        return 0;
    }
}
