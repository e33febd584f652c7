package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the old support library's ActivityCompat (Google's Maven only, not served here): the two calls the
 * channel SDK makes, answered by the framework (API 23+).
 */
public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
