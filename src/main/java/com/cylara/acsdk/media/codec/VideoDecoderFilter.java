/*
 * Base for MediaCodec video decoder filters that take control commands by name and keep the shared
 * format bundle and render flags in step with view, orientation and codec changes. Commands that
 * change the format call requestReset, and handleResetCodec stops, releases and re-creates the
 * MediaCodec, scheduling another reset while start fails. prepare loads the packed orientation
 * from the format before configureCodec picks a surface. The first output buffer produced while
 * that surface was valid triggers a one-time first-frame report. Subclasses supply the surface and
 * the view binding.
 */
package com.cylara.acsdk.media.codec;

import android.graphics.Point;
import android.media.MediaCodec;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import com.cylara.acsdk.adapter.SdkAdapter;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.player.PlayCallback;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public abstract class VideoDecoderFilter extends MediaCodecFilter {
    /**
     * drawable and landscape, together with renderEnabled, gate shouldRender; landscape holds the
     * last startCodec result and is also set by changeOrientation.
     */
    public boolean drawable, landscape, surfaceValid;
    /**
     * Set once the first output after prepare has been reported with a valid surface.
     */
    public boolean keyframeSent;
    /**
     * Packed value: the low byte is the output rotation and the second byte the frame rotation; it
     * stays -1 until prepare reads it from the format.
     */
    public int orientation = -1;
    public int frameOrientation = -1;
    /**
     * Counts reset attempts since the last successful codec start.
     */
    public int resetCount = 0;


    public VideoDecoderFilter(String tagName, MediaSink sink) {
        super(tagName, 2, sink);
        registerCallbacks();
    }

    private void registerCallbacks() {
        commands.put("setPlayCallback", new CommandHandler() {
            @Override
            public void handle(Object delegate) {
                // Any other value, including null, clears the callback.
                if (delegate instanceof PlayCallback) {
                    playCallback = (PlayCallback) delegate;
                } else {
                    playCallback = null;
                }
            }
        });

        commands.put("changeOrientation", new CommandHandler() {
            @Override
            public void handle(Object value) {
                if (value instanceof Point) {
                    Point point = (Point) value;
                    int width = point.x;
                    int height = point.y;
                    // The packed orientation arrives in y. A non-positive y, a repeat of the
                    // current value, or a call before the format exists is ignored, so repeats
                    // cause no reset.
                    if (height <= 0 || orientation == height || format == null) {
                        return;
                    }
                    orientation = height;

                    // Rendering is allowed only when x is positive and the activity does not
                    // auto-rotate.
                    landscape = width > 0 && !PlayerFragment.activityAutoRotate();
                    int outputOrientation = rotation();

                    Log.info(tag, (MediaHelper.getOrientationName(width) + ", " + MediaHelper.getOrientationName(outputOrientation) + ", " + MediaHelper.getRotationName(
                            frameRotation())) + ", mDrawable = " + landscape);

                    format.putInt("orientation", outputOrientation);

                    int decodeWidth = format.getInt("width");
                    int decodeHeight = format.getInt("height");

                    // With a decode size of 1280x720 and output orientation 1, width becomes 720
                    // and height 1280; with 2 it becomes 1280x720; any other value leaves the size
                    // unchanged.
                    if (outputOrientation == 2) {
                        format.putInt("width", Math.max(decodeWidth, decodeHeight));
                        format.putInt("height", Math.min(decodeWidth, decodeHeight));
                    }
                    else if (outputOrientation == 1) {
                        format.putInt("width", Math.min(decodeWidth, decodeHeight));
                        format.putInt("height", Math.max(decodeWidth, decodeHeight));
                    }

                    // Requests a reset after the format bundle has been updated.
                    requestReset();
                }
            }
        });

        commands.put("bindVideoView", new CommandHandler() {
            @Override
            public void handle(Object delegate) {
                if (delegate instanceof View) {
                    bindView((View) delegate);
                } else {
                    bindView(null);
                }
            }
        });

        commands.put("changeCodecId", new CommandHandler() {
            @Override
            public void handle(Object delegate) {
                if (format != null && delegate instanceof Integer) {
                    int sourceCodec = format.getInt("codec");
                    int targetCodec = (int)delegate;
                    // The same id does nothing; otherwise codec id and mime are updated together
                    // before the reset.
                    if (sourceCodec != targetCodec) {
                        format.putInt("codec", targetCodec);
                        format.putString("mime", MediaTrack.codecMime(targetCodec));
                        requestReset();
                    }
                }
            }
        });

        commands.put("buffering", new CommandHandler() {
            @Override
            public void handle(Object it) {
                // Without a callback the playing flag is left unchanged.
                if (playCallback != null) {
                    playing = false;
                    playCallback.onPlayStateChanged(false);
                }
            }
        });

        commands.put("setDrawable", new CommandHandler() {
            @Override
            public void handle(Object value) {
                // Unboxing throws on null or on a non-Boolean value.
                drawable = (boolean)value;
                Log.info(tag, "setDrawable = " + drawable);
            }
        });
    }

    @Override
    public void handleResetCodec() {
        // resetCount grows on each attempt and is cleared only when the restart succeeds, so it
        // counts consecutive failures.
        Log.info(tag, "[handleResetCodec] enter. times=" + (++resetCount));
        // resetting stays true across the whole stop, release and re-create sequence.
        resetting = true;

        if (playCallback != null) {
            playing = false;
            playCallback.onPlayStateChanged(false);
        }

        stopCodec();

        Log.info(tag, "re-create MediaCodec");
        MediaTrack.release(tag, mediaCodec);
        mediaCodec = MediaTrack.createDecoder(mimeType());
        // On failure another reset is scheduled instead of leaving the decoder stopped.
        if ( startCodec() ) {
            resetCount = 0;
        } else {
            scheduleReset(true);
        }

        resetting = false;
        Log.info(tag, "[handleResetCodec] leave.");
    }

    @Override
    public boolean configureCodec(Bundle metadata) {
        Surface surface = surface();
        // surfaceValid is recomputed on every configure; a surface that exists but is invalid is
        // treated as none, and the codec is configured with null.
        surfaceValid = surface != null && surface.isValid();

        if (surfaceValid) {
            AcsStatistic.statsStreamingBegin("showKeyframe");
        }
        if (surface == null) {
            Log.info(tag, "Surface=" + surface);
        } else {
            Log.info(tag, "Surface=" + surface + ", isValid()=" + surfaceValid);
        }
        Log.info(tag, metadata.toString());

        return configure(surfaceValid ? surface : null, metadata);
    }

    @Override
    public boolean shouldRender() {
        // All three flags must be true; a failed startCodec turns landscape off.
        return renderEnabled && landscape && drawable;
    }

    public abstract Surface surface();

    public abstract void bindView(View view);

    // Output rotation is kept in the low byte of the packed orientation.
    public int rotation() {
        // For a packed value of 0x0102 this returns 2; while orientation is still -1 it returns
        // 255.
        return orientation & 0xFF;
    }

    // Frame rotation is kept in the second byte of the packed orientation.
    public int frameRotation() {
        // For 0x0102 this returns 1; -1 shifted right stays -1, so it also returns 255.
        return (orientation >> 8) & 0xFF;
    }

    @Override
    public void onCodecError(String msg, StreamSample sample) {
        Log.warn(tag, msg + sample);
        // Every error is logged, but the adapter is told only once while errorReported stays set.
        if (!errorReported) {
            errorReported = true;
            SdkAdapter.getInstance().onDecodeError();
        }
    }

    @Override
    public void onOutputBuffer(ByteBuffer bb, MediaCodec.BufferInfo info) {
        super.onOutputBuffer(bb, info);

        // Reported only when the codec was configured with a valid surface; prepare clears
        // keyframeSent for the next run.
        if (surfaceValid && !keyframeSent) {
            keyframeSent = true;
            SdkAdapter.getInstance().onFirstFrame();
        }
    }

    @Override
    public void flush(boolean clean) {
        super.flush(clean);

        // A non-clean flush also stops playing, and if a restart is pending it posts message 104.
        if (!clean) {
            playing = false;
            if (restartPending) {
                sendMessage(104);
            }
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        drawable = true;
        keyframeSent = false;
        surfaceValid = false;
        // Reads the orientation values from format, so format must already be set when prepare
        // runs.
        orientation = format.getInt("orientation");
        frameOrientation = format.getInt("frameOrientation");
    }

    @Override
    public boolean startCodec() {
        // The start result also becomes landscape, so a failed start blocks rendering until a
        // later success or orientation change.
        landscape = super.startCodec();
        return landscape;
    }
}
