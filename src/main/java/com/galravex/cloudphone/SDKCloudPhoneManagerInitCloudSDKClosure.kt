package com.galravex.cloudphone

import android.app.Activity
import android.util.Log
import com.sq.sdk.cloudgame.ISdkInitListener
import com.galravex.cloudphone.bean.SDKLoginResultBean

/**
 * 云游戏SDK初始化的回调: 成功 (code 200) 后云手机SDK才算初始化完成
 */
class SDKCloudPhoneManagerInitCloudSDKClosure(
    private val loginResultBean: SDKLoginResultBean?,
    private val gameActivity: Activity?
) : ISdkInitListener {

    override fun onInitResult(code: Int, message: String?) {
        Log.d("SDKCloudPhone", "initCloudSDK onInitResult:code=$code,message=$message,uid=${loginResultBean?.uid}")
        if (code == 200) {
            SDKCloudPhoneManager.initSuccess = true
        } else {
            SDKCloudPhoneManager.initSuccess = false
            SDKCloudPhoneManager.cloudPhoneInitCallback?.initError(code, message ?: "cloudSDKInitError")
        }
    }

    override fun onMessage(code: Int, message: String?): Boolean {
        SDKCloudPhoneManager.onHandleMessage(code, message ?: "")
        return false
    }
}
