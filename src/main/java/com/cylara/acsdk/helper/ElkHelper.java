/*
 * Builds a JSON trace report for one session and posts it to a daily stats index over HTTP.
 * setProduct sets the shared static statsUrl, saves the product name in preferences, and registers
 * sendLog as the TraceLog listener, or removes both the name and the listener when the name is
 * empty. sendLog reads the product name back, gets the report from buildElkJson, and posts it to
 * statsUrl plus the day's index path. sendLog uses whatever statsUrl setProduct last stored.
 */
package com.cylara.acsdk.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cylara.acsdk.adapter.AcsConfigEx;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.utils.Log;
import com.cylara.acsdk.StreamSdk;
import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsSettings;
import com.cylara.acsdk.adapter.StreamAdapter;
import com.cylara.acsdk.vfs.VFS;
import com.cylara.https.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ElkHelper {
    public static final SimpleDateFormat INDEX_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static String statsUrl;

    /**
     * Uses the box id from settings when it is non-empty, otherwise the stored "deviceId"
     * preference, and otherwise an empty string.
     */
    public static String getBoxId() {
        String boxId = AcsSettings.getBoxId();
        if (TextUtils.isEmpty(boxId)) {
            boxId = StreamSdk.getPrefs().getString("deviceId", "");
        }
        return boxId;
    }

    public static JSONObject buildElkJson(final String elk_product, final int result_code,
                                          final List<String> trace_lines) {
        // Any exception while gathering fields is printed and turns into a null result, which
        // sendLog treats as nothing to send.
        try {
            StringBuilder sb = new StringBuilder();
            // Each line is followed by a newline, so ["a", "b"] becomes "a\nb\n".
            for (String string : trace_lines) {
                sb.append(string);
                sb.append('\n');
            }

            Slot slot = AcsAdapter.getInstance().slotInfo();
            MediaInfo mi = StreamAdapter.getInstance().getMediaInfo(2);

            JSONObject json = new JSONObject();
            json.put("@timestamp", System.currentTimeMillis());
            json.put("product", elk_product);
            json.put("version", StreamSdk.getBundleVersion());
            json.put("sdkVersion", slot.version);
            json.put("boxid", getBoxId());
            AcsConfigEx.AcsCfgNetwork acsCfg = AcsConfigEx.getNetwork();
            json.put("address", acsCfg.address + ":" + acsCfg.audioPort + "," + acsCfg.videoPort);
            json.put("userId", slot.userId);
            json.put("userPhoneId", slot.userPhoneId);
            json.put("traceId", slot.traceId);
            json.put("networkType", getNetworkType());
            json.put("devType", slot.devType);
            json.put("userAgent", AcsSettings.getExtraUserAgent());
            json.put("codec", mi.codec);
            // Bitrate 4000, 1280x720 and 30 fps give "4000_1280_720_30".
            json.put("profile", mi.bitrate + "_" + mi.width + "_" + mi.height + "_" + mi.fps);
            json.put("vencType", AcsSettings.getVencType());
            json.put("result", result_code);
            json.put("traceLog", sb.toString());

            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // An empty stats URL selects the built-in default.
    public static void setProduct(final String product, final String stats) {
        Log.info("ElkHelper", "elk_product=" + product + ", statsUrl=" + stats);
        ElkHelper.statsUrl = (TextUtils.isEmpty(stats)) ? VFS.decode(new byte[]{80, 84, 92, 80, 91, 26, 23,
                15, 91, 69, 90, 86, 77, 84, 78, 18, 26, 17, 22, 83, 93, 81, 81, 14, 92, 69, 75, 72, 23, 80, 83, 70,
                93, 78, 77, 83, 21, 80, 87, 82, 92, 65, 84, 15}) : stats;
        // commit writes the change before returning, so a sendLog call made after this sees the
        // new value.
        SharedPreferences.Editor editor = StreamSdk.getPrefs().edit();
        if (TextUtils.isEmpty(product)) {
            // With the key gone, sendLog returns early even if some other code still calls it.
            editor.remove("elk_product").commit();
            TraceLog.getInstance().setListener((TraceLog.Listener) null);
        } else {
            editor.putString("elk_product", product).commit();
            TraceLog.getInstance().setListener((result_code, trace_lines)
                    -> ElkHelper.sendLog(result_code, trace_lines));
        }
    }

    public static String getNetworkType() {
        int networkType = AcsSettings.getNetworkType();
        // Codes 0, 1 and 2 are the only known values, and any other code reports "unknown".
        switch (networkType) {
            case 0:
                return "4G";
            case 1:
                return "wifi";
            case 2:
                return "wired";
        }
        return "unknown";
    }

    public static void sendLog(final int result_code, final List<String> trace_lines) {
        final String elk_product = StreamSdk.getPrefs().getString("elk_product", "");
        if (elk_product.isEmpty()) {
            return;
        }
        final JSONObject json = buildElkJson(elk_product, result_code, trace_lines);
        if (json == null) {
            return;
        }

        final String indexDate = INDEX_DATE_FORMAT.format(new Date());
        // statsUrl is joined as it is, so it must end with its own separator. The path has the
        // form statsUrl + "product_cloudphone_" + yyyyMMdd + "/_doc".
        final String statsIndex = ElkHelper.statsUrl + "product_cloudphone_" + indexDate + "/_doc";
        // The POST goes inside a task passed to HttpRequest.submit. The URL and JSON are built
        // beforehand and captured as finals.
        HttpRequest.submit(() -> HttpRequest.postJson(statsIndex, null, json));
    }
}
