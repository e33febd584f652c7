/*
 * Base class for each endpoint that follows: subclasses give only a base URL and a path, and
 * resolveUrl post-processes the raw response body, despite its parameter name. Failed or trivial
 * responses pass through unchanged; otherwise the "data" string is decrypted with RsaCipher,
 * restored to a boolean, object, array or plain string, and the rebuilt JSON is cached in
 * lastResponse.
 */
package app.trade.endpoints

import android.text.TextUtils
import android.util.Log
import app.net.request.BaseRequest
import app.net.util.RsaCipher
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseEndpoint : BaseRequest() {
    
    /**
     * Set only on the trivial-data and decrypted paths; stays unchanged on empty input, failure
     * codes and exceptions.
     */
    var lastResponse: String = ""
    /**
     * Any other code returns the body untouched.
     */
    var successCode: Int = 200

    // Decodes the "data" field of a successful response and returns the rebuilt JSON
    override fun resolveUrl(url: String?): String {
        Log.i("TradingSDK","r:"+url)
        try {
            // Null or empty input yields "".
            if (TextUtils.isEmpty(url)) return ""
            // A body that is not JSON throws here and is returned unchanged from the catch.
            val jsonResponse = JSONObject(url)
            val code = jsonResponse.optInt("code")

            if (code != successCode) {
                return url!!
            }

            val dataStr = jsonResponse.optString("data")
            // Such data is already readable, so it is cached and returned without decryption.
            if (TextUtils.isEmpty(dataStr) || dataStr == "true" || dataStr == "false" || dataStr == "[]" || dataStr == "{}") {
                lastResponse = url!!
                return url
            }

            var decryptedJsonStr = RsaCipher.decrypt(dataStr)

            // A decrypted "true" becomes the boolean true, not the string.
            if (decryptedJsonStr == "true" || decryptedJsonStr == "false") {
                jsonResponse.put("data", decryptedJsonStr.toBoolean())
            } else {
                if (decryptedJsonStr.startsWith("{")) jsonResponse.put("data", JSONObject(decryptedJsonStr))
                else if (decryptedJsonStr.startsWith("[")) jsonResponse.put("data", JSONArray(decryptedJsonStr))
                else {
                    // A quoted result such as "\"abc\"" is stored as abc.
                    if (!TextUtils.isEmpty(decryptedJsonStr) && decryptedJsonStr.startsWith("\"") && decryptedJsonStr.endsWith("\"")) {
                        decryptedJsonStr = decryptedJsonStr.substring(1, decryptedJsonStr.length - 1)
                    }
                    jsonResponse.put("data", decryptedJsonStr)
                }
            }
            
            lastResponse = jsonResponse.toString()
            return lastResponse
            
        } catch (e: Exception) {
            // Decryption or parse errors are swallowed; the original body is returned.
            e.printStackTrace()
        }
        return url!!
    }
}
