/*
 * Base for codec players that render decoded video through an EglRender onto a view surface. The
 * codec decodes into an input surface that the EglRender creates, and each output buffer is drawn
 * with the current texRotation once isReady allows. Subclasses implement bindSurface and post
 * message 105 or 106, which handleMessage turns into setSurface or releaseRender. onStart creates
 * the renderer and then binds, so surfaces bound before a start reach the renderer on that call.
 * texRotation is recomputed from frame orientation, screen and display rotation, and surface
 * aspect whenever the surface or the orientation changes.
 */
package com.cylara.acsdk.media.play;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import com.cylara.acsdk.adapter.SdkAdapter;
import com.cylara.acsdk.adapter.StatisticAdapter;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.gles.EglRender;
import com.cylara.acsdk.helper.TraceLog;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.MediaHelper;
import com.cylara.acsdk.media.MemoryPool;
import com.cylara.acsdk.media.MediaCallback;
import com.cylara.acsdk.media.codec.CodecPlayer;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;

public abstract class GLVideoPlayer extends CodecPlayer {
    /**
     * Created in onStart and released in onStop; it is null before the first start, which is why
     * releaseRender and setSurface check it.
     */
    public EglRender eglRender;
    /**
     * Last surface size from message 105; its aspect picks the orientation passed to
     * nativeGetTexRotation.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Rotation passed to every draw call, set only by updateTexRotation.
     */
    public int texRotation;

    public GLVideoPlayer(String tag, MediaCallback owner) {
        super(tag, owner);
        registerHandlers();
    }

    /**
     * changeOrientation takes a Point: x is the frame orientation and y the requested orientation.
     */
    private void registerHandlers() {
        handlers.put("changeOrientation", new CommandHandler() {
            @Override
            public void handle(Object param) {
                if (param instanceof Point) {
                    Point orientation = (Point) param;
                    frameOrientation = orientation.x;
                    // x is stored even when y is ignored. Only a positive y that differs from the
                    // current orientation restarts the player, and only when options are set.
                    if (orientation.y > 0 && GLVideoPlayer.this.orientation != orientation.y) {
                        GLVideoPlayer.this.orientation = orientation.y;
                        landscape = false;
                        Log.info(tag, (MediaHelper.getOrientationName(frameOrientation) + ", "
                                + MediaHelper.getOrientationName(getScreenRotation()) + ", " + MediaHelper.getRotationName(getDisplayRotation()))
                                + ", mDrawable = " + landscape);
                        if (options != null) {
                            restart();
                        }
                        updateTexRotation();
                    }
                }
            }

        });
    }

    public void releaseRender() {
        if (eglRender != null) {
            eglRender.releaseSurfaces();
        }
    }

    @Override
    public Surface createOutputSurface() {
        // Width and height in options are reordered to match the screen orientation before the
        // input surface is created. options must be non-null, since getBoolean is called on it
        // next.
        applyOrientation(options, getScreenRotation());
        return eglRender.createInputSurface(!options.getBoolean("GLESYuv"));
    }

    @Override
    public void onOutputFormatChanged(MediaFormat format) {
        super.onOutputFormatChanged(format);
        // without GLES YUV conversion the frames come in as type 109
        if (! options.getBoolean("GLESYuv")) {
            streamInfo.type = 109;
        }
        eglRender.setInputFormat(streamInfo.type);

        // A copy of streamInfo is adjusted by nativeTexAdaptColorFormat for the codec's color
        // format, so the renderer receives both the frame size and the plane size.
        FrameSample frame = new FrameSample();
        frame.copyFrom(streamInfo);
        int planeFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        frame.nativeTexAdaptColorFormat(planeFormat);
        eglRender.setFrameSize(frame.width, frame.height, frame.planeWidth, frame.planeHeight);
    }

    public void setSurface(Surface surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Rotation depends on the surface aspect, so it is recomputed even when no renderer exists
        // yet.
        updateTexRotation();

        // Without a renderer only the size is kept; onStart's bindSurface dispatches the surface
        // again later.
        if (eglRender != null && surface.isValid()) {
            eglRender.setOutputSurface(surface, 0, 0);
        }
    }

    @Override
    public void onOutputBuffer(ByteBuffer frameBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Each output buffer consumes at most one perf record. Without one, the frame is still
        // drawn but no stages are recorded and onFirstFrame is not triggered.
        AcsStatistic.AcsPerf perf = perfQueue.poll();
        if (perf != null) {
            // mark the performance stages 6 and 7 before rendering, report stage 8 after it
            StatisticAdapter.getAdapter().record(perf, 6);
            StatisticAdapter.getAdapter().record(perf, 7);

            if (isReady()) {
                eglRender.draw(frameBuffer, texRotation);
                // Only frames while stats.count is below 3 are traced.
                if (stats.count < 3L) {
                    TraceLog.getInstance().log("play video:%d, %d, %d", perf.index, perf.streamType, perf.datalen);
                }
            }

            StatisticAdapter.getAdapter().recordTickFor(channelId, perf, 8);
            MemoryPool.recyclePerf(perf);

            // onFirstFrame fires at most once until keyframeSent is cleared elsewhere, and only
            // while the surface is valid.
            if (surfaceValid && keyframeSent == false) {
                keyframeSent = true;
                SdkAdapter.getInstance().onFirstFrame();
            }
        } else if (isReady()) {
            eglRender.draw(frameBuffer, texRotation);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new renderer is made on each start, then bindSurface sends any existing view surface
        // to it through message 105.
        eglRender = new EglRender();
        bindSurface();
    }
    @Override
    public void onStop() {
        // Assumes onStart ran, since eglRender is dereferenced without a null check.
        eglRender.release();
        super.onStop();
    }

    public abstract void bindSurface();

    /**
     * Example: orientation 2 with width 720 and height 1280 gives width 1280 and height 720, and
     * orientation 1 gives the reverse. Other positive values only store orientation; zero,
     * negative values or null options change nothing.
     */
    public static void applyOrientation(Bundle options, int orientation) {
        if (orientation > 0 && options != null) {
            options.putInt("orientation", orientation);
            int width = options.getInt("width");
            int height = options.getInt("height");
            // 2: landscape, 1: portrait
            if (orientation == 2) {
                options.putInt("width", Math.max(width, height));
                options.putInt("height", Math.min(width, height));
            } else if (orientation == 1) {
                options.putInt("width", Math.min(width, height));
                options.putInt("height", Math.max(width, height));
            }
        }
    }

    public void updateTexRotation() {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.frameOrientation = frameOrientation;
        mediaInfo.orientation = getScreenRotation();
        int rotation = getDisplayRotation();
        int orientation = 1;
        // Wider than tall counts as landscape (2); anything else is portrait (1), including the 0
        // by 0 size before any surface.
        if (surfaceWidth > surfaceHeight)
            orientation = 2;
        texRotation = MediaHelper.nativeGetTexRotation(mediaInfo, rotation, orientation);
        Log.info(tag, "nativeGetTexRotation(" + mediaInfo.frameOrientation + ":" + MediaHelper.getOrientationName(mediaInfo.frameOrientation)
                + ", " + mediaInfo.orientation + ":" + MediaHelper.getOrientationName(mediaInfo.orientation)
                + ", " + rotation + ":" + MediaHelper.getRotationName(rotation)
                + ", " + orientation + ":" + MediaHelper.getOrientationName(orientation)
                + ") = " + texRotation + ":" + MediaHelper.getGlRotationName(texRotation));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // set the output surface
            case 105: {
                // A failing surface switch logs and restarts the player; the message counts as
                // handled either way.
                try {
                    setSurface((Surface) msg.obj, msg.arg1, msg.arg2);
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                    restart();
                }
                return true;
            }
            // release the output surface
            case 106: {
                try {
                    releaseRender();
                } catch (Exception e) {
                    Log.error(tag, e.toString());
                    e.printStackTrace();
                    restart();
                }
                return true;
            }
            default:
                // Other codes are handled by CodecPlayer.
                return super.handleMessage(msg);
        }
    }
}
