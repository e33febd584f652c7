package sdk.cloud.ui.util;

import app.net.util.RequestSigner;

import java.util.Map;

/**
 * 请求签名 (与 app.net 的 RequestSigner 同一规则): 参数按键排序拼成 k=v&k=v, 再与密钥一起取 md5
 */
public class SignUtils {

    public static String getSignSource(Map<String, Object> params) {
        return RequestSigner.buildSource(params);
    }

    public static String signWithKey(String source, String key) throws Exception {
        return RequestSigner.sign(source, key);
    }
}
