package com.sq.sdk.cloudgame;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.sq.base.ActivityCollector;
import com.sq.base.pub.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud game SDK's helpers: sizes, the system bars, toasts, the top activity and the host messages.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    public static void hideSystemUi(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void showToast(Context context, String text) {
        ToastUtil.show(context, text);
    }

    /** The last SDK activity still showing, or null. */
    public static Context getTopContext() {
        List<Activity> activities = new ArrayList<>(ActivityCollector.activities.values());
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The message handed to the host's listener: {"action", "status", "message"[, "data"]}. */
    public static String buildMessage(String action, int status, String message, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("status", status);
            json.put("message", message);
            json.putOpt("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
