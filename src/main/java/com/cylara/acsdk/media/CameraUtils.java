package com.cylara.acsdk.media;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** Camera choices for the uplink: which camera, preview size, frame rate, focus, zoom, and the device's cameras. */
public final class CameraUtils {
    private CameraUtils() {
    }

    public static boolean isFront(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The requested camera when the device has it, else the first one. */
    public static int preferCameraId(int requested) {
        return requested >= 0 && requested < Camera.getNumberOfCameras() ? requested : 0;
    }

    private static Camera.Parameters parameters(int cameraId) {
        Camera camera = Camera.open(cameraId);
        try {
            return camera.getParameters();
        } finally {
            camera.release();
        }
    }

    /** The supported preview size closest in area to {@code width x height}. */
    public static int[] preferPreviewSize(int cameraId, int width, int height) {
        List<Camera.Size> sizes = parameters(cameraId).getSupportedPreviewSizes();
        int[] best = {width, height};
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes == null ? Collections.<Camera.Size>emptyList() : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) width * height)
                    + Math.abs(s.width - width) + Math.abs(s.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = new int[]{s.width, s.height};
            }
        }
        return best;
    }

    /** {@code fps} held inside the camera's supported frame rates. */
    public static int preferFps(int cameraId, int fps) {
        List<Integer> rates = parameters(cameraId).getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty() || rates.contains(fps)) {
            return fps;
        }
        int best = rates.get(0);
        for (int r : rates) {
            if (Math.abs(r - fps) < Math.abs(best - fps)) {
                best = r;
            }
        }
        return best;
    }

    /** Continuous video focus when asked for and supported, else auto focus, else "" (fixed focus). */
    public static String preferFocusMode(Camera camera, boolean continuous) {
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        if (modes == null) {
            return "";
        }
        if (continuous && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }
        return modes.contains(Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO : "";
    }

    /** The preview rotation that shows the camera upright on the current display. */
    public static int displayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /** One zoom step in or out, within the camera's range. */
    public static void zoom(Camera camera, boolean in) {
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        int zoom = Math.max(0, Math.min(p.getMaxZoom(), p.getZoom() + (in ? 1 : -1)));
        if (zoom != p.getZoom()) {
            p.setZoom(zoom);
            camera.setParameters(p);
        }
    }

    public static float fingerSpacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** Auto focus on the touched point: a focus area in the camera's -1000..1000 space. */
    public static Camera.Parameters touchFocusParameters(View view, MotionEvent event, Camera.Parameters parameters) {
        int x = (int) (event.getX() / Math.max(1, view.getWidth()) * 2000 - 1000);
        int y = (int) (event.getY() / Math.max(1, view.getHeight()) * 2000 - 1000);
        Rect area = new Rect(Math.max(-1000, x - 100), Math.max(-1000, y - 100),
                Math.min(1000, x + 100), Math.min(1000, y + 100));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
        }
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return parameters;
    }

    /** The device's cameras for the cloud phone: {"cameras":[{id, facing, orientation}]}, null without any. */
    public static JSONObject getCameraJson() {
        try {
            int n = Camera.getNumberOfCameras();
            if (n <= 0) {
                return null;
            }
            JSONArray cameras = new JSONArray();
            for (int i = 0; i < n; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                cameras.put(new JSONObject().put("id", i)
                        .put("facing", info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                        .put("orientation", info.orientation));
            }
            return new JSONObject().put("cameras", cameras);
        } catch (Exception e) {
            return null;
        }
    }
}
