package com.zallevan.client.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.cylara.utils.ContextHolder;

import java.util.HashSet;
import java.util.Set;

/** The upload list of a cloud phone: in memory, loaded once from its preferences ({@code reload_list_<boxId>}). */
public class BaseUploader {
    /** The upload rate the host allows (bytes/s; 0: the transfer's default). */
    public static int maxBandwidth;

    public static Set<String> getUploadSet(String userPhoneId) {
        Set<String> set = UploadManager.uploadSetMap.get(userPhoneId);
        if (set == null) {
            set = new HashSet<>();
            String name = UploadManager.getSharePreferencesName(userPhoneId);
            Context context = ContextHolder.getContext();
            if (!TextUtils.isEmpty(name) && context != null) {
                set.addAll(context.getSharedPreferences(name, Context.MODE_PRIVATE).getStringSet("reload_list_key", new HashSet<>()));
            }
            UploadManager.uploadSetMap.put(userPhoneId, set);
        }
        return set;
    }
}
