/*
 * Keeps a static registry of activities keyed by class, one per class, so callers can finish them
 * all at once or ask whether one is still alive. Entries stay until remove or finishAll drops
 * them, so the map holds a strong reference to each registered activity until then.
 */
package com.sq.base;

import android.app.Activity;

import com.sq.base.pub.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityCollector {

    /**
     * Insertion order is kept, so finishAll walks activities oldest first; a second add for the
     * same class replaces the earlier entry.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static void finishAll() {
        Log.d("ActivityCollector", " removeAllActivity ");
        if (null != activities && activities.size() > 0) {
            Iterator<Map.Entry<Class<?>, Activity>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().getValue();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Cleared after finishing, so later isExist calls return false even before each activity's
        // onDestroy runs.
        activities.clear();
    }

    public static void remove(Activity activity) {
        Log.d("ActivityCollector", " removeActivity ");
        // Removes only when this exact instance is registered, so an older instance whose class
        // was later re-added leaves the newer entry alone.
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public static void add(Activity activity, Class<?> clz) {
        Log.d("ActivityCollector", " addActivity ");
        activities.put(clz, activity);
    }

    /**
     * An activity counts as existing only when it is registered, not finishing and not yet
     * destroyed.
     */
    public static <T extends Activity> boolean isExist(Class<T> clz) {
        boolean isExist;
        Activity activity = activities.get(clz);
        if (activity == null) {
            isExist = false;
        } else if (activity.isFinishing()) {
            isExist = false;
        } else {
            isExist = !activity.isDestroyed();
        }
        Log.d("ActivityCollector", " isActivityExist " + " " + isExist);
        return isExist;
    }
}
