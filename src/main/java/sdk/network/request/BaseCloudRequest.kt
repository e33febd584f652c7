/*
 * Base for the cloud-phone requests that rewrites each raw response before it is used. A success
 * response has its data field decrypted and stored back as a JSON boolean, object, array or plain
 * string. The rewritten text is both returned and kept in decryptResponseSource.
 */
package sdk.network.request

import android.text.TextUtils
import android.util.Log
import com.galravex.cloudphone.base.network.AbsBaseRequest
import com.galravex.cloudphone.util.EncryptUtils
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseCloudRequest : AbsBaseRequest() {
    private val mTag = "SDKCloudPhone"
    /**
     * Holds the last rewritten success response. It is not updated for non-success codes or on
     * failure.
     */
    var decryptResponseSource = ""
    /**
     * Compared with the response's code field. Any other code returns the text as it came.
     */
    private var SUCCESS_CODE = 200

    // 成功响应时解密 data 字段并按其内容类型写回
    override fun decryptResponseSource(responseSource: String?): String {
        Log.i(mTag, "r:$responseSource")
        try {
            if (TextUtils.isEmpty(responseSource)) return ""
            val tempJson = JSONObject(responseSource)
            if (tempJson.optInt("code") != SUCCESS_CODE) return responseSource!!
            val data = tempJson.optString("data")
            // Empty, boolean or empty-collection data is treated as plain text and passed through.
            // For example, {"code":200,"data":"true"} is returned unchanged.
            if (TextUtils.isEmpty(data) || "true" == data || "false" == data || "[]" == data || "{}" == data) {
                decryptResponseSource = responseSource!!
                return decryptResponseSource
            }
            val dataDecrypt =  EncryptUtils.decrypt(data)
            if ("true" == dataDecrypt || "false" == dataDecrypt) {
                tempJson.put("data", dataDecrypt.toBoolean())
            } else if (dataDecrypt.startsWith("{")) {
                tempJson.put("data", JSONObject(dataDecrypt))
            } else if (dataDecrypt.startsWith("[")) {
                tempJson.put("data", JSONArray(dataDecrypt))
            } else {
                var decryptResultString = dataDecrypt
                // A decrypted value wrapped in double quotes loses one quote at each end, so "abc"
                // is stored as abc.
                if (!TextUtils.isEmpty(dataDecrypt) && dataDecrypt.startsWith("\"") && dataDecrypt.endsWith(
                        "\""
                    )
                ) {
                    decryptResultString = decryptResultString.substring(
                        1,
                        decryptResultString.length - 1
                    )
                }
                tempJson.put("data", decryptResultString)
            }
            decryptResponseSource = tempJson.toString()
            return decryptResponseSource
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseSource!!
    }
}
