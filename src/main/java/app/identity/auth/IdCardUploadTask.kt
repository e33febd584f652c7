/*
 * Turns two ID-card image files into Base64 strings off the main thread and sends them in one
 * signed request, reporting the outcome to an optional callback. invoke wraps upload in a
 * coroutine block for a caller to launch. upload encodes the back image and then the front image
 * on Dispatchers.IO, builds the field map, attaches the response callback and then posts. A
 * response without data is reported as error -100, and a failed request passes the server's code
 * and message through.
 */
package app.identity.auth

import android.util.Base64
import app.net.json.JsonConverter
import app.net.request.BaseRequest
import app.net.util.NetUtils2
import app.user.request.api.IdentificationApi
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.AuthenticationResultBean
import com.hy.trading.user.callback.UserAuthenticationCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户认证 提交用户身份
 */
object IdCardUploadTask {

    /** The upload as a coroutine block (TradingSDKManager launches it); the URL arguments are not used. */
    operator fun invoke(
        behindUrl: String,
        cardBehind: File,
        frontUrl: String,
        cardFront: File,
        authenticationCallback: UserAuthenticationCallback?,
    ): suspend CoroutineScope.() -> Unit = { upload(cardFront, cardBehind, authenticationCallback) }

    /**
     * The outcome is reported only through authenticationCallback; when it is null, success and
     * failure are both dropped.
     */
    suspend fun upload(
        cardFront: File,
        cardBehind: File,
        authenticationCallback: UserAuthenticationCallback?,
    ) {
        // 依次在 IO 线程中将身份证反面、正面图片转为 Base64
        val idCardBehindStr = withContext(Dispatchers.IO) { encode(cardBehind) }
        // Each withContext call finishes before the next one starts, so the back image is always
        // encoded first and the two are never encoded in parallel.
        val idCardFrontStr = withContext(Dispatchers.IO) { encode(cardFront) }

        val request = IdentificationApi()

        // linkedMapOf keeps insertion order, so the back image comes before the front image when
        // the map is iterated.
        val map = linkedMapOf<String, Any>(
            "idCardBehind" to idCardBehindStr,
            "idCardFront" to idCardFrontStr
        )

        request.callback = object : BaseRequest.Callback2<ResponseBean<AuthenticationResultBean>>() {
            override fun onRequestSuccess(data: ResponseBean<AuthenticationResultBean>?) {
                // A success call with a null body or null data is treated as an error with code
                // -100 instead of being passed on.
                val responseBean = data as ResponseBean<*>?
                if (responseBean != null && responseBean.data != null) {
                    // The whole response, not only its data field, is serialized to JSON for the
                    // callback.
                    authenticationCallback?.onSuccess(JsonConverter.objectToJson(responseBean))
                } else {
                    authenticationCallback?.onError(-100, "接口数据错误，请稍后重试")
                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                authenticationCallback?.onError(data.code, data.msg)
            }
        }

        // The callback is assigned before this call, so the request already has its handler when
        // it is sent.
        request.postSigned(map)
    }

    /**
     * 读取并压缩文件
     */
    private fun encode(file: File): String {
        val bitmap = NetUtils2.getBitmap(file)
        // The size argument is 1L * 1024 * 1024 = 1,048,576. The returned bytes are Base64 encoded
        // with NO_WRAP, so the string has no line breaks.
        val data = NetUtils2.compressToSize(bitmap, 1L * 1024 * 1024, true)
        val base64Bytes = Base64.encode(data, Base64.NO_WRAP)
        return String(base64Bytes)
    }
}
