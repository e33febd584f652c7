/*
 * Encrypts and decrypts strings with RSA, using the Base64 X.509 public key held in publicKey.
 * Data is processed in fixed-size blocks, so input longer than one RSA block still fits. encrypt
 * cuts the UTF-8 bytes into 117-byte chunks, encrypts each chunk and Base64-encodes the joined
 * output; decrypt reverses this with 128-byte cipher blocks. Both rebuild the key and cipher on
 * every call, and both return an empty string for null or empty input or when any step throws.
 */
package app.net.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RsaCipher {
    // setting: the server's public key (the start and the tests hand in the stand-in server's)
    @JvmField var publicKey: String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdxVfnp1p5X/LIjSN3aWhCW9yRDGnc99ZwHk7muqnHwDenUYdzYHfAJ3oeKXg8AZyR1vhMrUJgUiWPYky+VzmWP+Pn1cNZzJ5hVV/bOH+2l/Uf8FCkmKyC56Toi0p6rYhbTy+0pXxm0G1ld0+kH8WhgXq2iXB9FBEFKxmFNhvfJwIDAQAB"

    @JvmStatic fun encrypt(original: String?): String {
        var encrypted = ""
        if (original != null && original.isNotEmpty()) {
            try {
                val publicBytes = Base64.decode(publicKey, Base64.NO_WRAP)
                val keySpec = X509EncodedKeySpec(publicBytes)
                val keyFactory = KeyFactory.getInstance("RSA")
                val pubKey = keyFactory.generatePublic(keySpec)
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, pubKey)
                val data = original.toByteArray()
                val inputLen = data.size
                // PKCS#1 padding with a 1024-bit key allows at most 117 plain bytes per block
                val MAX_ENCRYPT_BLOCK = 117
                // Example: a 300-byte input gives segmentNum 3 and chunks of 117, 117 and 66
                // bytes. With a 1024-bit key each chunk encrypts to 128 bytes, so 384 bytes are
                // Base64-encoded.
                val segmentNum =
                    if (inputLen % MAX_ENCRYPT_BLOCK != 0) inputLen / MAX_ENCRYPT_BLOCK + 1 else inputLen / MAX_ENCRYPT_BLOCK
                // segmentNum only sets the stream's starting capacity; the loop stops when offSet
                // reaches inputLen.
                val out =
                    ByteArrayOutputStream(segmentNum * MAX_ENCRYPT_BLOCK)
                var offSet = 0
                var i = 0
                var buffer: ByteArray
                while (offSet < inputLen) {
                    val blockSize =
                        if (inputLen - offSet > MAX_ENCRYPT_BLOCK) MAX_ENCRYPT_BLOCK else inputLen - offSet
                    val cache = cipher.doFinal(data, offSet, blockSize)
                    out.write(cache)
                    // Moves to the next chunk start. The literal 117 has to stay equal to
                    // MAX_ENCRYPT_BLOCK, or chunks would overlap or skip bytes.
                    offSet = ++i * 117
                }
                buffer = out.toByteArray()
                out.close()
                // NO_WRAP keeps the Base64 text on a single line.
                encrypted = String(Base64.encode(buffer, Base64.NO_WRAP))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return encrypted
    }

    @JvmStatic fun decrypt(encrypted: String?): String {
        var original = ""
        if (encrypted != null && encrypted.isNotEmpty()) {
            try {
                val publicBytes = Base64.decode(publicKey, Base64.NO_WRAP)
                val keySpec = X509EncodedKeySpec(publicBytes)
                val keyFactory = KeyFactory.getInstance("RSA")
                val pubKey = keyFactory.generatePublic(keySpec)
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                // Decrypts data produced with the matching private key
                cipher.init(Cipher.DECRYPT_MODE, pubKey)
                // Must be the exact output of encrypt. A length that is not a multiple of 128
                // leaves a short final block, doFinal throws, and the method returns an empty
                // string.
                val data = Base64.decode(encrypted.toByteArray(), Base64.NO_WRAP)
                val inputLen = data.size
                // A 1024-bit key yields 128-byte cipher blocks
                val MAX_DECRYPT_BLOCK = 128
                val segmentNum =
                    if (inputLen % MAX_DECRYPT_BLOCK != 0) inputLen / MAX_DECRYPT_BLOCK + 1 else inputLen / MAX_DECRYPT_BLOCK
                val out =
                    ByteArrayOutputStream(segmentNum * MAX_DECRYPT_BLOCK)
                var offSet = 0
                var i = 0
                var buffer: ByteArray
                while (offSet < inputLen) {
                    val blockSize =
                        if (inputLen - offSet > MAX_DECRYPT_BLOCK) MAX_DECRYPT_BLOCK else inputLen - offSet
                    val cache = cipher.doFinal(data, offSet, blockSize)
                    out.write(cache)
                    // Same stepping rule as encrypt: the literal 128 has to match
                    // MAX_DECRYPT_BLOCK.
                    offSet = ++i * 128
                }
                buffer = out.toByteArray()
                out.close()
                // Each doFinal strips the PKCS#1 padding, so the joined bytes are the plain text,
                // decoded here as UTF-8.
                original = String(buffer)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return original
    }
}
