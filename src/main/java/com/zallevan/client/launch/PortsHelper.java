/*
 * Reads and rewrites the port settings carried in a launch options Bundle. The ports key holds a
 * JSON array of port entries. The portmaps key holds a JSON array of per-operator entries, each
 * with isp, publicIp and a ports array. applyCachedPortmaps chooses the entry whose isp matches
 * the operator name from SimOperatorTool.StreamSdkW, or else the first entry. It passes that
 * entry's ports through AcsConfig.StreamSdkQ, stores the result as ports, and then has
 * updateExternalPortByPortMaps set address and aport from it. The other methods inspect these
 * keys: whether ports parses, whether it has fewer than two entries, what its second publicPort
 * is, and whether portmaps is present.
 */
package com.zallevan.client.launch;

import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.utils.SimOperatorTool;
import com.zallevan.client.utils.Utils;
import com.cylara.acsdk.core.AcsConfig;
import com.cylara.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 端口相关的帮助类
 */
public final class PortsHelper {

    /**
     * 解析 options 中的 ports 字段
     * @param options launch api 传入参数
     * @return json_array null
     */
    public static JSONArray getSortedPorts(Bundle options) {
        // Returns null when Utils.StreamSdkQ(options, "ports") is true and also when the ports
        // string is not a valid JSON array. Otherwise the array keeps the order stored in the
        // bundle.
        JSONArray portmaps = null;
        if (!Utils.StreamSdkQ(options, "ports")) {
            String ports = options.getString("ports");
            try {
                portmaps = new JSONArray(ports);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.info("PortsHelper","note acsdemo sort ports return ");
        }

        return portmaps;
    }

    /**
     * 根据端口信息更新 options 中的 address 和 aport
     *
     * @param ports 端口信息
     */
    public static void updateExternalPortByPortMaps(String ispPublicIp, JSONArray ports, Bundle options) {
        // A null options is ignored. ports must be non-null, because the log line calls its
        // toString before any other work, and a throw there falls into the catch with options
        // unchanged.
        if (options != null) {
            try {
                Log.info("PortsHelper", "updateExternalPortByPortMaps ispPublicIp " + ispPublicIp + ", ports = " + ports.toString() + ", " + options);
                // An empty ispPublicIp leaves any existing address in place.
                if (!TextUtils.isEmpty(ispPublicIp)) {
                    options.putString("address", ispPublicIp);
                }
                // Only the first entry sets aport, and optInt gives 0 when that entry lacks
                // publicPort; for example, entries with publicPort 30001 and 30002 set aport to
                // 30001.
                if (ports.length() > 0) {
                    JSONObject jsonObject = ports.getJSONObject(0);
                    if (jsonObject != null) {
                        options.putInt("aport", jsonObject.optInt("publicPort"));
                        Log.info("PortsHelper","updateExternalPortByPortMaps to update port success ");
                    }
                }
                Log.info("PortsHelper", "updateExternalPortByPortMaps " + options.toString());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 校验 ports 配置的端口数量是否少于 2 个
     */
    public static boolean isLessMinPortsConfig(Bundle options) {
        // A null options or a missing or empty ports value returns false. Text that is not a JSON
        // array is rethrown as a RuntimeException instead, so the caller sees the parse failure.
        boolean flag = false;
        if (options != null) {
            String ports = options.getString("ports");
            Log.info("PortsHelper","checkIsLessMinPortsConfig " + ports);
            if (!TextUtils.isEmpty(ports)) {
                int length = 0;
                try {
                    length = new JSONArray(ports).length();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                // For example, one entry gives true and two entries give false.
                flag = length < 2;
            }
        }
        return flag;
    }

    /**
     * 获取公网ip地址里面第二位的port地址
     *
     * @return 返回 0 则说明没有 第二位端口
     */
    public static int getSecondPublicPort(Bundle options) {
        // This is the same Utils.StreamSdkQ condition that makes getSortedPorts return null,
        // checked here first so the method returns 0 before any parsing.
        if(Utils.StreamSdkQ(options, "ports")){
            Log.info("PortsHelper","not acsdemo sort ports return ");
            return 0;
        }
        try {
            JSONArray portMaps = getSortedPorts(options);
            if (portMaps == null) {
                return 0;
            }
            Log.info("PortsHelper", "getSortPortmaps " + portMaps.toString());
            // Index 1 is the second entry. A single-entry array, a second element that is not an
            // object, or any exception all give 0.
            if (portMaps.length() > 1) {
                JSONObject jsonObject = portMaps.optJSONObject(1);
                if (jsonObject != null) {
                    return jsonObject.optInt("publicPort", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 根据缓存的 portmaps 和当前运营商更新 options 中的 ports、address 和 aport
     */
    public static void applyCachedPortmaps(Bundle options) {
        try {
            // Nothing changes unless portmaps is a non-empty string. A parse error or a non-object
            // element ends in the catch below, possibly after options were already partly
            // rewritten.
            if(options != null && !TextUtils.isEmpty(options.getString("portmaps"))){
                JSONArray cachePortmaps = new JSONArray(options.getString("portmaps"));
                Log.info("PortsHelper", "cache portmaps == " + cachePortmaps);
                String simOperatorName = SimOperatorTool.StreamSdkW(com.cylara.utils.StreamSdkQ.StreamSdkQ());
                int length = cachePortmaps.length();
                // 是否命中了当前运营商的配置
                boolean isSelectDefaultPortsMap = false;
                // Entries are scanned in order, and the loop stops at the first isp that exactly
                // equals the operator name, so with duplicate isp values the earlier entry wins.
                for (int i = 0; i < length; i ++) {
                    JSONObject jsonObject = cachePortmaps.optJSONObject(i);
                    String isp = jsonObject.optString("isp");
                    if(simOperatorName.equals(isp)) {
                        // ports in options then holds the array that AcsConfig.StreamSdkQ returns,
                        // and the same array drives address and aport, so the three keys stay
                        // consistent.
                        JSONArray newPortsMaps = AcsConfig.StreamSdkQ(jsonObject.optJSONArray("ports"));
                        String ispPublicIp = jsonObject.optString("publicIp");
                        options.putString("ports", newPortsMaps.toString());
                        updateExternalPortByPortMaps(ispPublicIp, newPortsMaps, options);
                        isSelectDefaultPortsMap = true;
                        break;
                    }
                }

                // 如果没有命中过 运营商的 取 第一个！ 判断不为空
                if(!isSelectDefaultPortsMap && cachePortmaps.length() > 0) {
                    // 查询不出运营商，只要使用缓存的第一个即可；
                    Log.info("PortsHelper"," cache not found simOperationName using default portmaps ports" );
                    // With no isp match, the first cached entry is applied in the same way; for
                    // example, entries for two operators while the device reports a third means
                    // the first entry is used.
                    JSONObject jsonObject = cachePortmaps.optJSONObject(0);
                    JSONArray newPortsMaps = AcsConfig.StreamSdkQ(jsonObject.optJSONArray("ports"));
                    String ispPublicIp = jsonObject.optString("publicIp");
                    options.putString("ports", newPortsMaps.toString());
                    updateExternalPortByPortMaps(ispPublicIp, newPortsMaps, options);
                }

                Log.info("PortsHelper", "cache simOperatorName " + simOperatorName + ", portmaps ports " + options.getString("ports"));
            }else {
                Log.info("PortsHelper"," has not portmaps config ");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 判断 options 中是否配置了 portmaps（多端口配置）
     */
    public static boolean isMultiplePortsConfig(Bundle options) {
        // The check only tests that portmaps is present and non-empty; it does not parse the
        // value, so applyCachedPortmaps can still fail on it.
        boolean flag = false;
        if(options != null) {
            flag = !TextUtils.isEmpty(options.getString("portmaps", ""));
        }
        Log.info("PortsHelper", "checkIsMultiplePortsConfig " + flag);
        return flag;
    }
}
