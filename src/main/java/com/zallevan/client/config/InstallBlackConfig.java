package com.zallevan.client.config;

import android.os.Bundle;

import com.zallevan.client.api.IRequestListener;
import com.zallevan.client.api.dispatch.HttpApiDispatch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The packages the tenant forbids installing on the cloud phone, fetched at each launch ({@code data[].pkgName}). */
public final class InstallBlackConfig {
    private static volatile Set<String> blackList = Collections.emptySet();

    private InstallBlackConfig() {
    }

    public static void requestInstallBlackList(Bundle bundle) {
        HttpApiDispatch.reqInstallBlackList(bundle, new IRequestListener() {
            @Override
            public void onSuccess(String result) {
                blackList = parse(result);
            }

            @Override
            public void onError(String error) {
                // keep the last list
            }
        });
    }

    static Set<String> parse(String result) {
        Set<String> pkgs = new HashSet<>();
        try {
            Object data = new JSONObject(result).opt("data");
            JSONArray list = data instanceof JSONArray ? (JSONArray) data
                    : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                Object item = list.opt(i);
                pkgs.add(item instanceof JSONObject ? ((JSONObject) item).optString("pkgName") : String.valueOf(item));
            }
        } catch (Exception ignored) {
            // not a list: nothing is forbidden
        }
        return pkgs;
    }

    public static boolean hasAppInBlackList(String pkg) {
        return pkg != null && blackList.contains(pkg);
    }
}
