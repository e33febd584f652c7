/*
 * Converts raw YUV frames between layouts, sizes and orientations by routing every frame through
 * I420. Callers set the source and destination format and dimensions, then call convert. It
 * normalises the input to I420, rotates if landscape and portrait differ, scales if sizes still
 * differ, and writes the requested layout into the caller's buffer. Scratch buffers live in fields
 * and are reused, so calls on one instance overwrite the same intermediate data.
 */
package com.cylara.acsdk.libyuv;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;

public final class FrameConverter {
    public ByteBuffer convertBuffer;
    public ByteBuffer rotateBuffer;
    public ByteBuffer scaleBuffer;

    public int srcFormat;
    public int srcWidth;
    public int srcHeight;

    public int dstFormat;
    public int dstWidth;
    public int dstHeight;

    /**
     * Maps MediaCodec planar and semi-planar colour formats to libyuv fourcc codes. Any other
     * value throws.
     */
    public static int toLibYuvSource(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                return LibYUV.FOURCC_I420;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                return LibYUV.FOURCC_NV12;
            default:
                throw new RuntimeException("Not match any format");
        }
    }

    public static int toLibYuvDest(int imageFormat) {
        switch (imageFormat) {
            case ImageFormat.NV21:
                return LibYUV.FOURCC_NV21;
            case ImageFormat.YV12:
                return LibYUV.FOURCC_YV12;
            default:
                throw new RuntimeException("Not match any format");
        }
    }

    /**
     * Sized to the larger of the source and destination frames, so one buffer fits every stage. An
     * existing buffer is kept when its capacity suffices. clear resets position to zero and limit
     * to capacity before writing.
     */
    private ByteBuffer prepareBuffer(ByteBuffer buffer) {
        // reuse or allocate new buffer
        final int size = Math.max(LibYUV.bufferSize(srcWidth, srcHeight), LibYUV.bufferSize(dstWidth, dstHeight));
        return (ByteBuffer) (buffer != null && buffer.capacity() >= size ? buffer :
                ByteBuffer.allocateDirect(size))
                .clear();
    }

    private ByteBuffer toI420(ByteBuffer buffer, int format, int width, int height) {
        final int size1 = width * height;
        // I420 uses 1.5 bytes per pixel. For a 4x2 frame, size1 is 8 and size2 is 12.
        final int size2 = size1 * 3 >> 1;

        // For I420 or any unmatched format, the input buffer itself is returned without a copy.
        ByteBuffer source = buffer;

        if (format == LibYUV.FOURCC_YV12) {
            source = prepareBuffer(convertBuffer);
            this.convertBuffer = source;

            int y = 0;
            int u = y + size1;
            // For 4x2, the Y plane spans 0 to 8, the first chroma plane 8 to 10 and the second 10
            // to 12. Copying the second plane before the first turns YV12's V-then-U order into
            // I420's U-then-V.
            int v = u + (size1 >> 2);

            buffer.limit(u).position(y);
            source.put(buffer);

            // swap the two chroma planes
            buffer.limit(v + (size1 >> 2)).position(v);
            source.put(buffer);

            buffer.limit(v).position(u);
            source.put(buffer);
        } else if (format == LibYUV.FOURCC_NV12) {
            source = prepareBuffer(convertBuffer);
            this.convertBuffer = source;

            LibYUV.convertNV12ToI420(buffer, source, width, height);
        } else if (format == LibYUV.FOURCC_NV21) {
            source = prepareBuffer(convertBuffer);
            this.convertBuffer = source;

            LibYUV.convertNV21ToI420(buffer, source, width, height);
        }

        // Both buffers are reset to span exactly one I420 frame from offset zero, so the next
        // stage reads the whole frame.
        buffer.limit(size2).position(0);
        source.limit(size2).position(0);

        return source;
    }

    public static ByteBuffer fromI420(ByteBuffer src, ByteBuffer dst, int format, int width, int height) {
        final int size1 = width * height;
        final int size2 = size1 * 3 >> 1;

        // dst must hold at least size2 bytes for the plane copies. With an unmatched format,
        // nothing is written, but the limits are still set.
        dst.clear();

        if (format == LibYUV.FOURCC_I420) {
            src.limit(size2).position(0);
            dst.put(src);
        } else if (format == LibYUV.FOURCC_YV12) {
            int y = 0;
            int u = y + size1;
            int v = u + (size1 >> 2);

            src.limit(u).position(y);
            dst.put(src);

            // swap the two chroma planes
            src.limit(v + (size1 >> 2)).position(v);
            dst.put(src);

            src.limit(v).position(u);
            dst.put(src);
        } else if (format == LibYUV.FOURCC_NV12) {
            LibYUV.convertI420ToNV12(src, dst, width, height);
        } else if (format == LibYUV.FOURCC_NV21) {
            LibYUV.convertI420ToNV21(src, dst, width, height);
        }

        src.limit(size2).position(0);
        dst.limit(size2).position(0);

        return dst;
    }

    public void setSource(int format, int width, int height) {
        this.srcFormat = format;
        this.srcWidth = width;
        this.srcHeight = height;
    }

    public void setDestination(int format, int width, int height) {
        this.dstFormat = format;
        this.dstWidth = width;
        this.dstHeight = height;
    }

    public ByteBuffer convert(ByteBuffer src, ByteBuffer dst, int rotation) {
        ByteBuffer source = toI420(src, srcFormat, srcWidth, srcHeight);

        int width = srcWidth;
        int height = srcHeight;

        // Rotation happens only when the orientation flips. A rotation value given for
        // same-orientation sizes is ignored. After rotating, width and height are swapped.
        if ((srcWidth > srcHeight && dstWidth < dstHeight)
                || (srcWidth < srcHeight && dstWidth > dstHeight)) {
            ByteBuffer dstRotate = prepareBuffer(rotateBuffer);
            this.rotateBuffer = dstRotate;

            LibYUV.I420Rotate(source, srcWidth, srcHeight, 0, dstRotate, srcHeight, srcWidth, 0, rotation);

            width = srcHeight;
            height = srcWidth;
            source = dstRotate;
        }

        // Compares the possibly rotated size with the destination, so a pure rotation to the exact
        // target skips scaling.
        if (width != dstWidth || height != dstHeight) {
            ByteBuffer dstScale = prepareBuffer(scaleBuffer);
            this.scaleBuffer = dstScale;

            LibYUV.scaleI420(source, width, height, dstScale, dstWidth, dstHeight);

            width = dstWidth;
            height = dstHeight;
            source = dstScale;
        }

        // width and height now equal the destination size whenever scaling or a matching rotation
        // ran.
        dst = fromI420(source, dst, dstFormat, width, height);

        return dst;
    }
}
