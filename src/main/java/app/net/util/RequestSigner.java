package app.net.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: 参数按键排序拼成 k=v&k=v, 再与密钥一起取 md5
 */
public class RequestSigner {

    public static String buildSource(Map<String, Object> params) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().getClass().isArray() || "sign".equals(e.getKey())) {
                continue;
            }
            if (source.length() > 0) {
                source.append("&");
            }
            source.append(e.getKey()).append("=").append(e.getValue());
        }
        return source.toString();
    }

    public static String sign(String source, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((source + key).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
