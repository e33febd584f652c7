package com.calvevia.sdk.net;

import android.util.Base64;

import com.calvevia.sdk.config.Configurationer;
import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.utils.CharUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 请求签名与加密
 */
public class Utils {
    /** 上报服务器的RSA公钥(X.509, Base64)：一项设置，指向所用的服务器 */
    public static String rsaPublicKey = "YOUR_RSA_PUBLIC_KEY";

    /**
     * 排好序的参数串加签名：sign = md5(参数串 + 渠道appkey)，返回URL编码后的表单
     */
    public static String sign(String sortedParams) {
        return encode(sortedParams) + "&sign=" + CharUtils.md5(sortedParams + appKey());
    }

    /**
     * 论坛接口签名：sign = md5(md5(参数串) + 渠道appkey)
     */
    public static String signForum(String sortedParams) {
        return encode(sortedParams) + "&sign=" + CharUtils.md5(CharUtils.md5(sortedParams) + appKey());
    }

    /**
     * 用服务器公钥RSA加密(分段)，Base64返回
     */
    public static String rsaSign(String data) {
        try {
            byte[] keyBytes = Base64.decode(rsaPublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int block = cipher.getOutputSize(0) - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += block) {
                out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.dev().e("rsa encrypt failed " + e);
            return "";
        }
    }

    private static String appKey() {
        return Configurationer.getChannelConf() == null ? "" : Configurationer.getChannelConf().getAppkey();
    }

    private static String encode(String sortedParams) {
        StringBuilder builder = new StringBuilder();
        for (String pair : sortedParams.split("&")) {
            int eq = pair.indexOf('=');
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                builder.append(eq < 0 ? pair : pair.substring(0, eq + 1) + URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(pair);
            }
        }
        return builder.toString();
    }
}
