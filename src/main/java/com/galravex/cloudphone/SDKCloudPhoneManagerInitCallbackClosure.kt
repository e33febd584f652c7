/*
 * Handles the reply to the cloud-phone init request. On failure it clears initSuccess, shows the
 * code and message as a toast outside production, and passes them to the caller's init callback.
 * On success with data it stores the login result and package name in CloudPhoneGlobals, starts
 * the online-time check, and then either reports the login or leaves that to the statistics init
 * callback.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.util.Log
import com.galravex.cloudphone.base.network.AbsBaseRequest
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.galravex.cloudphone.callback.CloudPhoneInitCallback
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import sdk.ui.util.CloudPhoneGlobals

class SDKCloudPhoneManagerInitCallbackClosure(
    private val gameActivity: Activity,
    private val initCallback: CloudPhoneInitCallback?
) :
    AbsBaseRequest.CallBack<ResponseBean<SDKLoginResultBean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        SDKCloudPhoneManager.initSuccess = false
        if (!SDKCloudPhoneManager.isProductionEnvironment()) {
            GMToastUtils.showLength("code=" + data.code + ";msg=" + data.msg)
        }
        initCallback?.initError(data.code, data.msg)
        Log.d(
            "SDKCloudPhone",
            "SDKCloudPhoneManager init onRequestDefeat:code=" + data.code + ",msg=" + data.msg
        )
    }

    override fun onRequestSuccess(data: ResponseBean<SDKLoginResultBean>?) {
        // A null response returns without changing initSuccess and without notifying initCallback.
        if (data == null) {
            return
        }
        if (data.data != null) {
            CloudPhoneGlobals.loginResult = data.data!!
            // The login result must carry appParams. loginResult is already assigned when this
            // line runs.
            CloudPhoneGlobals.packageName = data.data!!.appParams!!.packageName
            Log.d("SDKCloudPhone", "SDKCloudPhoneManager init onRequestSuccess")
            SDKCloudPhoneManager.checkSDKOnlineTime(gameActivity, data.data)
            //统计SDK已初始化则立即上报登录，否则等初始化成功后再上报
            if (SDKCloudPhoneManager.SDKConfigure_inited) {
                SDKCloudPhoneManager.loginReport()
            } else {
                SDKCloudPhoneManager.needLoginReport = true
            }
        } else {
            Log.d("SDKCloudPhone", "SDKCloudPhoneManager init data is null")
            // A body with no data is only logged, and initCallback is not told.
            SDKCloudPhoneManager.initSuccess = false
        }
    }
}
