package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the old support library's {@code ActivityCompat} (com.android.support:support-compat, Google's
 * repository only): the permission calls of the channel SDK and com.web, on the framework's own methods (API 23 and up).
 */
public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
