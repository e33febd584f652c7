/*
 * Holds one payment's order, amount, server, role, product and level as strings, filled from a map
 * by setData and read back through getters or as a JSONObject from getJsonData. getInstance hands
 * out one shared instance, so each setData call replaces the previous payment's values for every
 * caller. Each field goes through safelyGet, which turns the map value into text and falls back to
 * "0".
 */
package com.calvevia.sdk.bean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayData {
    private static PayData payData;

    /**
     * Created on the first call and reused for every later call.
     */
    public static PayData getInstance() {
        if (payData == null) {
            payData = new PayData();
        }
        return payData;
    }

    private String order;
    private String amount;
    private String server_id;
    private String role_id;
    private String product_id;
    private String level;
    private String server_name;
    private String role_name;
    private String product_name;

    /**
     * The value is converted with String.valueOf(Object), so a missing key or a null value becomes
     * the text "null" rather than defaultValue. Only an empty string, or an exception such as the
     * one thrown when map itself is null, yields defaultValue.
     */
    private String safelyGet(Map map, String key, String defaultValue) {
        String obj = "";
        try {
            obj = String.valueOf(map.get(key));
            if (obj.equals("")) {
                obj = defaultValue;
            }

        } catch (Exception e) {
            obj = defaultValue;
        }
        return obj;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Returns null only when a put throws JSONException. If setData has not run, the fields are
     * still null, and org.json's put with a null value leaves that key out.
     */
    public JSONObject getJsonData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order", order);
            jsonObject.put("amount", amount);
            jsonObject.put("server_id", server_id);
            jsonObject.put("server_name", server_name);
            jsonObject.put("role_id", role_id);
            jsonObject.put("role_name", role_name);
            jsonObject.put("product_id", product_id);
            jsonObject.put("product_name", product_name);
            jsonObject.put("level", level);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getLevel() {
        return level;
    }

    public String getOrder() {
        return order;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    /**
     * Every field is overwritten on each call, with "0" used where safelyGet falls back; for
     * example, an amount of "" is stored as "0".
     */
    public void setData(Map map) {
        order = safelyGet(map, "order", "0");
        amount = safelyGet(map, "amount", "0");
        server_id = safelyGet(map, "server_id", "0");
        server_name = safelyGet(map, "server_name", "0");
        role_id = safelyGet(map, "role_id", "0");
        role_name = safelyGet(map, "role_name", "0");
        product_id = safelyGet(map, "product_id", "0");
        product_name = safelyGet(map, "product_name", "0");
        level = safelyGet(map, "level", "0");
    }
}
