/*
 * Blurs bitmaps with RenderScript's intrinsic blur and captures a view's on-screen pixels so they
 * can be blurred. captureScreenshot copies the view's window region into a new bitmap with
 * PixelCopy and hands it to a listener on the main thread. captureBlurredScreenshot wraps that
 * listener, blurs the copy through blurBitmap and passes the result on, or null when the copy
 * failed. blur and blurScreenshot forward to those two methods.
 */
package com.zallevan.client.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.cylara.utils.Log;

public class BlurHelper {
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, float scale) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaledBitmap = bitmap;
        // Only a scale strictly between 0 and 1 downsamples first, so 1080x1920 at 0.25 becomes
        // 270x480; any other scale blurs at full size, and the result keeps the downsampled size.
        if (scale < 1 && scale > 0) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), false);
        }
        RenderScript rs = RenderScript.create(context);
        final Allocation input = Allocation.createFromBitmap(rs, scaledBitmap);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        // U8_4 is four 8-bit channels per pixel, matching an ARGB_8888 allocation.
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        script.setInput(input);
        // The intrinsic accepts radii in (0, 25]; a radius outside that range skips the call and
        // the script keeps its default radius.
        if (radius > 0 && radius <= 25) {
            script.setRadius(radius);
        }
        script.forEach(output);

        Bitmap resultBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        output.copyTo(resultBitmap);

        // All RenderScript objects are destroyed once the output is copied out.
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();

        /* 释放中间缩放的bitmap */
        if (scaledBitmap != bitmap && scaledBitmap != resultBitmap) {
            // Only the intermediate copy made here is recycled, never the caller's input.
            scaledBitmap.recycle();
        }

        return resultBitmap;
    }

    public interface BlurScreenshotListener {
        void onScreenshot(Bitmap bitmap);
    }


    public static void captureBlurredScreenshot(Activity activity, View view, float radius, float scale, BlurScreenshotListener listener) {
        captureScreenshot(activity, view, new BlurScreenshotListener() {
            @Override
            public void onScreenshot(Bitmap bitmap) {
                if (bitmap != null) {
                    Bitmap blurPB = blurBitmap(activity, bitmap, radius, scale);
                    if (listener != null) {
                        listener.onScreenshot(blurPB);
                    }
                } else {
                    if (listener != null) {
                        listener.onScreenshot(null);
                    }
                }
            }
        });
    }

    public static void captureScreenshot(Activity activity, View view, BlurScreenshotListener listener) {
        try {
            Window window = activity.getWindow();
            // The bitmap is sized to the view, so a view not yet laid out has zero width or height
            // and createBitmap throws; the catch prints the error and the listener is not called.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // PixelCopy needs API 26; below that no copy is requested and the listener is never
            // called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The source rectangle is the view's bounds in window coordinates, and the result
                // callback is delivered on the main looper.
                PixelCopy.request(window,
                        new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()),
                        bitmap,
                        copyResult -> {
                            Log.info("BlurHelper", "onPixelCopyFinished " + copyResult);
                            if (copyResult == PixelCopy.SUCCESS) {
                                if (listener != null) {
                                    listener.onScreenshot(bitmap);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onScreenshot(null);
                                }
                            }
                        },
                        new Handler(Looper.getMainLooper())
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap blur(Context context, Bitmap bitmap, float radius, float scale) {
        return blurBitmap(context, bitmap, radius, scale);
    }

    public static void blurScreenshot(Activity activity, View view, float radius, float scale, BlurScreenshotListener listener) {
        captureBlurredScreenshot(activity, view, radius, scale, listener);
    }
}
