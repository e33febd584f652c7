package com.cylara.acsdk.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import com.cylara.acsdk.core.MediaInfo;
import com.cylara.utils.Log;

/** Configures a MediaCodec from a track's media info and options: as an encoder, or as a decoder. */
public final class MediaCodecConfig {
    private MediaCodecConfig() {
    }

    public static MediaFormat toFormat(MediaInfo info, Bundle params) {
        String mime = params.getString("mime", MediaTrack.codecMime(info.codec));
        MediaFormat format;
        if (mime.startsWith("audio/")) {
            format = MediaFormat.createAudioFormat(mime, info.sampleRate, info.channels);
        } else {
            format = MediaFormat.createVideoFormat(mime, info.width, info.height);
            if (info.fps > 0) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, info.fps);
            }
            if (info.iframeInterval > 0) {
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, info.iframeInterval);
            }
            if (params.containsKey("colorFormat")) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, params.getInt("colorFormat"));
            }
        }
        if (info.bitrate > 0) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, info.bitrate * 1000);
        }
        return format;
    }

    /** Configures {@code codec} as an encoder. */
    public static boolean configureCodec(MediaCodec codec, MediaInfo info, Bundle params) {
        return configure(codec, toFormat(info, params), null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /** Configures {@code codec} as a decoder. */
    public static boolean openCodec(MediaCodec codec, MediaInfo info, Bundle params) {
        return configure(codec, toFormat(info, params), null, 0);
    }

    public static boolean configure(MediaCodec codec, MediaFormat format, Surface surface, int flags) {
        try {
            codec.configure(format, surface, null, flags);
            Log.info("MediaCodecConfig", "configure(" + format + ", " + surface + ")");
            return true;
        } catch (Exception e) {
            Log.error("MediaCodecConfig", e.toString());
            return false;
        }
    }
}
