/*
 * Exposes native routines that convert, rotate and scale raw image buffers between packed RGB byte
 * orders and planar or semi-planar YUV layouts, each buffer addressed by a ByteBuffer plus a byte
 * offset. Java-side helpers build four-character format codes, compute the size of a 4:2:0 frame,
 * wrap the I420 scale and the I420/NV21/NV12 conversions with both offsets fixed at zero, and map
 * a format code back to its name.
 */
package com.cylara.acsdk.libyuv;

import java.nio.ByteBuffer;

public final class LibYUV {
    /**
     * Each code packs its four characters little-endian, first character in the lowest byte,
     * through fourcc below.
     */
    public static final int FOURCC_I420 = fourcc('I', '4', '2', '0');
    public static final int FOURCC_NV21 = fourcc('N', 'V', '2', '1');
    public static final int FOURCC_NV12 = fourcc('N', 'V', '1', '2');
    public static final int FOURCC_YV12 = fourcc('Y', 'V', '1', '2');

    public static native void nativeClassInit();

    public static native int version();

    public static native int ABGRToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int ABGRToNV12(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int ABGRToNV21(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int ARGBToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int ARGBToNV12(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int ARGBToNV21(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int BGRAToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    /**
     * Unlike the same-size conversions, rotate and scale take separate source and destination
     * dimensions, with each offset given next to its own buffer's dimensions.
     */
    public static native int I420Rotate(ByteBuffer input, int srcWidth, int srcHeight, int srcOffset, ByteBuffer output, int dstWidth, int dstHeight, int dstOffset, int rotationMode);

    public static native int I420Scale(ByteBuffer input, int srcWidth, int srcHeight, int srcOffset, ByteBuffer output, int dstWidth, int dstHeight, int dstOffset);

    public static native int I420ToABGR(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int I420ToARGB(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int I420ToNV12(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int I420ToNV21(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int I420ToRGB24(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int NV12Scale(ByteBuffer input, int srcWidth, int srcHeight, int srcOffset, ByteBuffer output, int dstWidth, int dstHeight, int dstOffset);

    public static native int NV12ToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int NV12ToRGB24(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int NV21ToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int NV21ToRGB24(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int RGB24ToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    public static native int RGBAToI420(ByteBuffer input, int srcOffset, ByteBuffer output, int dstOffset, int width, int height);

    /**
     * Widens to long before shifting and narrows back to int. With 'N','V','1','2', 'N' lands in
     * bits 0-7 and '2' in bits 24-31, so the int equals the four ASCII bytes read little-endian.
     */
    public static int fourcc(char ch0, char ch1, char ch2, char ch3) {
        return (int) ((long) ch0 | ((long) ch1 << 8) | ((long) ch2 << 16) | ((long) ch3 << 24));
    }

    /**
     * One full-resolution luma plane plus two quarter-size chroma planes: 640x480 gives 307200*3 =
     * 921600, shifted right by one to 460800 bytes. Odd totals round down, so 3x3 gives 27>>1 =
     * 13.
     */
    public static int bufferSize(int width, int height) {
        return width * height * 3 >> 1;
    }

    /**
     * Passes zero for both byte offsets and returns the native result code unchanged.
     */
    public static int scaleI420(ByteBuffer input, int srcWidth, int srcHeight, ByteBuffer output, int dstWidth, int dstHeight) {
        return I420Scale(input, srcWidth, srcHeight, 0, output, dstWidth, dstHeight, 0);
    }

    /**
     * Same zero-offset wrapping as scaleI420, with one width and height shared by source and
     * destination.
     */
    public static int convertI420ToNV21(ByteBuffer input, ByteBuffer output, int width, int height) {
        return I420ToNV21(input, 0, output, 0, width, height);
    }

    public static int convertI420ToNV12(ByteBuffer input, ByteBuffer output, int width, int height) {
        return I420ToNV12(input, 0, output, 0, width, height);
    }

    public static int convertNV21ToI420(ByteBuffer input, ByteBuffer output, int width, int height) {
        return NV21ToI420(input, 0, output, 0, width, height);
    }

    public static int convertNV12ToI420(ByteBuffer input, ByteBuffer output, int width, int height) {
        return NV12ToI420(input, 0, output, 0, width, height);
    }

    /**
     * Compares only against the four codes above; any other value yields UNKNOWN.
     */
    public static String formatName(int format) {
        if (format == FOURCC_I420) {
            return "I420";
        } else if (format == FOURCC_NV21) {
            return "NV21";
        } else if (format == FOURCC_NV12) {
            return "NV12";
        } else if (format == FOURCC_YV12) {
            return "YV12";
        }
        return "UNKNOWN";
    }
}
