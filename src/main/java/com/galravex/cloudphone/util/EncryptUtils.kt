package com.galravex.cloudphone.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * 云手机接口的RSA: 请求参数用服务端公钥加密, 返回的 data 用同一公钥解密 (服务端以私钥加密)
 */
object EncryptUtils {

    /** setting: the cloud phone server's RSA public key, base64 of its X.509 form (the start and the tests hand in the stand-in's) */
    @JvmField
    var publicKey = ""

    @JvmField
    val rsa = Rsa()

    class Rsa {
        fun encrypt(plain: String): String =
            Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(sealed: String): String =
        String(crypt(Cipher.DECRYPT_MODE, Base64.decode(sealed, Base64.NO_WRAP)), Charsets.UTF_8)

    // PKCS#1 分段: 明文段为密钥字节数-11, 密文段为密钥字节数
    private fun crypt(mode: Int, input: ByteArray): ByteArray {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP))) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(mode, key)
        val keyBytes = (key.modulus.bitLength() + 7) / 8
        val block = if (mode == Cipher.ENCRYPT_MODE) keyBytes - 11 else keyBytes
        val out = ByteArrayOutputStream()
        var offset = 0
        while (offset < input.size) {
            out.write(cipher.doFinal(input, offset, minOf(block, input.size - offset)))
            offset += block
        }
        return out.toByteArray()
    }
}
