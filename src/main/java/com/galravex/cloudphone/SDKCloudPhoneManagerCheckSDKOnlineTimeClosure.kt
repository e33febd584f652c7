/*
 * Handles the reply to the online-time check. It stores the server's online minutes on the manager
 * and in shared preferences, then branches on the open flag. A value of 1 initialises the cloud
 * SDK. A value of 0 records the minutes needed before the icon shows and starts the online-time
 * timer. -1 and other values only log.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.content.Context
import android.util.Log
import com.galravex.cloudphone.base.network.AbsBaseRequest
import com.galravex.cloudphone.bean.SDKLoginResultBean
import com.galravex.cloudphone.bean.SDKOnlineTimeResultBean
import com.galravex.lib.network.net.bean.ResponseBean

class SDKCloudPhoneManagerCheckSDKOnlineTimeClosure(
    private val gameActivity: Activity,
    private val loginResultBean: SDKLoginResultBean?
) :
    AbsBaseRequest.CallBack<ResponseBean<SDKOnlineTimeResultBean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        Log.d("SDKCloudPhone", "sdkCheckOnlineTimeRequest onRequestDefeat")
    }

    override fun onRequestSuccess(data: ResponseBean<SDKOnlineTimeResultBean>?) {
        // A null response returns at once, leaving the stored online time and the timer state
        // unchanged.
        if (data == null) {
            return
        }
        data.data?.let { result->
            Log.d("SDKCloudPhone", "sdkCheckOnlineTimeRequest onRequestSuccess")
            // A missing onlineMinute counts as 0.
            SDKCloudPhoneManager.onlineTime = result.onlineMinute ?: 0
            val onlineTime = SDKCloudPhoneManager.onlineTime
            val pref = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
            val edit = pref.edit()
            edit.putInt("KEY_SDK_ONLINE_TIME", onlineTime)
            // commit writes synchronously and blocks this thread until the value is saved.
            edit.commit()
            when(result.open) {
                -1 -> {
                    Log.d("SDKCloudPhone", "sdkCheckOnlineTimeRequest cpSDK is closed")
                }
                1 -> {
                    SDKCloudPhoneManager.initCloudSDK(gameActivity, loginResultBean)
                }
                0 -> {
                    // A missing threshold becomes 0, so the timer task stops on its first tick
                    // because any online time is at least 0.
                    SDKCloudPhoneManager.showIconNeedMinute = result.showIconNeedMinute ?: 0
                    Log.d(
                        "SDKCloudPhone", "sdkCheckOnlineTimeRequest showIconNeedMinute= "
                                + SDKCloudPhoneManager.showIconNeedMinute
                    )
                    SDKCloudPhoneManager.startOnlineTimeTimer(gameActivity, loginResultBean)
                }
                else -> {
                    Log.d(
                        "SDKCloudPhone", "sdkCheckOnlineTimeRequest cpSDK open= "
                                + result.open
                    )
                }
            }
        }
    }
}
