/*
 * Captures camera preview frames and feeds them to a hardware video encoder, with optional
 * on-screen preview and touch or key control. prepare() picks the camera, preview and output sizes
 * and encoder settings, opens the camera and wires its preview target and callback buffer. start()
 * begins preview, and each preview frame then reaches onPreviewFrame, which queues or encodes it.
 * fillInputBuffer converts the frame's YUV layout and rotation into a codec input buffer. UI
 * actions are turned into numbered messages that handleMessage runs on the recorder's handler, and
 * stop() tears the camera and surfaces down again.
 */
package com.cylara.acsdk.media.record;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.opengl.GLES11Ext;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkManager;
import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.adapter.CodecAdapter;
import com.cylara.acsdk.core.Clock;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.acsdk.libyuv.FrameConverter;
import com.cylara.acsdk.media.CameraUtils;
import com.cylara.acsdk.media.CommandHandler;
import com.cylara.acsdk.media.FrameWriter;
import com.cylara.acsdk.media.MediaSink;
import com.cylara.acsdk.media.MediaTrack;
import com.cylara.acsdk.media.TouchEventHolder;
import com.cylara.acsdk.media.codec.CodecRecorder;
import com.cylara.acsdk.player.RecordCallback;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.List;

final public class CameraRecorder extends CodecRecorder implements Camera.ErrorCallback, Camera.PreviewCallback, Camera.AutoFocusCallback
{
    /**
     * Null until prepare() opens it and again after stop(), so code using it after stop checks for
     * null first.
     */
    public Camera                          camera;
    public Surface                         previewSurface;
    public RecordCallback        recordCallback;
    public SurfaceTexture           surfaceTexture;
    public SurfaceView                      previewView;
    /**
     * Staging buffer for the raw preview frame, allocated only when a preview frame needs more
     * bytes than an encoder frame; otherwise null.
     */
    public ByteBuffer yuvBuffer;

    public int         cameraId;
    public int         previewWidth;
    public int         previewHeight;
    public int         previewFormat;

    public int         outputWidth;
    public int         outputHeight;
    public int         colorFormat;

    /**
     * Degrees the converter rotates each frame: 270 for the front camera, 90 otherwise, set in
     * prepare().
     */
    public int         yuvRotation;
    /**
     * When true, stop() also releases previewSurface.
     */
    public boolean  surfaceOwned;
    public boolean  continuousFocus;
    /**
     * Finger spacing from the last pinch event, compared with the next move to choose the zoom
     * direction.
     */
    public float    lastPinchDistance;

    public final FrameWriter frameWriter = new FrameWriter();
    public final FrameConverter    yuvConverter = new FrameConverter();

    public CameraRecorder(MediaSink parent)
    {
        // Action handlers are registered and the encoder color format is chosen at construction,
        // before any prepare() call.
        super("CameraRecorder", 2, parent);
        registerActions();
        colorFormat = selectColorFormat("video/avc");;
    }

    @Override
    public void start()
    {
        // A closed recorder ignores start so the camera is not reused after shutdown.
        if(closed) return;
        super.start();
        MediaTrack.startPreview(tag, camera);
        // The writer is opened with the preview dimensions and format because it receives the raw
        // frame before conversion, not the encoder frame.
        frameWriter.open(previewWidth, previewHeight,
                FrameConverter.toLibYuvDest(previewFormat), yuvRotation);
        if (recordCallback != null) {
            recordCallback.onCameraOpened(cameraId, new WeakReference<>(camera));
        }
        // dump stream
        int dumpLength = SdkManager.getInstance().getRecordConfig().dumpLength;
        // Dumping of the encoded stream is enabled only for a positive configured length.
        if(dumpLength > 0) {
            dumper.open("dump.264", dumpLength);
        }
    }

    @Override
    public void stop()
    {
        // The camera is released before the callback is told it closed, and the callback fires
        // only if a camera was open.
        super.stop();
        if(camera != null) {
            MediaTrack.stopPreview(tag, camera);
            MediaTrack.release(tag, camera);
            camera = null;
            if(recordCallback != null) {
                recordCallback.onCameraClosed(cameraId);
            }
        }
        // release surface
        if(surfaceOwned) {
            MediaTrack.release(tag, previewSurface);
        }
        if(surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        frameWriter.close();
        // Dropping the staging buffer makes the next prepare() recompute whether one is needed.
        yuvBuffer = null;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index)
    {
        // Only records the index; the buffer is filled later from a preview frame through
        // fillInputBuffer.
        freeInputBuffers.add(index);
    }

    @Override
    public void fillInputBuffer(int index, ByteBuffer inputBuffer, byte[] input, int length)
    {
        // With no staging buffer the raw frame is copied straight into the codec buffer and the
        // converter writes its output back into that same buffer.
        ByteBuffer resultBuffer = yuvBuffer == null ? inputBuffer : yuvBuffer;
        resultBuffer.clear();
        // flip() sets the limit to length so the writer and converter read exactly the frame
        // bytes.
        resultBuffer.put(input, 0, length).flip();
        frameWriter.write(resultBuffer);
        yuvConverter.convert(resultBuffer, inputBuffer, yuvRotation);
        // do codec input
        frameCounter.increment();
        // Clock.uptimeMillis() is scaled by 1000 because queueInputBuffer takes the presentation
        // time in microseconds.
        long pts = Clock.uptimeMillis() * 1000L;
        codec.queueInputBuffer(index, 0, inputBuffer.limit(), pts, 0);
    }

    @Override
    public boolean prepare()
    {
        try {
            // configureCamera must run first: it sets cameraId and outputWidth/outputHeight, which
            // applyEncoderSettings reads.
            configureCamera(params);
            MediaInfo info = new MediaInfo().readFrom(recordType, params);
            // Settings are read from params, adjusted, then written back so prepareCodec sees the
            // final values.
            applyEncoderSettings(info); info.writeTo(recordType, params);
            params.putInt("colorFormat", colorFormat);
            if(!prepareCodec(params)) {
                return false;
            }
            // create preview surface
            Object target = createPreviewSurface();
            camera = Camera.open(cameraId);
            previewFormat = previewFormatOf(camera);
            // Converter source is the camera's preview layout and destination is the codec's color
            // layout, with preview and output sizes differing in orientation.
            int yuvFormatF = FrameConverter.toLibYuvDest(previewFormat);
            int yuvFormatT = FrameConverter.toLibYuvSource(colorFormat);
            // prepare converter
            yuvConverter.setSource(yuvFormatF, previewWidth, previewHeight);
            yuvConverter.setDestination(yuvFormatT, outputWidth, outputHeight);
            // prepare rotation
            yuvRotation = isFrontCamera(cameraId) ? 270 : 90;
            Log.info(tag, "YUVHelper: %s(%dx%d) -> %s(%dx%d) yuvRotation: %d",
                    LibYUV.formatName(yuvFormatF), previewWidth, previewHeight,
                    LibYUV.formatName(yuvFormatT), outputWidth, outputHeight, yuvRotation);
            // get camera parameters
            Camera.Parameters cameraParameters = camera.getParameters();
            cameraParameters.setPreviewFormat(previewFormat);
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            // The old camera API takes frame rates multiplied by 1000, so 15 fps becomes the fixed
            // range 15000 to 15000.
            cameraParameters.setPreviewFpsRange(info.fps * 1000, info.fps * 1000);
            // add buffer to callback
            if(surfaceTexture != null) {
                int size = LibYUV.bufferSize(previewWidth, previewHeight);
                camera.addCallbackBuffer(new byte[size]);
                camera.setPreviewCallbackWithBuffer(this);
                camera.setPreviewTexture(surfaceTexture);
            } else {
                // With a SurfaceView, frame callbacks are registered only if a view is bound, and
                // the display target is set separately.
                if(previewView != null) {
                    int size = LibYUV.bufferSize(previewWidth, previewHeight);
                    camera.addCallbackBuffer(new byte[size]);
                    camera.setPreviewCallbackWithBuffer(this);
                }
                if(target instanceof SurfaceHolder) {
                    camera.setPreviewDisplay((SurfaceHolder) target);
                } else if(target instanceof SurfaceTexture) {
                    camera.setPreviewTexture((SurfaceTexture) target);
                }
            }
            // set focus mode on the back camera
            if(!isFrontCamera(cameraId)) {
                String focusMode = CameraUtils.preferFocusMode(camera, continuousFocus);
                if(!focusMode.isEmpty()) {
                    cameraParameters.setFocusMode(focusMode);
                }
            }
            // All parameter changes above are applied in this one call.
            camera.setParameters(cameraParameters);
            camera.setErrorCallback(this);
            // apply rotation
            int cameraRotation = CameraUtils.displayOrientation(ContextHolder.get(), cameraId);
            camera.setDisplayOrientation(cameraRotation);
            // set codec options by sdk setting
            CodecAdapter adapter = CodecAdapter.getInstance();
            // Per-camera codec options are applied last, after the camera is configured, then the
            // base class finishes preparation.
            adapter.applyCodecOptions(cameraId, info);
            return super.prepare();
        } catch (Exception e) {
            Log.info(tag, e.toString());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setConference(boolean conference) {
        if(this.conference != conference) {
            super.setConference(conference);
            // Only a real change posts message 106, with arg1 1 for true and 0 for false, which
            // handleMessage passes to setPreviewEnabled.
            Message msg = Message.obtain(null, 106, conference ? 1 : 0, 0);
            postMessage(msg);
        }
    }

    @Override
    public void release()
    {
        super.release();
        // Detaches the surface callback from any bound view after the base release.
        bindView(null);
    }

    @Override
    public void recreateCodec()
    {
        // The recorder is stopped before the codec is released and a new encoder is created for
        // the same MIME type, then commands 100 and 102 are sent.
        stop();
        Log.info(tag, "re-create MediaCodec");
        MediaTrack.release(tag, codec);
        codec = MediaTrack.createEncoder(getMimeType());
        sendCommand(100);
        sendCommand(102);
    }

    @Override
    public void setParams(Bundle params)
    {
        super.setParams(params);
        // Passes recordType and tag to native code after the base class has taken the new params.
        AcsConfigEx.nativeSetRecordType(recordType, tag);
    }

    private void configureCamera(Bundle params) {
        int requestedId = params.getInt("cameraId");
        // The requested id may be replaced by a preferred one, and the chosen id is written back
        // into params.
        cameraId = CameraUtils.preferCameraId(requestedId);
        Log.info(tag, "preferCameraId(" + requestedId + ") = " + cameraId);
        // replace
        params.putInt("cameraId", cameraId);
        // get width and height for camera
        int w = params.getInt("width");
        int h = params.getInt("height");
        SdkConfig.RecordConfig c = SdkManager.getInstance().getRecordConfig();
        // use the configured preview size of the selected camera, if any
        if(isFrontCamera(cameraId))
        {
            // A configured preview size is used only when both dimensions are positive; otherwise
            // width and height from params stay.
            if(c.frontPreviewSize.x > 0 && c.frontPreviewSize.y > 0) {
                w = c.frontPreviewSize.x;
                h = c.frontPreviewSize.y;
                Log.info(tag, "frontPreviewSize=" + w + "," + h);
            }
        }
        else
        {
            if(c.backPreviewSize.x > 0 && c.backPreviewSize.y > 0) {
                w = c.backPreviewSize.x;
                h = c.backPreviewSize.y;
                Log.info(tag, "backPreviewSize=" + w + "," + h);
            }
        }
        continuousFocus = c.continuousFocus;
        // The preview is always requested landscape: w=720, h=1280 asks for 1280x720, which
        // preferPreviewSize may then change to a supported size.
        previewWidth    = Math.max(w, h);
        previewHeight   = Math.min(w, h);
        int[] size = CameraUtils.preferPreviewSize(cameraId, previewWidth, previewHeight);
        Log.info(tag, "preferPreviewSize(%dx%d) = %dx%d",
                previewWidth, previewHeight, size[0], size[1]);
        previewWidth = size[0];
        previewHeight = size[1];
        // Output size uses the requested w and h, not the adjusted preview size: 720 and 1280 give
        // 720x1280 in portrait mode and 1280x720 otherwise.
        outputWidth = c.portrait ? Math.min(w, h) : Math.max(w, h);outputHeight = c.portrait ? Math.max(w, h) : Math.min(w, h);
        // calculate required size and create buffer
        int i1 = LibYUV.bufferSize(previewWidth, previewHeight);
        int i2 = LibYUV.bufferSize(outputWidth, outputHeight);
        // The staging buffer exists only when preview frames are larger than output frames, for
        // example when a 1920x1080 preview is encoded at 1280x720.
        yuvBuffer = i1 > i2 ? ByteBuffer.allocateDirect(i1) : null;
        Log.info(tag, "i1=" + i1 + ", i2=" + i2 + ", yuvBuffer=" + yuvBuffer);
    }

    private void applyEncoderSettings(MediaInfo info) {
        SdkConfig.RecordConfig c = SdkManager.getInstance().getRecordConfig();
        // A positive configured fps wins; otherwise the requested fps stays, defaulting to 15 if
        // not positive, and preferFps may then adjust it for the camera.
        if(c.fps > 0) {
            info.fps = c.fps;
        }
        if(info.fps <= 0) {
            info.fps = 15;
        }
        info.fps = CameraUtils.preferFps(cameraId, info.fps);
        if(c.bitrate > 0) {
            info.bitrate = c.bitrate;
        }
        // Bitrate follows the same rule, defaulting to 1200, and the key frame interval defaults
        // to 3.
        if(info.bitrate <= 0) {
            info.bitrate = 1200;
        }
        if(info.iframeInterval <= 0) {
            info.iframeInterval = 3;
        }
        // The encoder is told the output size computed in configureCamera.
        info.width = outputWidth;
        info.height = outputHeight;
        info.codec = 31;
    }

    private Object createPreviewSurface() {
        // surface input is not supported for camera frames
        if(colorFormat == CodecCapabilities.COLOR_FormatSurface) {
            // Preview frames arrive as byte arrays, so an encoder that only accepts surface input
            // cannot be fed.
            throw new RuntimeException("Unsupported operation");
        }
        // use surface view as preview target
        if(previewView != null) {
            Log.info(tag, "[createPreviewSurface] = previewView");
            return previewView.getHolder();
        }
        // Kept in the field so stop() can release it and prepare() can take the callback buffer
        // path.
        surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        Log.info(tag, "[createPreviewSurface] = surfaceTexture");
        return surfaceTexture;
    }

    private void registerActions()
    {
        /**
         * request iframe on demand
         */
        actions.put("reqIframe", new CommandHandler()
        {
            @Override
            public void handle(Object var) {
                // Sends command 105; in handleMessage code 105 calls requestKeyFrame.
                sendCommand(105);
            }
        });
        /**
         * update camera surface view
         */
        actions.put("bindCameraView", new CommandHandler()
        {
            @Override
            public void handle(Object var)
            {
                // The view goes to message 104 so bindView runs on the handler thread.
                Message msg = Message.obtain(null, 104, var);
                postMessage(msg);
            }
        });
        /**
         * forward a key event
         */
        actions.put("onKey", new CommandHandler()
        {
            @Override
            public void handle(Object var)
            {
                // Objects that are not a KeyEvent are silently dropped.
                if(var instanceof KeyEvent) {
                    postMessage(Message.obtain(null, 107, var));
                }
            }
        });
        /**
         * forward a touch event
         */
        actions.put("onTouch", new CommandHandler()
        {
            @Override
            public void handle(Object var)
            {
                // Only TouchEventHolder objects are forwarded, as message 108.
                if(var instanceof TouchEventHolder) {
                    postMessage(Message.obtain(null, 108, var));
                }
            }
        });
        /**
         * set record callback
         */
        actions.put("setRecordCallback", new CommandHandler() {
            @Override
            public void handle(Object callback) {
                if(callback instanceof RecordCallback) {
                    // Replaces any earlier callback; non-RecordCallback values leave it unchanged.
                    CameraRecorder.this.recordCallback = (RecordCallback) callback;
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Known codes are handled here, and every message, handled or not, is still passed to the
        // base class.
        switch (msg.what)
        {
            case 107:
                handleKey((KeyEvent) msg.obj);
                break;
            case 105:
                requestKeyFrame();
                break;
            case 104:
                bindView((View) msg.obj);
                break;
            case 108:
                handleTouch((TouchEventHolder) msg.obj);
                break;
            case 106:
                setPreviewEnabled(msg.arg1 != 0);
                break;
        }
        return super.handleMessage(msg);
    }

    private void setPreviewEnabled(boolean enabled) {
        if(camera != null) {
            // True stops preview and the codec; false schedules command 103 after 100 ms. Both do
            // nothing when no camera is open.
            if(enabled) {
                MediaTrack.stopPreview(tag, camera);
                MediaTrack.stop(tag, codec);
            } else {
                sendCommandDelayed(103, 100L);
            }
        }
    }

    private void bindView(View var)
    {
        // A different SurfaceView first unbinds the old one, then registers the holder callback
        // and sends command 103; the same view does nothing.
        if(var instanceof SurfaceView) {
            // add holder callback
            if(var != previewView) {
                bindView(null);
                previewView = (SurfaceView) var;
                previewView.getHolder().addCallback(surfaceCallback);
                sendCommand(103);
            }
        } else if(previewView != null) {
            previewView.getHolder().removeCallback(surfaceCallback);
            previewView = null;
        }
    }

    private void handleKey(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Key code 1000 passes true to zoom and 1001 passes false, the same flags a spreading and
        // a closing pinch use; other keys are ignored.
        if(keyCode == 1000) {
            CameraUtils.zoom(camera, true);
        } else if(keyCode == 1001) {
            CameraUtils.zoom(camera, false);
        }
    }

    private void handleTouch(TouchEventHolder touch)
    {
        // Touch input is ignored on the front camera.
        if(isFrontCamera(cameraId)) { return; }
        try {
            // One finger triggers focus at the touched point: any running autofocus is cancelled,
            // touch focus parameters are applied, and onAutoFocus runs when it ends.
            if(touch.event.getPointerCount() == 1)
            {
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                Camera.Parameters ps = CameraUtils.touchFocusParameters(touch.view, touch.event, parameters);
                camera.setParameters(ps);
                camera.autoFocus(CameraRecorder.this);
            }
            else
            {
                switch(touch.event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        lastPinchDistance = CameraUtils.fingerSpacing(touch.event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        float newDistance = CameraUtils.fingerSpacing(touch.event);

                        // Spacing going from 200 to 230 passes true to zoom, from 230 to 200
                        // passes false, and equal spacing does nothing.
                        if(newDistance > lastPinchDistance) {
                            CameraUtils.zoom(camera, true);
                        } else if(newDistance < lastPinchDistance) {
                            CameraUtils.zoom(camera, false);
                        }

                        lastPinchDistance = newDistance;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        } finally {
            // The holder is recycled even when handling throws.
            touch.recycle();
        }
    }

    public static boolean isFrontCamera(int cameraId)
    {
        // Compares the camera id, not its facing, with the front facing constant.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static int previewFormatOf(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> supported = parameters.getSupportedPreviewFormats();
        // Returns the first YV12 or NV21 in the camera's supported list order, and throws if
        // neither is listed.
        for(Integer format : supported) {
            if(format == ImageFormat.YV12 || format == ImageFormat.NV21) {
                return format;
            }
        }
        throw new RuntimeException("Preview format not found");
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        try {
            // Frames while paused are dropped but their buffer is still returned.
            if(!paused) {
                if(asyncMode) {
                    queueFrameAsync(data, data.length);
                } else {
                    encodeFrame(data, data.length);
                }
            }
        } catch (Exception e) {
            Log.error(tag, e.toString());
            e.printStackTrace();
        } finally {
            // Returning the buffer in finally keeps the only callback buffer in use; without it no
            // further preview frames would arrive.
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.error(tag, "[Camera.onError] error=" + error);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        Camera.Parameters parameters = camera.getParameters();
        // After a touch focus ends, the preferred focus mode is restored if one is returned.
        String focusMode = CameraUtils.preferFocusMode(camera, continuousFocus);
        if(!focusMode.isEmpty()) {
            parameters.setFocusMode(focusMode);
            camera.setParameters(parameters);
        }
        Log.info(tag, "onAutoFocus=" + success + ", currentFocusMode=" + parameters.getFocusMode());
    }

    /*********************************************************************
     *
     *                                               SurfaceHolder.Callback
     *
     ********************************************************************/
    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Creating and destroying the surface both send command 103, while size changes are
            // ignored.
            sendCommand(103);
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            sendCommand(103);
        }
    };
}
