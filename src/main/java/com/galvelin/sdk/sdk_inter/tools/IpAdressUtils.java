package com.galvelin.sdk.sdk_inter.tools;

import com.galvelin.sdk.sdk_inter.config.HttpUrlConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IpAdressUtils {
    /**
     * 本机外网IP (聚合服务器看到的请求地址), 取不到时为空串; 需在子线程调用
     */
    public static String getNetIp() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUrlConstants.getNetIpUrl()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LoggerUtils.e("getNetIp: " + e);
            return "";
        }
    }
}
