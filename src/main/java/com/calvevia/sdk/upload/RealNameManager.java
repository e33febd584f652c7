/*
 * Picks the real-name fields out of a caller's map and sends them to UrlHome.UPLOAD_REAL_NAME
 * through a fresh RealNameProvider. uploadRealName builds the filtered map and passes it to
 * upload, which wires a callback that only logs the outcome. One instance is created lazily by
 * getInstance.
 */
package com.calvevia.sdk.upload;

import com.calvevia.sdk.constant.UrlHome;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.provider.RequestProvider;
import com.calvevia.sdk.utils.CharUtils;

import java.util.HashMap;
import java.util.Map;

public class RealNameManager {
    private static RealNameManager realNameManager;

    public static RealNameManager getInstance() {
        if (realNameManager == null) {
            realNameManager = new RealNameManager();
        }
        return realNameManager;
    }

    /**
     * 安全放入map
     */
    private void safelyPut(Map<String, Object> referenceMap, String key,
                           Map<String, Object> map) {
        // Delegates to CharUtils.safelyPut, which copies the entry for key from referenceMap into
        // map.
        CharUtils.safelyPut(referenceMap, key, map);
    }

    /**
     * A new provider is made for each call, so its url and response belong to this request alone;
     * the result is only logged and nothing reaches the caller.
     */
    private void upload(Map<String, Object> params) {
        RealNameProvider provider = new RealNameProvider();
        RequestProvider.Callback<String> callback = new RequestProvider.Callback<String>() {
            @Override
            public void onComplete(String map) {
                Logger.debug().i("real name update success");
            }

            @Override
            public void onFiled(int errorCode, String msg, HashMap<String, Object> map) {
                Logger.debug().i("real name update failed code:" + errorCode + "msg" + msg);
            }
        };
        provider.setUrl(UrlHome.UPLOAD_REAL_NAME);
        provider.startRequest(params, callback);
        return;
    }

    public void uploadRealName(Map<String, Object> referenceMap) {
        // Only uid, age, birthday and isAdult are copied; any other entries in referenceMap are
        // dropped.
        Map<String, Object> map = new HashMap<>();
        safelyPut(referenceMap, "uid", map);
        safelyPut(referenceMap, "age", map);
        safelyPut(referenceMap, "birthday", map);
        safelyPut(referenceMap, "isAdult", map);
        upload(map);
    }
}
