/*
 * Reacts to the statistics SDK's init result. On error it clears SDKConfigure_inited and, while
 * sdkInitCount is below 3, increments the count and calls initSDKConfigure again. Once the count
 * reaches 3 it only logs. On success it sets the flag and sends any login report the init request
 * deferred.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.util.Log
import com.galravex.statistics.listener.IInitCallback

class SDKCloudPhoneManagerInitSDKConfigureClosure(
    private val gameActivity: Activity
) :
    IInitCallback {
    override fun initError(code: Int, message: String?) {
        Log.d("SDKCloudPhone", "SDKCloudPhoneManager initSDKConfigure initError")
        SDKCloudPhoneManager.SDKConfigure_inited = false
        if (SDKCloudPhoneManager.sdkInitCount < 3) {
            SDKCloudPhoneManager.sdkInitCount++
            SDKCloudPhoneManager.initSDKConfigure(gameActivity)
        } else {
            Log.d("SDKCloudPhone", "SDKCloudPhoneManager SDKConfigure initError 3")
        }
    }

    override fun initSuccess() {
        Log.d("SDKCloudPhone", "SDKCloudPhoneManager initSDKConfigure initSuccess")
        SDKCloudPhoneManager.SDKConfigure_inited = true
        if (SDKCloudPhoneManager.needLoginReport) {
            SDKCloudPhoneManager.loginReport()
            // The flag is cleared after reporting, so a later success does not report the same
            // login twice.
            SDKCloudPhoneManager.needLoginReport = false
        }
    }
}
