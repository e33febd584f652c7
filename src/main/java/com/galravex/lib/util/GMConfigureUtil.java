package com.galravex.lib.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** 通道包配置文件（assets，DES 加密；未加密的原样返回） */
public class GMConfigureUtil {

    public static String getAssetsString(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            String content = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            return EncryptUtils.decrypt(EncryptUtils.KEY, content);
        } catch (Exception e) {
            return null;
        }
    }

    /** 配置项，缺失为空串 */
    public static String isSdkInfo(JSONObject sdkInfo, String key) {
        return sdkInfo.optString(key, "");
    }
}
