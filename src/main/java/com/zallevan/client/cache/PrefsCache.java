package com.zallevan.client.cache;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps a map of bundles in one preference as JSON; each value keeps its type (s, i, l, b). */
public final class PrefsCache {
    private static final PrefsCache INSTANCE = new PrefsCache();

    public static PrefsCache getInstance() {
        return INSTANCE;
    }

    public Map<String, Bundle> loadBundleMap(SharedPreferences prefs, String key) {
        Map<String, Bundle> map = new LinkedHashMap<>();
        if (prefs == null) return map;
        try {
            JSONObject root = new JSONObject(prefs.getString(key, "{}"));
            for (Iterator<String> ids = root.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONObject values = root.getJSONObject(id);
                Bundle bundle = new Bundle();
                for (Iterator<String> names = values.keys(); names.hasNext(); ) {
                    String name = names.next();
                    JSONArray typed = values.getJSONArray(name);
                    switch (typed.getString(0)) {
                        case "i": bundle.putInt(name, typed.getInt(1)); break;
                        case "l": bundle.putLong(name, typed.getLong(1)); break;
                        case "b": bundle.putBoolean(name, typed.getBoolean(1)); break;
                        default: bundle.putString(name, typed.getString(1));
                    }
                }
                map.put(id, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void saveBundleMap(SharedPreferences prefs, String key, Map<String, Bundle> map) {
        if (prefs == null || map == null) return;
        try {
            JSONObject root = new JSONObject();
            for (Map.Entry<String, Bundle> entry : map.entrySet()) {
                JSONObject values = new JSONObject();
                Bundle bundle = entry.getValue();
                for (String name : bundle.keySet()) {
                    Object v = bundle.get(name);
                    String type = v instanceof Integer ? "i" : v instanceof Long ? "l" : v instanceof Boolean ? "b" : "s";
                    if (v != null) values.put(name, new JSONArray().put(type).put(v instanceof String || "s".equals(type) ? String.valueOf(v) : v));
                }
                root.put(entry.getKey(), values);
            }
            prefs.edit().putString(key, root.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
