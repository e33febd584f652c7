/*
 * Keeps Chinese and English i18n language data current, either as a shared default set or as a set
 * per member id. reqDownloadI18LanguageCfg picks the path, and each path hands a Runnable to
 * TaskExecutor. That Runnable reads the SharedPreferences returned by Utils.StreamSdkU and
 * compares each language's stored download time with LANGUAGE_PACKAGE_UPDATETIME. It then either
 * downloads through HttpApiDispatch.reqDownloadI18LanguageConfig or reuses the cached string. The
 * resulting string goes to a per-language Utils method: StreamSdkW and StreamSdkE on the default
 * path, StreamSdkR and StreamSdkT on the member path, with Chinese handled before English within
 * one task.
 */
package com.zallevan.client.config;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallevan.client.api.dispatch.HttpApiDispatch;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.cylara.utils.TaskExecutor;

/**
 * 语言配置参数
 */
public final class LanguageConfig {

    public static final String TAG = "LanguageConfig";


    /**
     * 请求语言数据，mid 为空时下载默认语言数据，否则按 mid 下载
     * @param mid memberId
     */
    public static void reqDownloadI18LanguageCfg(final String mid) {
        // TextUtils.isEmpty treats null and "" alike, so a null mid takes the default path instead
        // of building keys such as "null_i18_cn".
        if (TextUtils.isEmpty(mid)) {
            LanguageConfig.downloadDefaultI18();
        } else {
            LanguageConfig.downloadI18ByMid(mid);
        }
    }

    /**
     * 下载默认语言数据
     */
    public static void downloadDefaultI18() {
        Log.info(TAG, "=======downloadDefaultI18=======");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // default_i18_cn and default_i18_en hold the downloaded strings, and the matching
                // _download_time keys hold the update time that was current when each string was
                // saved; a missing time reads as "0".
                SharedPreferences sharedPreferences = Utils.StreamSdkU();
                String savedI18nCN = sharedPreferences.getString("default_i18_cn", "");
                String savedI18nEN = sharedPreferences.getString("default_i18_en", "");
                String lastCnSaveTime = sharedPreferences.getString("default_i18_cn_download_time", "0");
                String lastENSaveTime = sharedPreferences.getString("default_i18_en_download_time", "0");

                String language_package_updatetime = Utils.StreamSdkU()
                        .getString("LANGUAGE_PACKAGE_UPDATETIME", "");
                // A download happens when nothing is cached or the stored time differs from the
                // update time: stored "4" against update time "5" downloads, while equal values
                // reuse the cache. With no update time set, "" never equals the "0" default, so
                // the first run downloads; once saved, the stored "" matches and later runs reuse
                // the cache.
                Log.info(TAG, "=======language_package_updatetime=======" + language_package_updatetime + ", lastCNSaveTime " + lastCnSaveTime);

                //中文
                if(TextUtils.isEmpty(savedI18nCN) || !language_package_updatetime.equals(lastCnSaveTime)){
                    Bundle paramsCN = new Bundle();
                    try {
                        savedI18nCN = HttpApiDispatch.reqDownloadI18LanguageConfig("", "cn", paramsCN);
                        if (!TextUtils.isEmpty(savedI18nCN)) {
                            Utils.StreamSdkW(savedI18nCN);
                            // The string is committed before its time, so if the task stops
                            // between the two commits the old time stays and the next run
                            // downloads again.
                            sharedPreferences.edit().putString("default_i18_cn", savedI18nCN).commit();
                            sharedPreferences.edit().putString("default_i18_cn_download_time", language_package_updatetime).commit();
                            Log.info(TAG, "=======savedI18nCN default download successfully=======");
                        } else {
                            // An empty response overwrites savedI18nCN, so nothing is passed to
                            // StreamSdkW and the stored cache and time are left unchanged.
                            Log.info(TAG, "=======savedI18nCN default download failed=======");
                        }
                    } catch (Exception ex) {
                        // An exception thrown by the request happens before the assignment, so
                        // savedI18nCN still holds the cached string and that older copy is passed
                        // on.
                        Log.info(TAG, "savedI18nCN default download failed=======" + ex.getMessage());
                        if (!TextUtils.isEmpty(savedI18nCN)) {
                            Utils.StreamSdkW(savedI18nCN);
                        }
                    }
                }else{
                    // The cache is current, so the stored string is passed on without any request.
                    Utils.StreamSdkW(savedI18nCN);
                }
                
                //英文
                if(TextUtils.isEmpty(savedI18nEN) || !language_package_updatetime.equals(lastENSaveTime)){
                    Bundle paramsEN = new Bundle();
                    try {
                        savedI18nEN = HttpApiDispatch.reqDownloadI18LanguageConfig("", "en", paramsEN);
                        if (!TextUtils.isEmpty(savedI18nEN)) {
                            Utils.StreamSdkE(savedI18nEN);
                            sharedPreferences.edit().putString("default_i18_en", savedI18nEN).commit();
                            sharedPreferences.edit().putString("default_i18_en_download_time", language_package_updatetime).commit();
                            Log.info(TAG, "=======savedI18nEN default download successfully=======");
                        } else {
                            Log.info(TAG, "=======savedI18nEN default download failed=======");
                        }
                    } catch (Exception ex) {
                        Log.info(TAG, "savedI18nCN default download failed=======" + ex.getMessage());
                        if (!TextUtils.isEmpty(savedI18nEN)) {
                            Utils.StreamSdkE(savedI18nEN);
                        }
                    }
                }else{
                    Utils.StreamSdkE(savedI18nEN);
                }
            }
        });
    }

    /**
     * 按 memberId 下载语言数据
     * @param mid memberId
     */
    public static void downloadI18ByMid(final String mid) {
        Log.info(TAG, "=======downloadI18ByMid=======" + mid);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = Utils.StreamSdkU();
                // Keys are prefixed with the member id, so mid "42" uses "42_i18_cn" and
                // "42_i18_cn_download_time", and each member caches separately from the default
                // set.
                String language_cn_key = String.format("%s_i18_cn", mid);
                String savedI18nCN = sharedPreferences.getString(language_cn_key, "");
                String language_cn_key_download_time = String.format("%s_i18_cn_download_time", mid);
                String lastCnSaveTime = sharedPreferences.getString(language_cn_key_download_time, "0");
                String language_package_updatetime = Utils.StreamSdkU()
                        .getString("LANGUAGE_PACKAGE_UPDATETIME", "");

                //中文
                if(TextUtils.isEmpty(savedI18nCN) || !language_package_updatetime.equals(lastCnSaveTime)){
                    Bundle paramsCN = new Bundle();
                    try {
                        // The result is passed to StreamSdkR and stored with the current update
                        // time without an empty check. An empty reply is therefore saved, but
                        // because it is empty it triggers another download on the next run. On an
                        // exception nothing is passed or stored, and the cached string is not
                        // used.
                        savedI18nCN = HttpApiDispatch.reqDownloadI18LanguageConfig(mid, "cn", paramsCN);
                        Log.info(TAG, "=======savedI18nCN download by memberId is success ? " + TextUtils.isEmpty(savedI18nCN));
                        Utils.StreamSdkR(savedI18nCN);
                        sharedPreferences.edit().putString(language_cn_key, savedI18nCN).commit();
                        sharedPreferences.edit().putString(language_cn_key_download_time, language_package_updatetime).commit();
                    } catch (Exception ex) {
                        Log.info(TAG, "savedI18nCN download by memberId failed=======" + ex.getMessage());
                    }
                }else{
                    Utils.StreamSdkR(savedI18nCN);
                }

                //英文
                String language_en_key = String.format("%s_i18_en", mid);
                // English keys are read only after the Chinese block finishes, using the same
                // member prefix and the same update time.
                String savedI18nEN = sharedPreferences.getString(language_en_key, "");
                String language_en_key_download_time = String.format("%s_i18_en_download_time", mid);
                String lastENSaveTime = sharedPreferences.getString(language_en_key_download_time, "0");
                if(TextUtils.isEmpty(savedI18nEN) || !language_package_updatetime.equals(lastENSaveTime)){
                    Bundle paramsEN = new Bundle();
                    try {
                        // The same handling as the Chinese request applies: any result, empty
                        // included, goes to StreamSdkT and is stored, while an exception skips
                        // both.
                        savedI18nEN = HttpApiDispatch.reqDownloadI18LanguageConfig(mid, "en", paramsEN);
                        Log.info(TAG, "=======savedI18nEN download by memberId is success ? " + TextUtils.isEmpty(savedI18nEN));
                        Utils.StreamSdkT(savedI18nEN);

                        sharedPreferences.edit().putString(language_en_key, savedI18nEN).commit();
                        sharedPreferences.edit().putString(language_en_key_download_time, language_package_updatetime).commit();
                    } catch (Exception ex) {
                        Log.info(TAG, "savedI18nCN download by memberId failed=======" + ex.getMessage());
                    }
                }else{
                    Utils.StreamSdkT(savedI18nEN);
                }
            }
        });
    }
}
