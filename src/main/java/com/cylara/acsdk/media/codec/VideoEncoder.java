package com.cylara.acsdk.media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.acsdk.libyuv.FrameConverter;
import com.cylara.acsdk.media.MediaCodecElement;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.utils.Log;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * MediaCodec based video encoder.
 */
public final class VideoEncoder extends MediaCodecBase {
    /**
     * Aliases the base queue, so the clearing in prepare and doStop also applies here.
     */
    public final Queue<Integer> inputQueue = availableInputs;
    public final FrameConverter yuvConverter = new FrameConverter();
    public int rotation = 0;

    public VideoEncoder(MediaSink consumer) {
        super("MCVideoEncoder", 2, consumer);
        outSample.id = 1;
    }

    @Override
    public boolean prepare() {
        int srcFormat = params.getInt("src_format");
        int srcWidth = params.getInt("src_width");
        int srcHeight = params.getInt("src_height");
        int width = params.getInt("width");
        int height = params.getInt("height");
        int colorFormat = selectColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC);
        params.putInt("colorFormat", colorFormat);
        if (!configureCodec(params)) {
            // On failure, return before the base prepare, leaving flags and queued indices as they
            // were.
            return false;
        }
        rotation = params.getInt("rotation");
        int dstFormat = FrameConverter.toLibYuvSource(colorFormat);
        yuvConverter.setSource(srcFormat, srcWidth, srcHeight);
        yuvConverter.setDestination(dstFormat, width, height);
        Log.info(tag, "YUVHelper: %s(%dx%d) -> %s(%dx%d)",
                LibYUV.formatName(srcFormat), srcWidth, srcHeight,
                LibYUV.formatName(dstFormat), width, height);
        return super.prepare();
    }

    /**
     * Start the MediaCodec
     */
    @Override
    public void startCodec() {
        // Guards against a second start. Unlike the base, it fetches no buffer arrays and posts no
        // drain messages, so output comes only through codec callbacks.
        if (running) {
            return;
        }
        running = true;
        sampleQueue.reset();
        clock = Clock.create();
        MediaCodecElement.startCodec(tag, codec);
    }

    @Override
    public void fillInputBuffer(int index, ByteBuffer inputBuffer, byte[] data, int length) {
        inputBuffer.clear();
        // Only the first length bytes are converted; the limit the converter leaves is then the
        // size queued.
        yuvConverter.convert(ByteBuffer.wrap(data, 0, length), inputBuffer, rotation);
        sampleQueue.markInput();
        codec.queueInputBuffer(index, 0, inputBuffer.limit(),
                Clock.uptimeMillis() * 1000L, 0);
    }

    @Override
    public boolean process(Object data) {
        try {
            // Encode video frame
            if (!stopped && !inputQueue.isEmpty()) {
                ByteBuffer buffer = (ByteBuffer) data;
                queueInput(buffer.array(), buffer.remaining());
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void resetCodec() {
        // nothing to reset
    }

    @Override
    public void onInputAvailable(MediaCodec codec, int index) {
        // Called from the codec callback; the index waits here until process uses it.
        inputQueue.add(index);
    }
}
