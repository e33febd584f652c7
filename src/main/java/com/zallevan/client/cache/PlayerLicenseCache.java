package com.zallevan.client.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The licenses (stream bundles with their session) of the cloud phones played before, by userPhoneId, kept in
 * preferences so that a later launch can reconnect from cache after the server confirms the license.
 */
public final class PlayerLicenseCache {
    private static final PlayerLicenseCache INSTANCE = new PlayerLicenseCache();
    private static final String KEY = "license_map";
    private SharedPreferences prefs;
    private final Map<String, Bundle> licenses = new LinkedHashMap<>();

    public static PlayerLicenseCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_license_cache", Context.MODE_PRIVATE);
        licenses.clear();
        licenses.putAll(PrefsCache.getInstance().loadBundleMap(prefs, KEY));
    }

    static String idOf(Bundle bundle) {
        if (bundle == null) return null;
        String id = bundle.getString("userPhoneId");
        return TextUtils.isEmpty(id) ? bundle.getString("userId") : id;
    }

    public synchronized boolean isExist(String pkgName, String userPhoneId) {
        Bundle license = userPhoneId == null ? null : licenses.get(userPhoneId);
        if (license == null || TextUtils.isEmpty(license.getString("roomSession"))) return false;
        String cachedPkg = license.getString("pkgName");
        return TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(cachedPkg) || pkgName.equals(cachedPkg);
    }

    /** True when two phones hold the same session: the cache can't tell which one it belongs to. */
    public synchronized boolean hasDuplicate() {
        Set<String> sessions = new HashSet<>();
        for (Bundle license : licenses.values()) {
            String session = license.getString("roomSession");
            if (!TextUtils.isEmpty(session) && !sessions.add(session)) return true;
        }
        return false;
    }

    public synchronized Bundle getBundle(String userPhoneId) {
        Bundle license = userPhoneId == null ? null : licenses.get(userPhoneId);
        return license == null ? null : new Bundle(license);
    }

    public synchronized void put(String userPhoneId, Bundle bundle) {
        if (TextUtils.isEmpty(userPhoneId) || bundle == null) return;
        licenses.put(userPhoneId, new Bundle(bundle));
        save();
    }

    public synchronized boolean has(String userPhoneId) {
        return userPhoneId != null && licenses.containsKey(userPhoneId);
    }

    public synchronized void invalidate(Bundle bundle) {
        String id = idOf(bundle);
        if (id != null && licenses.remove(id) != null) save();
    }

    /** The license of the old bundle's phone becomes the new bundle. */
    public synchronized void update(Bundle oldBundle, Bundle newBundle) {
        String id = idOf(oldBundle);
        if (TextUtils.isEmpty(id)) id = idOf(newBundle);
        put(id, newBundle);
    }

    public synchronized void clear() {
        licenses.clear();
        save();
    }

    /** Forgets what is in memory; the preferences keep it for the next init. */
    public synchronized void release() {
        licenses.clear();
    }

    private void save() {
        PrefsCache.getInstance().saveBundleMap(prefs, KEY, licenses);
    }
}
