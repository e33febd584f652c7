/*
 * Wraps a native renderer, addressed by mNativeHandle, that draws frames to an output surface
 * either from an OES texture fed through an input Surface or from a raw ByteBuffer. Callers
 * allocate it, optionally call createInputSurface, then call setOutputSurface, since draw returns
 * false until output is ready. After each draw with output ready, rendered pixels are read back
 * into an open dump sink. release frees the input surfaces, then the output surface, then the
 * native object.
 */
package com.cylara.acsdk.gles;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.cylara.acsdk.core.FrameSample;
import com.cylara.utils.DumpFileWriter;

import java.nio.ByteBuffer;

public class EglRender {
    public final long mNativeHandle;
    public Surface inputSurface;
    public SurfaceTexture surfaceTexture;
    public int textureId;
    public boolean outputReady;
    public DumpFileWriter sink;

    public EglRender() {
        this(0, 0);
    }

    /**
     * The native object is allocated once here and kept for this object's life; the no-argument
     * constructor passes 0 for both the shared handle and the mode.
     */
    public EglRender(long sharedHandle, int sharedMode) {
        mNativeHandle = nativeAlloc(sharedHandle, sharedMode);
    }

    /**
     * With byTex, frames written to the returned Surface land in a new OES texture, which switches
     * draw to its texture path; otherwise no surface is made and draw uses its buffer argument.
     */
    public Surface createInputSurface(boolean byTex) {
        if (byTex) {
            textureId = GlTexture.createOes();
            surfaceTexture = new SurfaceTexture(textureId);
            inputSurface = new Surface(surfaceTexture);
            return inputSurface;
        }
        return null;
    }

    /** The decoded frame's size and its planes' size, as the player last saw them. */
    public int frameWidth, frameHeight, planeWidth, planeHeight;

    public void setFrameSize(int width, int height, int planeWidth, int planeHeight) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.planeWidth = planeWidth;
        this.planeHeight = planeHeight;
    }

    public void setInputFormat(int fmt) {
        nativeSetInputFormat(fmt);
    }

    public void setTexInfo(int fmt, int eruptCoef, int eruptThre, int eruptColor) {
        nativeSetTexInfo(fmt, eruptCoef, eruptThre, eruptColor);
    }

    public void setOutputSurface(Surface surface, int fmt, int tune) {
        nativeSetOutputSurface(surface, fmt, tune);
        outputReady = true;
    }

    /**
     * Each resource is released only if present and then cleared, so a repeated call does nothing;
     * textureId 0 means no texture.
     */
    public void releaseSurfaces() {
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId > 0) {
            GlTexture.delete(textureId);
            textureId = 0;
        }
    }

    public void releaseOutputSurface() {
        nativeReleaseOutputSurface();
        outputReady = false;
    }

    public void release() {
        releaseSurfaces();
        releaseOutputSurface();
        nativeFree();
    }

    public boolean draw(ByteBuffer buf, int orientation) {
        if (!outputReady) {
            return false;
        }
        try {
            if (surfaceTexture != null) {
                // Latches the newest frame from the input Surface into the texture before drawing
                // it; buf is ignored on this path.
                surfaceTexture.updateTexImage();
                return nativeDrawTex(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, orientation);
            }
            else {
                return nativeDrawBuffer(buf, orientation);
            }
        } finally {
            // Runs after either draw path, even if drawing throws, but not after the early return
            // above.
            if (sink != null && sink.isOpen()) {
                // pass the rendered pixels to the sink when it asks for them
                FrameSample sample = nativeReadPixels();
                if (sample != null) {
                    sink.write(sample.data);
                }
            }
        }
    }

    public boolean drawAndSwap(ByteBuffer buf, int orientation) {
        // Buffers are swapped only when draw returned true, because && skips the swap otherwise.
        return draw(buf, orientation) && nativeSwapBuffers();
    }

    // native methods
    public static native long nativeAlloc(long shared, int mode);

    public native void nativeFree();

    public native long nativeGetSharedEglCore();

    public native void nativeMakeCurrent();

    public native void nativeSetInputFormat(int fmt);

    public native void nativeSetTexInfo(int fmt, int eruptCoef, int eruptThre, int eruptColor);

    public native void nativeSetOutputSurface(Surface surface, int fmt, int tune);

    public native void nativeReleaseOutputSurface();

    public native boolean nativeDrawTex(int target, int source, int orientation);

    public native boolean nativeDrawBuffer(ByteBuffer buffer, int orientation);

    public native boolean nativeSwapBuffers();

    public native FrameSample nativeReadPixels();

    public static native void nativeClassInit();
}
