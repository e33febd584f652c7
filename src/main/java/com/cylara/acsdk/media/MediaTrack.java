/*
 * Static helpers shared by media tracks drive Android Camera, AudioRecord, MediaCodec and Surface
 * objects, alongside per-track state that subclasses fill in. Each lifecycle wrapper logs the call
 * and, for most of them, the elapsed milliseconds, and turns any exception into a false return so
 * callers check a boolean instead of catching. Codec ids mapped by codecMime feed
 * findCodecCapabilities, whose results getCapabilities turns into a JSON report keyed by the
 * native codec name. fillAudioSample and fillVideoSample copy a MediaFormat's fields into a
 * FrameSample, reading absent keys as 0.
 */
package com.cylara.acsdk.media;

import android.hardware.Camera;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Range;
import android.view.Surface;

import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.utils.DumpFileWriter;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public abstract class MediaTrack extends MediaFilter {
    /**
     * Direct buffer allocated once per track with a fixed capacity of 4096 bytes; relative puts
     * beyond that capacity throw BufferOverflowException.
     */
    public final ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
    public int mode;
    public boolean ready;
    public MediaCodec codec;
    /**
     * One dump writer per track, created in the constructor so it is never null.
     */
    public final DumpFileWriter writer;

    public MediaTrack(String tag, int type, MediaSink config) {
        super(tag, type, config);
        writer = new DumpFileWriter();
    }

    /**
     * Bit 2 takes precedence over bit 1: a mask of 3 has both bits and yields 3, a mask of 1
     * yields 1, and a mask with neither bit (such as 0 or 4) yields 0.
     */
    public static int toCodecType(int mediaType) {
        if ((mediaType & 2) == 2) {
            return 3;
        } else if ((mediaType & 1) == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * The lifecycle wrappers share one shape: log, call, log the elapsed milliseconds, return
     * true; any exception is logged with its stack trace and reported as false, so a failure never
     * propagates to the caller.
     */
    public static boolean stopPreview(String tag, Camera camera) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "camera.stopPreview()");
            camera.stopPreview();
            Log.info(tag, "camera.stopPreview(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean stop(String tag, AudioRecord audioRecord) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "audioRecord.stop()");
            audioRecord.stop();
            Log.info(tag, "audioRecord.stop(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean start(String tag, MediaCodec codec) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "codec.start()");
            codec.start();
            Log.info(tag, "codec.start(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing key reads as 0, so later code treats 0 as "not reported", as fillVideoSample does
     * for crop edges, stride and slice height.
     */
    public static int getIntOrDefault(MediaFormat mediaFormat, String key) {
        return mediaFormat.containsKey(key) ? mediaFormat.getInteger(key) : 0;
    }

    /**
     * Returns null when creation throws, for example when no decoder handles the mime; the codec
     * name is only logged on API 18 and above, where MediaCodec.getName exists.
     */
    public static MediaCodec createDecoder(String mime) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            Log.info("MCFilter", "createDecoderByType(" + (Build.VERSION.SDK_INT < 18 ? "" : codec.getName()) + ", " + mime + ") = " + codec);
        } catch (Exception e) {
            Log.error("MCFilter", e.toString());
            e.printStackTrace();
        }
        return codec;
    }

    /**
     * Returns the capabilities of the first codec, in list order, whose encoder flag matches and
     * whose supported types contain mimeType by exact, case-sensitive equals, or null if none
     * does; a null mimeType matches nothing and also yields null.
     */
    public static MediaCodecInfo.CodecCapabilities findCodecCapabilities(final String mimeType, final boolean encoder) {
        // Below API 21 only the indexed static codec list is available; from 21 on, the
        // REGULAR_CODECS list is scanned instead.
        if (Build.VERSION.SDK_INT < 21) {
            for (int j = 0, n = MediaCodecList.getCodecCount(); j < n; ++j) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(j);
                if (codecInfo.isEncoder() == encoder) {
                    for (String type : codecInfo.getSupportedTypes()) {
                        if (type.equals(mimeType)) {
                            return codecInfo.getCapabilitiesForType(mimeType);
                        }
                    }
                }
            }
        } else {
            MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo codecInfo : mcl.getCodecInfos()) {
                if (codecInfo.isEncoder() == encoder) {
                    for (String type : codecInfo.getSupportedTypes()) {
                        if (type.equals(mimeType)) {
                            return codecInfo.getCapabilitiesForType(mimeType);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Marks the sample as audio on track 1; sample rate and channel count fall back to 0 when the
     * format lacks them.
     */
    public static void fillAudioSample(MediaFormat mediaFormat, FrameSample sample) {
        sample.trackId = 1;
        sample.type = 101;
        sample.sampleRate = getIntOrDefault(mediaFormat, MediaFormat.KEY_SAMPLE_RATE);
        sample.channels = getIntOrDefault(mediaFormat, MediaFormat.KEY_CHANNEL_COUNT);
    }

    public static boolean release(String tag, Camera camera) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "camera.release()");
            camera.release();
            Log.info(tag, "camera.release(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean release(String tag, AudioRecord audioRecord) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "audioRecord.release()");
            audioRecord.release();
            Log.info(tag, "audioRecord.release(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean release(String tag, MediaCodec codec) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "codec.release()");
            codec.release();
            Log.info(tag, "codec.release(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the timed wrappers, this and setParameters log without measuring duration, but both
     * still turn exceptions into false.
     */
    public static boolean setCallback(String tag, MediaCodec codec, MediaCodec.Callback callback) {
        try {
            Log.info(tag, "codec.setCallback()");
            codec.setCallback(callback);
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean setParameters(String tag, MediaCodec codec, Bundle bundle) {
        try {
            Log.info(tag, "codec.setParameters() " + bundle);
            codec.setParameters(bundle);
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or already invalid surface counts as success and is left untouched, so repeated calls
     * on the same surface return true.
     */
    public static boolean release(String tag, Surface surface) {
        try {
            if (surface != null && surface.isValid()) {
                Log.info(tag, "surface.release()");
                surface.release();
            }
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps internal codec ids to mime strings (31 AVC, 32 HEVC, 61 AAC, 62 Opus); any other id
     * gives null, which findCodecCapabilities then reports as no match.
     */
    public static String codecMime(final int codec) {
        switch (codec) {
            case 31: {
                return MediaFormat.MIMETYPE_VIDEO_AVC;
            }
            case 32: {
                return MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
            case 62: {
                return "audio/opus";
            }
            case 61: {
                return MediaFormat.MIMETYPE_AUDIO_AAC;
            }
        }
        return null;
    }

    public static boolean stop(String tag, MediaCodec codec) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "codec.stop()");
            codec.stop();
            Log.info(tag, "codec.stop(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reverses toCodecType for its two non-zero outputs: 3 gives 2 and 1 gives 1; every other
     * value, including 2, gives 0.
     */
    public static int toMediaType(int codecType) {
        return codecType == 3 ? 2 : (codecType == 1 ? 1 : 0);
    }

    /**
     * Builds one entry per codec id that has a matching codec, keyed by AcsCore's native codec
     * name; ids with no match are left out of the object.
     */
    public static JSONObject getCapabilities() {
        JSONObject jObject = new JSONObject();
        try {
            MediaCodecInfo.CodecCapabilities caps;
            // Audio ids are probed before video ids, and encoder is passed as false, so the
            // reported figures come from decoder capabilities.
            for (int codec : new int[]{61, 62}) {
                if (null == (caps = findCodecCapabilities(codecMime(codec), false))) {
                    continue;
                }

                JSONObject jCodec = new JSONObject();
                // The entry is added before its fields are filled, so if the inner try fails the
                // codec still appears, holding whatever fields were set before the failure.
                jObject.put(AcsCore.nativeCodecString(codec), jCodec);

                try {
                    MediaCodecInfo.AudioCapabilities audioCapabilities = caps.getAudioCapabilities();
                    jCodec.put("max-channel-count", audioCapabilities.getMaxInputChannelCount());

                    // Sample rates are joined with commas, so {8000, 16000, 48000} becomes
                    // "8000,16000,48000"; if getSupportedSampleRates returns null, the length
                    // check throws and the inner catch leaves the entry without this key.
                    int[] sampleRates = audioCapabilities.getSupportedSampleRates();
                    StringBuilder countsString = new StringBuilder();
                    for (int i = 0; i < sampleRates.length; i++) {
                        countsString.append(sampleRates[i]);
                        if (i < sampleRates.length - 1) {
                            countsString.append(",");
                        }
                    }
                    jCodec.put("sample-rate-ranges", countsString.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int codec : new int[]{31, 32}) {
                if (null == (caps = findCodecCapabilities(codecMime(codec), false))) {
                    continue;
                }

                JSONObject jCodec = new JSONObject();
                jObject.put(AcsCore.nativeCodecString(codec), jCodec);

                try {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = caps.getVideoCapabilities();
                    Range<Integer> widthRanges = videoCapabilities.getSupportedWidths();
                    // Height is taken for the largest supported width: widths up to 4096 with
                    // heights up to 2304 at that width give "4096x2304".
                    Range<Integer> heightRanges = videoCapabilities.getSupportedHeightsFor(widthRanges.getUpper());
                    jCodec.put("max-size", widthRanges.getUpper() + "x" + heightRanges.getUpper());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }

    /**
     * Encoder counterpart of createDecoder, with the same null return on failure and the same API
     * 18 guard on the logged name.
     */
    public static MediaCodec createEncoder(String mime) {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(mime);
            Log.info("MCFilter", "createEncoderByType(" + (Build.VERSION.SDK_INT < 18 ? "" : codec.getName()) + ", " + mime + ") = " + codec);
        } catch (Exception e) {
            Log.error("MCFilter", e.toString());
            e.printStackTrace();
        }
        return codec;
    }

    /**
     * Marks the sample as video on track 2 and derives both its visible size and its padded plane
     * size from the output format.
     */
    public static void fillVideoSample(MediaFormat mediaFormat, FrameSample sample) {
        final int colorFormat = getIntOrDefault(mediaFormat, MediaFormat.KEY_COLOR_FORMAT);

        final int cropLeft = getIntOrDefault(mediaFormat, "crop-left");
        final int cropTop = getIntOrDefault(mediaFormat, "crop-top");
        final int cropRight = getIntOrDefault(mediaFormat, "crop-right");
        final int cropBottom = getIntOrDefault(mediaFormat, "crop-bottom");

        int width = getIntOrDefault(mediaFormat, MediaFormat.KEY_WIDTH);
        int height = getIntOrDefault(mediaFormat, MediaFormat.KEY_HEIGHT);
        final int stride = getIntOrDefault(mediaFormat, "stride");
        final int sliceHeight = getIntOrDefault(mediaFormat, "slice-height");

        // Crop edges are inclusive, hence the +1, and they apply only when right exceeds left, so
        // absent keys read as 0 keep the full width. The min stops the cropped size from exceeding
        // the reported width: width 1920 with crop 0..1919 gives 1920.
        if (cropRight > cropLeft) {
            width = Math.min(cropRight - cropLeft + 1, width);
        }
        // Height follows the same rule: height 1088 with crop-top 0 and crop-bottom 1079 gives
        // 1080.
        if (cropBottom > cropTop) {
            height = Math.min(cropBottom - cropTop + 1, height);
        }
        sample.trackId = 2;
        sample.width = width;
        sample.height = height;
        // Plane dimensions grow to the stride and slice height when these are larger, so height
        // 1080 with slice-height 1088 gives a plane height of 1088, while a missing stride leaves
        // the plane width equal to width.
        sample.planeWidth = Math.max(width, stride);
        sample.planeHeight = Math.max(height, sliceHeight);
        // Only planar and semi-planar YUV420 get their own sample type; every other color format,
        // including a missing one read as 0, falls to the default.
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar: {
                sample.type = 106;
                break;
            }
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: {
                sample.type = 107;
                break;
            }
            default: {
                sample.type = 109;
                break;
            }
        }
    }

    public static boolean startPreview(String tag, Camera camera) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "camera.startPreview()");
            camera.startPreview();
            Log.info(tag, "camera.startPreview(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean start(String tag, AudioRecord audioRecord) {
        try {
            long t = SystemClock.elapsedRealtime();
            Log.info(tag, "audioRecord.startRecording()");
            audioRecord.startRecording();
            Log.info(tag, "audioRecord.startRecording(), t=" + (SystemClock.elapsedRealtime() - t));
            return true;
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Below API 21 no reset is attempted, so false here can mean either a failed reset or one that
     * is unavailable on the device.
     */
    public static boolean reset(String tag, MediaCodec codec) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                long t = SystemClock.elapsedRealtime();
                Log.info(tag, "codec.reset()");
                codec.reset();
                Log.info(tag, "codec.reset(), t=" + (SystemClock.elapsedRealtime() - t));
                return true;
            } catch (Exception e) {
                Log.error(tag, e.toString());
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads the "mime" key from the format inherited from the superclass.
     */
    public String getMime() {
        return format.getString("mime");
    }
}
