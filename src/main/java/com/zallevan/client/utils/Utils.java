/*
 * Static helpers for the client's player and session code: screen-aspect classification, localized
 * message lookup from JSON tables, device identifiers, file and bundle utilities, and a
 * backup-restore download task. Several helpers keep process-wide state in static fields, so their
 * results depend on earlier calls. That state covers the cached device id, MAC address and public
 * IP with their retry counters, the HEVC probe result, the aspect override and the four locale
 * tables. Localized text flows from the set*Config setters through getCnString or getEnString,
 * chosen by locale in getLocalizedString, and formatMessage appends the code. Aspect codes flow
 * from getSupportAspect through calRealSupportAspect and getAspect into getAspectRatio, and the
 * block at the end forwards other names to these helpers.
 */
package com.zallevan.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.exception.AcsPlayerException;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.player.PlayerManager;
import com.zallevan.client.player.DialogHelper;
import com.zallevan.client.player.TipDialog;
import com.zallevan.client.queue.QueueManager;
import com.zallevan.client.request.IRequest;
import com.zallevan.client.request.RequestFactory;
import com.zallevan.client.widget.BlurHelper;
import com.cylara.acsdk.AcsContext;
import com.cylara.acsdk.adapter.AdapterConfig;
import com.cylara.acsdk.adapter.AudioAdapter;
import com.cylara.acsdk.widget.PlayerFragment;
import com.cylara.https.HttpHelper;
import com.cylara.utils.BSLog;
import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.cylara.utils.ThreadPoolManager;
import com.galravex.cloudphone.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String TAG = "Utils";
    /**
     * Null until supportHevcDecode first runs; afterwards it holds the probe result, and later
     * calls read it instead of probing again.
     */
    public static AtomicBoolean hevcSupported;
    /**
     * The one confirm dialog showConfirmDialog keeps; a new call dismisses it if it is still
     * showing before replacing it.
     */
    public static TipDialog confirmDialog;
    /**
     * Aspect code forced by setAspectSpecify; 0 or any negative value lets getAspect measure the
     * screen instead, and resetState puts it back to 0.
     */
    public static int aspectSpecify;

    /**
     * Count lookups attempted while the cached value is still empty; the check runs before the
     * increment, so each getter asks its source at most six times before giving up.
     */
    public static int deviceIdRetryCount = 0;
    public static int macRetryCount = 0;
    /**
     * Cached results; empty means not found yet, and a non-empty value is returned without any
     * further lookup.
     */
    public static String deviceId = "";
    public static String macAddress = "";
    /**
     * Filled in by the background request that getPublicIp starts; null until that request stores
     * a value.
     */
    public static String publicIp;

    /**
     * Localized string tables, each expected to hold a "server" and a "client" object; a
     * non-default table takes precedence when set, and its default partner is consulted only while
     * it is null.
     */
    public static JSONObject defaultCnConfig;
    public static JSONObject defaultEnConfig;
    public static JSONObject cnConfig;
    public static JSONObject enConfig;

    public static boolean isCustomize(Bundle bundle) {
        return bundle.getBoolean("customize", false);

    }

    /**
     * Reads the OS brand through a vendor build class loaded by reflection; where that class or
     * method is absent the lookup throws, which is logged and reported as false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static int getStringResId(Context context, String resName) {
        return getResourceIdByType(context, resName, "string");
    }

    /**
     * Looks in drawable first and falls back to mipmap; 0 means neither type has the name, or the
     * name is empty.
     */
    public static int getResourceId(Context context, String resName) {
        int drawableId = getResourceIdByType(context, resName, "drawable");
        if (drawableId == 0){
            drawableId = getResourceIdByType(context, resName, "mipmap");
        }

        return drawableId;
    }

    /**
     * Empty or null names short-circuit to 0, the same value getIdentifier gives for an unknown
     * name, so callers test one sentinel.
     */
    public static int getResourceIdByType(Context context, String name, String defType) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getDefaultAvatarResId(Context context) {
        return getResourceId(context, "user_default_avatar");
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 10 dp at
     * density 2.75 is 27.5, plus 0.5 is 28.0, giving 28.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static boolean isFastLaunch(Bundle bundle) {
        return bundle.getBoolean("fastLaunch", false);
    }

    /**
     * True only for an access token with no secret key: a bundle with both, or with neither, gives
     * false. Missing keys read as empty strings.
     */
    public static final boolean useAuthToken(Bundle bundle) {
        String accessToken = bundle.getString("accessToken", "");
        String secretKey = bundle.getString("secretKey", "");
        boolean useAuthToken;
        if (!TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(secretKey)) {
            useAuthToken = true;
        } else {
            useAuthToken = false;
        }
        Log.info(TAG, " useAuthToken = " + useAuthToken);
        return useAuthToken;
    }


    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        return BlurHelper.blur(context, bitmap, radius, 1f);
    }

    /**
     * 获取当前适配的画面宽高比
     *
     * @return
     */
    public static String getAspectRatio() {
        // Codes map 3 to 20:9, 2 to 18:9 and 4 to 1:1; 1 and any other code fall through to 16:9.
        // Code 4 can only come from setAspectSpecify, since getSupportAspect returns only 1, 2 or
        // 3.
        String aspectRatio = "16:9";

        int supportAspect = Utils.getAspect();

        if (3 == supportAspect) {
            aspectRatio = "20:9";
        } else if (2 == supportAspect) {
            aspectRatio = "18:9";
        } else if (4 == supportAspect) {
            aspectRatio = "1:1";
        }

        return aspectRatio;
    }

    /**
     * 将Drawable转化为Bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        // A BitmapDrawable's own bitmap is returned as is, so changes made to the result also show
        // in that drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            // Drawables with no intrinsic size, such as a plain color, report -1, which
            // createBitmap rejects; that exception is logged and null is returned.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // Bounds set to the full canvas make the drawable scale to fill the bitmap it is drawn
            // into.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Empty keys are ignored, so a blank value never replaces a key already handed to HttpHelper.
     */
    public static void setSecretKey(String secretKey) {
        if (!TextUtils.isEmpty(secretKey)) {
            Log.info(TAG, "===========setSecretKey=========");
            HttpHelper.setSecretKey(secretKey);
        }

    }

    public static HttpHelper.DownloadResult downloadFile(String downloadUrl,
                                                         String targetPath,
                                                         Map<String, String> params) {
        return HttpHelper.download(downloadUrl, 10000, new File(targetPath), params);
    }

    public static String getAppIdentifier() {
        return AdapterConfig.getAppIdentifier();
    }

    public static void setCnConfig(String config) {
        try {
            // An empty string clears the table so getCnString falls back to defaultCnConfig;
            // malformed JSON is logged and leaves the previous table in place.
            cnConfig = TextUtils.isEmpty(config) ? null : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultCnConfig(String config) {
        try {
            // Unlike setCnConfig, an empty string gives an empty object instead of null, so the
            // default table stays non-null; lookups on it find no section and return the caller's
            // default message.
            defaultCnConfig = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setEnConfig(String config) {
        try {
            enConfig = TextUtils.isEmpty(config) ? null : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultEnConfig(String config) {
        try {
            defaultEnConfig = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolution order is cnConfig if set, else defaultCnConfig, else defaultMessage. Only the
     * first non-null table is searched: if it lacks the chosen section, optJSONObject returns
     * null, the optString call throws, and the catch returns defaultMessage without trying the
     * default table.
     */
    public static String getCnString(String key,
                                     String defaultMessage,
                                     boolean isServer) {
        JSONObject locale;
        if (cnConfig != null) {
            try {
                // isServer picks the "server" section, otherwise "client"; optString returns
                // defaultMessage for a missing key, so the fallback also holds key by key.
                locale = isServer ? cnConfig.optJSONObject("server") :
                        cnConfig.optJSONObject("client");
                return locale.optString(key, defaultMessage);
            } catch (final Exception e) {
                Log.info(TAG, "======= escapeCNString mI18MemberCNConfig return defaultMessage ======" + defaultMessage);
                return defaultMessage;
            }
        }

        if (defaultCnConfig != null) {
            try {
                locale = isServer ? defaultCnConfig.optJSONObject("server") :
                        defaultCnConfig.optJSONObject("client");
                return locale.optString(key, defaultMessage);
            } catch (final Exception e) {
                Log.info(TAG, "======= escapeCNString  mDefaultI18CNConfig return defaultMessage ======" + defaultMessage);
                return defaultMessage;
            }
        }

        return defaultMessage;
    }

    /**
     * Same lookup as getCnString over enConfig and defaultEnConfig, with the same rule that a
     * non-null but incomplete first table ends the search.
     */
    public static String getEnString(String key, String defaultMessage, boolean isServer) {
        JSONObject locale;

        if (enConfig != null) {
            try {
                locale = isServer ? enConfig.optJSONObject("server") :
                        enConfig.optJSONObject("client");
                return locale.optString(key, defaultMessage);

            } catch (final Exception e) {
                Log.info(TAG, "======= escapeENString return defaultMessage ======"
                        + defaultMessage);

                return defaultMessage;
            }
        }

        if (defaultEnConfig != null) {
            try {
                locale = isServer ? defaultEnConfig.optJSONObject("server") :
                        defaultEnConfig.optJSONObject("client");
                return locale.optString(key, defaultMessage);

            } catch (final Exception e) {

                Log.info(TAG, "======= escapeENString return defaultMessage ======"
                        + defaultMessage);

                return defaultMessage;
            }
        }

        return defaultMessage;
    }

    public static boolean isEnglishLocale() {
        // Only a language code of exactly "en" selects the English tables; every other locale uses
        // the Chinese ones.
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static String getLocalizedString(String key, String defaultMessage) {

        return getLocalizedString(key, defaultMessage, false);
    }

    /**
     * Numeric keys become their decimal text, so error code 1001 is looked up as "1001".
     */
    public static String getLocalizedString(int key, String defaultMessage) {

        return getLocalizedString(String.valueOf(key), defaultMessage);
    }

    public static String getLocalizedString(String key,
                                            String defaultMessage,
                                            boolean isServer) {
        if (isEnglishLocale()) {
            return getEnString(key, defaultMessage, isServer);
        }

        return getCnString(key, defaultMessage, isServer);
    }

    /**
     * @param context
     * @return -1代表失败，其他为正常
     */
    public static int getScreenWidth(Context context) {

        // A null context gives -1 instead of a width; otherwise the real display size from
        // getDisplayMetrics is returned.
        if (context == null) {

            return -1;
        }

        DisplayMetrics dm = getDisplayMetrics(context);

        return dm.widthPixels;
    }

    /**
     * @param context
     * @return -1代表失败，其他为正常
     */
    public static int getScreenHeight(Context context) {

        if (context == null) {

            return -1;
        }

        DisplayMetrics dm = getDisplayMetrics(context);

        return dm.heightPixels;
    }

    /**
     * Fills a fresh DisplayMetrics by calling Display.getRealMetrics through reflection; if that
     * call fails the exception is logged and the metrics come back with zero width and height,
     * which callers receive unchanged.
     */
    public static final DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return metrics;
    }

    // 获取PlayerFragment
    public static PlayerFragment getPlayerFragment() {
        // Reads QueueManager's private playerFragment field by reflection; a missing field or an
        // access failure is logged and gives null, as does a field that is still unset.
        PlayerFragment playerFragment = null;
        try {
            Field storageField = QueueManager.getInstance().getClass().getDeclaredField("playerFragment");
            storageField.setAccessible(true);
            playerFragment = (PlayerFragment) storageField.get(QueueManager.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerFragment;
    }

    public static Bundle getRequestBundle() {
        // Returns a shallow copy of the current request's bundle, so keys put into or removed from
        // the result never reach the request, while nested objects are still shared.
        return new Bundle(RequestFactory.getRequest().getBundle());

    }

    public static SharedPreferences getPlayConfigPreferences() {
        Context context = ContextHolder.getContext();
        // The preference file is named after the package plus ".playConfig"; ContextHolder must
        // already hold a context, because it is used without a null check.
        return context.getSharedPreferences(context.getPackageName() + ".playConfig", Context.MODE_PRIVATE);
    }

    /**
     * Classifies the full real screen size through getSupportAspect; with no context held it
     * returns 1, the 16:9 code.
     */
    public static int calRealSupportAspect() {
        Context appContext = ContextHolder.getContext();
        if (null != appContext) {
            int screenWidth = Utils.getScreenWidth(appContext);
            int screenHeight = Utils.getScreenHeight(appContext);
            appContext.getResources().getDisplayMetrics();
            return Utils.getSupportAspect(screenWidth, screenHeight);
        } else {
            Log.info(TAG, " appContext is null , return default aspect");
            return 1;
        }
    }

    /**
     * 计算去除指定高度后的画面宽高比
     *
     * @param screenOrientation
     * @param height
     * @return int 返回宽高比
     */
    public static int calRealSupportAspect(int screenOrientation, int height) {
        Context appContext = ContextHolder.getContext();
        if (null != appContext) {
            int screenWidth = Utils.getScreenWidth(appContext);
            int screenHeight = Utils.getScreenHeight(appContext);

            // In portrait the height is taken off the longer side, in landscape off the shorter
            // side. Example: portrait 1080x2400 minus 200 gives 1080x2200, ratio 2.04, code 2;
            // landscape 2400x1080 minus 200 gives 2400x880, ratio 2.73, code 3.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

                if (screenHeight > screenWidth) {

                    screenHeight = screenHeight - height;

                } else {
                    screenWidth = screenWidth - height;
                }

            } else {

                if (screenHeight < screenWidth) {
                    screenHeight = screenHeight - height;

                } else {
                    screenWidth = screenWidth - height;
                }
            }

            appContext.getResources().getDisplayMetrics();
            int aspect = Utils.getSupportAspect(screenWidth, screenHeight);
            return aspect;
        } else {
            Log.info(TAG, " appContext is null , return default aspect");
            return 1;
        }
    }

    public static int getSupportAspect(int screenWidth, int screenHeight) {
        float shortSide = Math.min(screenWidth, screenHeight);
        // The ratio of long side to short side ignores orientation. Example: 2400x1080 gives
        // 2.2222223, meets the 20:9 bound and yields 3; 2340x1080 gives 2.17 and yields 2. A zero
        // short side gives Infinity and so 3, while zero for both sides gives NaN, which fails
        // every test and yields 1.
        float scale = Math.max(screenWidth, screenHeight) / shortSide;
        android.util.Log.i(TAG, "screenWidth=" + screenWidth + "   screenHeight==" + screenHeight + "   scale==" + scale);
        int aspect;
        // 20:9 及以上为 3，16:9 与 20:9 之间为 2，其余为 1
        if (scale >= 2.2222223F) {
            aspect = 3;
        } else if (scale > 1.7777778F && scale < 2.2222223F) {
            aspect = 2;
        } else {
            aspect = 1;
        }
        android.util.Log.i(TAG, "aspect is  " + aspect);
        return aspect;
    }

    public static void muteVoice(boolean mute) {
        Log.info(TAG, "muteVoice " + mute);
        // Passes mode 2 to AudioAdapter to mute and mode 3 to restore sound.
        if (mute) {
            AudioAdapter.getInstance().setAudioMode(2);
        } else {
            AudioAdapter.getInstance().setAudioMode(3);
        }

    }


    public static int getAspect() {
        // A positive override wins; otherwise the screen is measured again on every call, since
        // nothing is cached here.
        if (aspectSpecify > 0) {
            Log.info(TAG, " use mAspectSpecify " + aspectSpecify + "");
            return aspectSpecify;
        } else {
            return calRealSupportAspect();
        }

    }

    public static void setAspectSpecify(int aspectSpecify) {
        Utils.aspectSpecify = aspectSpecify;
    }

    public static String formatDuration(long durationMill) {
        try {
            String format = "%02d";
            // Each unit comes from the remainder of the larger one. Example: 90061000 ms is 1 day,
            // 1 h, 1 min and 1 s, giving "01  <day label>  01 : 01 : 01"; 5000 ms gives "00 : 00 :
            // 05" with no day part.
            int day = (int) (durationMill / 86400000L);
            int hour = (int) (durationMill % 86400000L / 3600000L);
            int minute = (int) (durationMill % 86400000L % 3600000L / 60000L);
            int sec = (int) (durationMill % 86400000L % 3600000L % 60000L / 1000L);
            Log.info(TAG, "=======sec=========" + sec);
            StringBuffer sb = new StringBuffer();
            // The day part, with its label from the app's string resources, appears only for
            // durations of at least one day.
            if (0 != day) {
                sb.append(String.format("%s  %s  ", String.format(format, day), ContextHolder.getContext().getString(R.string.streamsdk_ui_label_day)));  //拼接天
            }
            return sb.append(String.format("%s : %s : %s", String.format(format, hour), String.format(format, minute), String.format(format, sec))).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as ContextHolder holding no context when the day label is needed,
            // gives an empty string.
            return "";
        }
    }


    /**
     * 获取当前未暂停的activity
     *
     * @return 当前activity
     */
    public static Activity getTopActivity() {

        try {
            // Walks ActivityThread's private activity records by reflection and returns the
            // activity of the first record whose paused flag is false, in the map's iteration
            // order. Returns null when every record is paused or a step fails with one of the five
            // caught exceptions; other runtime exceptions reach the caller.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method m = activityThreadClass.getMethod("currentActivityThread");
            Object currentActivityThread = m.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            @SuppressWarnings("unchecked") Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(currentActivityThread);
            for (Object activityRecord : activities.values()) {

                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        // The result is never null; a null bundle gives an empty object.
        if (bundle == null) {
            return jsonObject;
        }
        // Value types without a branch below, such as Short, Character or Parcelable, and null
        // values, are stored as their String.valueOf text, so a null value becomes the string
        // "null".
        Set<String> keys = bundle.keySet();
        // One try wraps the whole loop: a JSONException, for example from a NaN or infinite
        // double, stops the copy, and the keys written so far are returned.
        try {
            for (String key : keys) {
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    // 递归处理嵌套的Bundle
                    JSONObject nestedObject = bundleToJson((Bundle) value);
                    jsonObject.put(key, nestedObject);
                } else if (value instanceof Integer || value instanceof String || value instanceof Boolean
                        || value instanceof Double || value instanceof Long || value instanceof Float) {
                    // 基本类型直接存入JSONObject
                    jsonObject.put(key, value);
                } else if (value instanceof String[]) {
                    // 处理字符串数组
                    JSONArray jsonArray = new JSONArray();
                    for (String strValue : (String[]) value) {
                        jsonArray.put(strValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof int[]) {
                    // 处理整型数组
                    JSONArray jsonArray = new JSONArray();
                    for (int intValue : (int[]) value) {
                        jsonArray.put(intValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof boolean[]) {
                    // 处理布尔型数组
                    JSONArray jsonArray = new JSONArray();
                    for (boolean boolValue : (boolean[]) value) {
                        jsonArray.put(boolValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof double[]) {
                    // 处理双精度浮点数数组
                    JSONArray jsonArray = new JSONArray();
                    for (double doubleValue : (double[]) value) {
                        jsonArray.put(doubleValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof long[]) {
                    // 处理长整型数组
                    JSONArray jsonArray = new JSONArray();
                    for (long longValue : (long[]) value) {
                        jsonArray.put(longValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else if (value instanceof float[]) {
                    // 处理浮点数数组
                    JSONArray jsonArray = new JSONArray();
                    for (float floatValue : (float[]) value) {
                        jsonArray.put(floatValue);
                    }
                    jsonObject.put(key, jsonArray);
                } else {
                    // 对于其他复杂类型，使用`String.valueOf`获取其字符串表示形式
                    jsonObject.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 展示确认弹窗
     *
     * @param activity
     * @param title
     * @param message
     */
    public static void showConfirmDialog(Activity activity, String title, String message, TipDialog.OnButtonClickListener confirmCall) {
        // Only one dialog is tracked: a visible earlier one is dismissed before the field is
        // replaced, so a second call leaves only the newer dialog on screen.
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }

        // Built with setCancelable(false), a bell icon and a confirm label from the app's
        // resources; confirmCall is handed to TipDialog as the confirm listener.
        confirmDialog = new TipDialog.Builder(activity)
                .setIcon(R.drawable.streamsdk_ic_bell_white)
                .setTitle(title)
                .setMessage(message)
                .setConfirmText(activity.getResources().getString(R.string.streamsdk_dialog_confirm))
                .setOnConfirmListener(confirmCall).setCancelable(false).build();

        //展示确认弹框
        confirmDialog.show();

    }

    public static void setFullScreen(Window window) {
        // The window and its decor view are both null-checked, and any exception from the flag
        // calls is logged, so the method never throws but may stop with only some flags applied.
        if (window == null) {
            return;
        }
        try {
            // FLAG_FULLSCREEN
            window.setFlags(1024, 1024);
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            // 沉浸式隐藏状态栏与导航栏
            decorView.setSystemUiVisibility(5894);
            // 清除 FLAG_NOT_FOCUSABLE，添加 FLAG_TRANSLUCENT_NAVIGATION
            window.clearFlags(8);
            window.addFlags(134217728);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getBlurScreenshot(Activity mActivity, View mScreenshotView,
                                         float blurRadius, float scale,
                                         BlurHelper.BlurScreenshotListener blurScreenshotListener) {

        BlurHelper.blurScreenshot(mActivity, mScreenshotView, blurRadius, scale, blurScreenshotListener);

    }

    public static String getLocation() {
        return LocationHelper.getLocation();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {

        // Empty names give false without a lookup; an unknown package makes getPackageInfo throw,
        // which is logged and reported as false.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    public static String getDeviceId() {

        try {
            // A non-empty cached id returns at once. Otherwise the provider is asked again, up to
            // six times across calls; after that the cached value, possibly empty, is returned
            // with no lookup. An exception from the provider gives "" and still uses up an
            // attempt.
            if (!TextUtils.isEmpty(deviceId)) {
                Log.info(TAG, "return mac address");
                return deviceId;
            }
            if (deviceIdRetryCount > 5) {
                return deviceId;
            }
            deviceIdRetryCount += 1;
            String deviceUniqueIdentifier = AcsContext.getDeviceProvider().getDeviceId();
            Log.info(TAG, "deviceId = " + deviceUniqueIdentifier);

            // The provider's answer is cached even when empty, so the next call tries again until
            // the retry limit is reached.
            deviceId = deviceUniqueIdentifier;

            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getMacAddress() {

        try {
            // Same caching as getDeviceId, except that once the attempts run out it returns ""
            // instead of the cached value; each call that gets past the cache check counts, even
            // one that finds nothing.
            if (!TextUtils.isEmpty(macAddress)) {
                Log.info(TAG, "return mac address");
                return macAddress;
            }
            if (macRetryCount > 5) {

                return "";
            }
            macRetryCount += 1;

            int ipAddress = AcsContext.getWifiManager().getConnectionInfo().getIpAddress();

            // Picks the first interface that has a hardware address and whose first listed address
            // equals that Wi-Fi address; an interface listing the Wi-Fi address in a later
            // position is skipped.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macBytes = intf.getHardwareAddress();
                if (macBytes != null && (intf.getInetAddresses().hasMoreElements())) {

                    String hostAddress = intf.getInetAddresses().nextElement().getHostAddress();
                    String wifiAddress = String.format(Locale.US, "%d.%d.%d.%d", ipAddress & 0xFF,
                            (ipAddress >> 8) & 0xFF, (ipAddress >> 16) & 0xFF, (ipAddress >> 24) & 0xFF);
                    if (!hostAddress.equals(wifiAddress)) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Bytes are written in hex without zero padding, so 0x0A appears as "a" rather
                    // than "0a"; the trailing colon is then removed.
                    for (byte b : macBytes) {
                        sb.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    String macAddressStr = sb.toString();
                    Log.info(TAG, "MAC Address: " + macAddressStr);
                    macAddress = macAddressStr;


                    return macAddress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface matches or a lookup throws; the attempt still counts against
        // the limit.
        return "";
    }

    /**
     * Hands the task to the shared ThreadPoolManager pool and returns without waiting for it.
     */
    public static void threadWork(Runnable runnable) {
        ThreadPoolManager.getInstance().execute(runnable);
    }

    public static String getPublicIp() {
        // A cached address returns at once. Otherwise a lookup is queued on the thread pool and
        // the current value, null or empty, is returned immediately; the fetched address is seen
        // only by a later call, once setPublicIp has stored it.
        if (!TextUtils.isEmpty(publicIp)) {
            return publicIp;
        }


        Utils.threadWork(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL("https://api.ipify.org");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Only the first response line is kept, and whatever it holds, including null
                    // for an empty body, replaces the cached value.
                    Utils.setPublicIp(reader.readLine());

                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    conn.disconnect();
                    if (reader != null) {

                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });


        return publicIp;
    }

    public static String setPublicIp(String publicIp) {
        Utils.publicIp = publicIp;

        return publicIp;
    }

    public static String getPlatformVersion() {

        // Devices without this property give an empty string.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * 获取指定的系统属性
     *
     * @param key 属性名称
     * @return 属性值
     */
    public static String getSystemProperty(final String key, final String defaultValue) {

        try {

            // Calls SystemProperties.get(String) by reflection; any Throwable, or an empty value,
            // gives defaultValue.
            final Class<?> clz = Class.forName("android.os.SystemProperties");
            final Method method = clz.getDeclaredMethod("get", new Class<?>[]{String.class});
            final String value = (String) method.invoke(clz, new Object[]{key});

            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * 判断是否支持H.265硬解码
     *
     * @return true 支持  false  不支持
     */
    public static boolean supportHevcDecode() {
        // Probes once and caches: later calls read the stored flag, a false result included,
        // without probing again.
        if (hevcSupported != null) {
            Log.info(TAG, "=====supportHevcDecode cache ====" + hevcSupported.get());
            return hevcSupported.get();
        }

        // The holder is stored as false before probing, so a failed probe is remembered as well.
        hevcSupported = new AtomicBoolean(false);

        try {
            // Support here means a decoder for the HEVC type can be created and configured at
            // 1920x1080 with no output surface; it is released straight away, and any exception
            // leaves the flag false.
            MediaCodec mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080);
            mediaCodec.configure(mediaFormat, null, null, 0);
            mediaCodec.release();
            hevcSupported.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.info(TAG, "=====supportHevcDecode ====" + hevcSupported.get());
        return hevcSupported.get();
    }


    public static void initBSLog() {
        BSLog.setup();
    }

    /**
     * Overwrites the whole file with content in the platform default charset, creating missing
     * parent directories first. It never returns false: an IOException is rethrown unchanged
     * through sneakyThrow, so callers get the checked exception without a throws clause.
     */
    public static boolean writeStringToFile(String content, String filePath) {
        try {
            File file = new File(filePath);
            // A directory at the target path is removed first; File.delete only removes an empty
            // directory, so a non-empty one stays and opening the stream then fails.
            deleteIfDirectory(file);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(filePath));
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void deleteIfDirectory(File file) {
        // Regular files are left alone; only a directory at the path is deleted, and only when it
        // is empty, as File.delete requires.
        if (file.exists() && file.isDirectory()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes children before their directory, since File.delete refuses a non-empty one; delete
     * results are not checked, so anything left over goes unreported.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }


    public static boolean isBundleValueMissing(Bundle requestBundle, String key) {
		// Missing means a null bundle, an absent key, the literal text "null", or an empty value.
		// A key holding a non-string value also counts, because getString returns null for it.
		return requestBundle == null || !requestBundle.containsKey(key) || "null".equals(requestBundle.getString(key))
				|| TextUtils.isEmpty(requestBundle.getString(key));
	}

    /**
     * Runs the restore download on an AsyncTask. The background step fetches a download URL, saves
     * the archive to the bundle's appBackupFileRestorePath and rewrites it without data/local.
     * Success reaches the client callback with the path in onPostExecute; each failure goes
     * through publishProgress as a code and message, which onProgressUpdate passes on.
     */
    public static void downloadAndRestoreFiles(final Bundle requestBundle) {
        new AsyncTask<Object, Object, String>() {

            @Override
            public String doInBackground(Object... voids) {
            	IRequest request = RequestFactory.getRequest();
                // The request is loaded with this bundle before any other call on it.
                request.putBundle(requestBundle);

                try {

                    boolean hasBackup = PlayerManager.getInstance().hasBackup();
                    Context context = ContextHolder.getContext();

                    String sessionId = requestBundle.getString("roomSession");

                    // With a backup present, storage is triggered first and then polled until
                    // getBackupSate reports true; the download URL is requested only after that.
                    if (hasBackup) {
                        request.batchStorage(context, sessionId, requestBundle);

                        while (!request.getBackupSate(context, sessionId, requestBundle)) {
                        }

                    }

                    String baseUrl = request.getDownloadUrl(ContextHolder.getContext(), requestBundle);

                    // getDownloadUrl returns JSON text: "code" must be "1", and then "data" holds
                    // the URL. Any other code is reported with the server's "message", and the
                    // task ends without a path.
                    JSONObject obj = new JSONObject(baseUrl);

                    String code = obj.optString("code");
                    if (!"1".equals(code)) {

                        String message = obj.optString("message");
                        publishProgress(code, message);

                        return null;
                    }

                    String downloadUrl = obj.optString("data");
                    String appBackupFileRestorePath = requestBundle.getString("appBackupFileRestorePath");

                    Map<String, String> params = new HashMap<>();
                    HttpHelper.DownloadResult downLoadResult = downloadFile(downloadUrl, appBackupFileRestorePath, params);
                    Log.info(TAG, downLoadResult.responseCode + "");


                    int code1 = downLoadResult.responseCode;
                    // Only HTTP 200 counts as success; any other response code is reported as the
                    // failure code.
                    if (HttpURLConnection.HTTP_OK == code1) {
                        File file = new File(appBackupFileRestorePath);
                        if (!file.exists()) {
                            if (file.mkdirs()) {
                                file.createNewFile();
                            }

                        }

                        if (file.exists()) {

                            // The archive is unpacked into a sibling "unCompress_tmp" directory,
                            // its data/local subtree is deleted, the remaining top-level entries
                            // are zipped back over the original path, and the temporary directory
                            // is removed.
                            String parent = file.getParent();

                            String unCompressPath = parent + "/unCompress_tmp";

                            File unCompressPathFile = new File(unCompressPath);
                            if (!unCompressPathFile.exists()) {
                                unCompressPathFile.mkdirs();
                            }

                            ZipUtils.unzip(file.getAbsolutePath(), unCompressPathFile);

                            File deleteCurrentDataPath = new File(unCompressPath + "/data/local");

                            Utils.deleteRecursively(deleteCurrentDataPath);

                            File zipFiles = new File(unCompressPath);

                            File[] fileList = zipFiles.listFiles();
                            ZipUtils.zip(file.getAbsolutePath(), fileList);

                            Utils.deleteRecursively(new File(unCompressPath));

                        }

                        Log.info(TAG, "return path " + appBackupFileRestorePath);
                        return appBackupFileRestorePath;

                    } else {
                        publishProgress(code1, "http download request failure");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An AcsPlayerException supplies its own code; every other exception is
                    // reported with 5021000.
                    int retCode = ((e instanceof AcsPlayerException) ? ((AcsPlayerException) e).getCode() : 5021000);
                    publishProgress(retCode, e.getMessage());

                }

                return null;
            }

            @Override
            public void onPostExecute(String path) {
                // An empty path means a failure, if any, was already sent through
                // onProgressUpdate, so nothing more goes to the callback.
                if (TextUtils.isEmpty(path)) {
                    Log.info(TAG,"path is null");
                    return;
                }
                // Success reaches onRestoreFilesDownloadComplete only while a client callback is
                // registered; otherwise it is just logged.
                CloudAppClient.Callback callback = CloudAppClientInternal.getCallback();

                if (callback != null) {
                    callback.onRestoreFilesDownloadComplete(path);

                }else{
                    Log.info(TAG,"callback is null");
                }
            }

            @Override
            public void onProgressUpdate(Object... values) {
                // Runs on the main thread for each publishProgress call. values[0] may be a String
                // or an Integer, and String.valueOf turns both into text. The callback gets a copy
                // of the request bundle without roomSession, so the caller's bundle is left
                // unchanged.
                super.onProgressUpdate(values);
                CloudAppClient.Callback callback = CloudAppClientInternal.getCallback();

                if (callback != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putAll(requestBundle);
                    bundle1.remove("roomSession");
                    callback.onRestoreFilesDownloadFailure(bundle1, String.valueOf(values[0]), (String) values[1]);

                }
            }
        }.execute();
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged. At
        // the call site T is inferred as a runtime type, which is why writeStringToFile needs no
        // throws clause. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e); no value is ever returned.
        throw (T) thrown;
    }



    // The names the rest of the client calls these helpers by.

    /** Probes HEVC decoding once at init. */
    public static void init() {
        supportHevcDecode();
    }

    /**
     * isEmptyExtra, isBundleValueEmpty and the two-argument StreamSdkQ all apply
     * isBundleValueMissing's rules unchanged.
     */
    public static boolean isEmptyExtra(Bundle bundle, String key) {
        return isBundleValueMissing(bundle, key);
    }

    public static boolean isBundleValueEmpty(Bundle bundle, String key) {
        return isBundleValueMissing(bundle, key);
    }

    /**
     * StreamSdkQ has three overloads; the parameter types alone decide whether it checks a bundle
     * key, returns the default avatar resource id or converts dp to pixels.
     */
    public static boolean StreamSdkQ(Bundle bundle, String key) {
        return isBundleValueMissing(bundle, key);
    }

    public static int StreamSdkQ(Context context) {
        return getDefaultAvatarResId(context);
    }

    public static int StreamSdkQ(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static SharedPreferences StreamSdkU() {
        return getPlayConfigPreferences();
    }

    public static SharedPreferences getPreferences() {
        return getPlayConfigPreferences();
    }

    /**
     * StreamSdkW and StreamSdkE set the default tables, StreamSdkR and StreamSdkT the overriding
     * Chinese and English ones; only the latter two clear a table on empty input.
     */
    public static void StreamSdkW(String config) {
        setDefaultCnConfig(config);
    }

    public static void StreamSdkE(String config) {
        setDefaultEnConfig(config);
    }

    public static void StreamSdkR(String config) {
        setCnConfig(config);
    }

    public static void StreamSdkT(String config) {
        setEnConfig(config);
    }

    public static void showAlertDialog(Activity activity, String title, String message, DialogHelper.OnDialogClickListener listener) {
        showConfirmDialog(activity, title, message, listener);
    }

    /**
     * The setter takes a numeric code while the getter returns ratio text, so setting 4 makes
     * getFrameAspect return "1:1".
     */
    public static void setFrameAspect(int aspect) {
        setAspectSpecify(aspect);
    }

    public static String getFrameAspect() {
        return getAspectRatio();
    }

    /**
     * All three key setters go through setSecretKey, so each one also ignores an empty key.
     */
    public static void saveSecretKey(String secretKey) {
        setSecretKey(secretKey);
    }

    public static void applySecretKey(String secretKey) {
        setSecretKey(secretKey);
    }

    public static void updateKey(String secretKey) {
        setSecretKey(secretKey);
    }

    /**
     * needAuthToken and needsAuthRefresh run the same test as useAuthToken, logging included.
     */
    public static boolean needAuthToken(Bundle bundle) {
        return useAuthToken(bundle);
    }

    public static boolean needsAuthRefresh(Bundle bundle) {
        return useAuthToken(bundle);
    }

    /**
     * Looks at the access token alone; unlike useAuthToken, a present secret key does not change
     * the answer.
     */
    public static boolean hasAccessToken(Bundle bundle) {
        return !TextUtils.isEmpty(bundle.getString("accessToken"));
    }

    /**
     * Each of the three bundle getters returns a new copy on every call.
     */
    public static Bundle getCurrentBundle() {
        return getRequestBundle();
    }

    public static Bundle getBundle() {
        return getRequestBundle();
    }

    public static Bundle getLaunchParams() {
        return getRequestBundle();
    }

    public static Context getAppContext() {
        return ContextHolder.getContext();
    }

    /** The cloud phone's box id of the current session ({@code boxId}, else its {@code deviceId}). */
    public static String getBoxId() {
        Bundle bundle = getRequestBundle();
        // getString with a default falls back only when the key is absent or null, so an empty
        // boxId is returned as "" without trying deviceId.
        return bundle.getString("boxId", bundle.getString("deviceId", ""));
    }

    /**
     * Returns getDeviceId's provider id with its caching and retry rules.
     */
    public static String getImei() {
        return getDeviceId();
    }

    /** The public address last looked up ({@link #getPublicIp()}), or "". */
    public static String getIpAddress() {
        return publicIp == null ? "" : publicIp;
    }

    public static int getKeepAlive() {
        // A missing keepAlive entry gives 0.
        return getRequestBundle().getInt("keepAlive", 0);
    }

    public static int getState() {
        return PlayerManager.getInstance().getState();
    }

    /** Playing: the session is up. */
    public static boolean isReadyState(int state) {
        return state == 3;
    }

    /** A new session starts without the last one's frame aspect. */
    public static void resetState() {
        // After this, getAspect measures the screen again until setAspectSpecify is called.
        aspectSpecify = 0;
    }

    public static boolean isRez2c(Bundle bundle) {
        // A null bundle gives false in these three checks rather than being read.
        return bundle != null && bundle.getBoolean("rez2c", false);
    }

    public static boolean isCloud2sdk(Bundle bundle) {
        return bundle != null && bundle.getBoolean("cloud2sdk", false);
    }

    public static boolean isShare(Bundle bundle) {
        return bundle != null && "share".equals(bundle.getString("method"));
    }

    public static boolean isHevcEnabled() {
        // Needs both the decoder probe and the client's mIsUseHEVC flag; isHevcDefault reports the
        // probe alone.
        return supportHevcDecode() && CloudAppClient.mIsUseHEVC;
    }

    public static boolean isHevcDefault() {
        return supportHevcDecode();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static String getHarmonyVersion() {
        return getPlatformVersion();
    }

    public static void setPlayerPaused(boolean paused) {
        PlayerManager.getInstance().pause(paused);
    }

    public static void enterImmersiveMode(Window window) {
        setFullScreen(window);
    }

    public static void applyWindowStyle(Window window) {
        setFullScreen(window);
    }

    public static String formatTime(long durationMill) {
        return formatDuration(durationMill);
    }

    public static boolean writeFile(String content, String filePath) {
        return writeStringToFile(content, filePath);
    }

    public static boolean writeToFile(String content, String filePath) {
        return writeStringToFile(content, filePath);
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /** The room session of the current request goes into {@code bundle} (a share keeps its own). */
    public static void applyRoomSession(Bundle bundle) {
        // Only an empty or missing roomSession is filled in, taken from a copy of the request
        // bundle; if the request has none either, "" is stored.
        if (TextUtils.isEmpty(bundle.getString("roomSession"))) {
            bundle.putString("roomSession", getRequestBundle().getString("roomSession", ""));
        }
    }

    /** The server's message with its code appended, localised for the code where a translation exists. */
    public static String buildErrorMessage(String code, String message) {
        // Example: code "1001" with a client translation "Timeout" gives "Timeout[1001]"; without
        // one the server's text is kept, so "Busy" gives "Busy[1001]".
        return formatMessage(code, getLocalizedString(code, message));
    }

    /**
     * Same as buildErrorMessage, except the caller picks the "server" or "client" section.
     */
    public static String buildServerErrorMessage(String code, String message, boolean isServer) {
        return formatMessage(code, getLocalizedString(code, message, isServer));
    }

    public static String formatErrorMessage(String code, String message) {
        return buildErrorMessage(code, message);
    }

    public static String formatMessage(String code, String message) {
        // Appends the code in square brackets with no space; a null message shows as the text
        // "null".
        return message + "[" + code + "]";
    }

    /** The localised message for an error code, or "" when there is none. */
    public static String getErrorMessage(int code, String message) {
        // The empty default makes a code with no translation return "" instead of fallback text,
        // so a caller can tell the two cases apart; a found text gets the code appended, as in
        // "Timeout[1001]".
        String localized = getLocalizedString(String.valueOf(code), "");
        return TextUtils.isEmpty(localized) ? "" : formatMessage(String.valueOf(code), localized);
    }
}
