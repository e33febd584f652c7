/*
 * Runs on each timer tick. It adds ONLINE_TIME_PERIOD to the manager's online time and saves it
 * under the same preference key as the online-time check. Once the time reaches
 * showIconNeedMinute, it stops the timer and asks the server again.
 */
package com.galravex.cloudphone

import android.app.Activity
import android.content.Context
import android.util.Log
import com.galravex.cloudphone.bean.SDKLoginResultBean
import java.util.TimerTask

class SDKCloudPhoneManagerStartOnlineTimeTimerClosure2(
    private val gameActivity: Activity,
    private val loginResultBean: SDKLoginResultBean?
    ) :
    TimerTask() {
    override fun run() {
        SDKCloudPhoneManager.onlineTime += SDKCloudPhoneManager.ONLINE_TIME_PERIOD
        val onlineTime = SDKCloudPhoneManager.onlineTime
        val pref = gameActivity.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
        val edit = pref.edit()
        edit.putInt("KEY_SDK_ONLINE_TIME", onlineTime)
        edit.commit()
        Log.d("SDKCloudPhone", "startOnlineTimeTimer onlineTime:" + SDKCloudPhoneManager.onlineTime)
        // For example, with a period of 5 and a threshold of 12, the ticks give 5, 10 and then 15,
        // and the third tick stops.
        if (SDKCloudPhoneManager.onlineTime >= SDKCloudPhoneManager.showIconNeedMinute) {
            // onlineTimeTimer must be non-null here. Clearing it afterwards leaves the manager
            // with no cancelled timer.
            SDKCloudPhoneManager.onlineTimeTimer!!.cancel()
            SDKCloudPhoneManager.onlineTimeTimer = null
            Log.d("SDKCloudPhone", "startOnlineTimeTimer cancel")
            SDKCloudPhoneManager.checkSDKOnlineTime(gameActivity, loginResultBean)
        }
    }

}
