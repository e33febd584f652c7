/*
 * Wraps DES in CBC mode with PKCS5 padding, using a fixed IV and a key taken from the caller's
 * string, and moves ciphertext as Base64 without line breaks. Both directions build a fresh key
 * and cipher per call and hand back the input unchanged when the cipher step fails.
 */
package com.galravex.lib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptUtils {

    private final static String CIPHER_ALGORITHM = "DES/CBC/PKCS5Padding";
    private final static String CHARSET = "utf-8";
    private final static String ALGORITHM = "DES";
    // 默认偏移向量
    private final static String IV_PARAMETER = "12345678";
    // 默认加密秘钥
    public final static String KEY = "YOUR_DES_KEY";

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * DES解密
     *
     * @param encrypted 加密信息
     * @return 解密信息 | 解密失败，返回原始信息
     */
    public static String decrypt(String key, String encrypted) {
        // Unlike encrypt, a short or null key throws here instead of returning ""; empty or null
        // input returns null.
        if (key == null || key.length() < 8) {
            throw new RuntimeException("解密失败，key不能小于8位");
        }
        if (TextUtils.isEmpty(encrypted)) return null;
        try {
            Key deskey = generateKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);

            // Input must be NO_WRAP Base64 as produced by encrypt; bad Base64 or a wrong key lands
            // in the catch, and the ciphertext is returned.
            byte[] decode = Base64.decode(encrypted.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            return new String(cipher.doFinal(decode), CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * DES加密
     *
     * @param content 未加密信息
     * @return 加密信息 | 加密失败，返回原始信息
     */
    public static String encrypt(String key, String content) {
        if (key == null || key.length() < 8) return "";
        if (content == null) return null;
        try {
            Key deskey = generateKey(key);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV_PARAMETER.getBytes(CHARSET));
            cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);

            // Empty content still yields one padded 8-byte block, so the output is never empty
            // here.
            byte[] encode = cipher.doFinal(content.getBytes(CHARSET));
            return new String(Base64.encode(encode, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static Key generateKey(String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key, so keys sharing those bytes
        // give the same cipher.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(CHARSET));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        return factory.generateSecret(desKeySpec);
    }
}
