/*
 * Uploads two ID card photos for identity checking. Each file is decoded, compressed and
 * Base64-encoded off the main thread, then both strings are posted through IdentificationV2Api.
 * Results reach UserAuthenticationCallback either as an error code and message or as the response
 * bean in JSON. The companion wraps the arguments in Ref holders and returns a suspend block, so
 * the work runs only when a coroutine invokes it.
 */
package app.identity.auth

import android.graphics.Bitmap
import android.util.Base64
import android.util.Base64.NO_WRAP
import app.net.json.JsonUtil
import app.net.request.BaseRequest
import app.net.util.NetUtils2
import app.user.request.api.IdentificationV2Api
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.bean.AuthenticationResultBean
import com.hy.trading.user.callback.UserAuthenticationCallback
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class IdCardUploadLambda(
    private val idCardBehindStr: Ref.ObjectRef<String?>,
    private val cardBehind: Ref.ObjectRef<*>,
    private val idCardFrontStr: Ref.ObjectRef<String?>,
    private val cardFront: Ref.ObjectRef<*>,
    private val authenticationCallback: UserAuthenticationCallback?
) {
    companion object {
        /** The upload of two files as a coroutine block, as TradingSDKManager launches it (the strings start the results). */
        operator fun invoke(
            behindStr: String?,
            behindFile: File,
            frontStr: String?,
            frontFile: File,
            authenticationCallback: UserAuthenticationCallback?
        ): suspend CoroutineScope.() -> Unit = {
            IdCardUploadLambda(ref(behindStr), ref(behindFile), ref(frontStr), ref(frontFile), authenticationCallback)()
        }

        /**
         * Wraps a value in a mutable holder so the block can overwrite it.
         */
        private fun <T> ref(value: T) = Ref.ObjectRef<T>().apply { element = value }
    }

    suspend operator fun invoke() {
        // The back side is encoded first, then the front. Each withContext suspends until its IO
        // work ends, and the incoming string is overwritten.
        idCardBehindStr.element = withContext(Dispatchers.IO) {
                val bitmap: Bitmap = NetUtils2.decodeBitmap(cardBehind.element as File)
                // NO_WRAP keeps the Base64 text on one line; a 1,048,576-byte buffer, the size
                // passed here, would encode to 1,398,104 characters.
                String(Base64.encode(NetUtils2.compressToSize(bitmap, 1 * 1024 * 1024L, true),
                    NO_WRAP))
        }

        idCardFrontStr.element = withContext(Dispatchers.IO) {
            val bitmap: Bitmap = NetUtils2.decodeBitmap(cardFront.element as File)
            String(Base64.encode(NetUtils2.compressToSize(bitmap, 1 * 1024 * 1024L, true),
                NO_WRAP))
        }

        val auth = IdentificationV2Api()
        auth.callback = object : BaseRequest.Callback2<ResponseBean<AuthenticationResultBean>>() {

            override fun onRequestDefeat(data: ResponseBean<*>) {
                authenticationCallback?.onError(data.code, data.msg)
            }

            override fun onRequestSuccess(o: ResponseBean<AuthenticationResultBean>?) {
                val bean = ResponseBean::class.java.cast(o)
                // A null body or null data is reported as -100 with a fixed message.
                if (bean?.data == null) {
                    authenticationCallback?.onError(-100, "接口数据错误，请稍后重试")
                } else {
                    authenticationCallback?.onSuccess(JsonUtil.toJson(bean))
                }
            }
        }

        // LinkedHashMap keeps insertion order, so the back image comes before the front.
        val params = LinkedHashMap<String, Any?>()
        params["idCardBehind"] = idCardBehindStr.element
        params["idCardFront"] = idCardFrontStr.element
        auth.postSigned(params)
    }

}
