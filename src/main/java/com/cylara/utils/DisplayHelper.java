package com.cylara.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/** The device display's sizes: the base (physical) size and the initial size of the default display. */
public final class DisplayHelper {
    private DisplayHelper() {
    }

    private static Display display() {
        WindowManager wm = (WindowManager) ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static Point getBaseDisplaySize() {
        Point size = new Point();
        display().getRealSize(size);
        return size;
    }

    public static Point getInitialDisplaySize() {
        Display.Mode mode = display().getMode();
        return new Point(mode.getPhysicalWidth(), mode.getPhysicalHeight());
    }
}
