/*
 * Caches device and channel attributes in one mutable singleton and turns a subset of them into a
 * JSON string. Several properties are aliases delegated to other fields, so writing through one
 * name changes what the other returns. toJson fills any blank model, OS, language or network type
 * from the platform and stores it back, so later calls reuse the first lookup.
 */
package app.net.util

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import org.json.JSONObject
import java.util.Locale

object DeviceInfo2 {
    var channel: String =  ""
    var region: String =  ""
    var deviceId: String =  ""
    var deviceModel: String =  ""
    var osVersion: String =  ""
    var netType: String =  ""
    var language: String =  ""
    var sdkVersion: String =  ""
    var channelId: String =  ""
    var customerChannel: String =  ""
    var counter: Int? = 0
    var counterStart: Int? =  0
    var token: String =  ""

    // the names TradingSDKManager fills in and reports
    var model: String by this::deviceModel
    var customerSdkChannel: String by this::customerChannel
    var appVersion: String by this::sdkVersion
    var screenWidth: Int? by this::counter
    var screenHeight: Int? by this::counterStart
    var userId: String = ""
    var userAgent: String = ""

    fun toJson(activity: Activity): String {
        val json = JSONObject()
        if (TextUtils.isEmpty(deviceModel))
            // With Build.BRAND "Google" and Build.MODEL "Pixel 7", the cached model becomes
            // "Google:Pixel 7".
            deviceModel = Build.BRAND + ":" + Build.MODEL
        json.put("model", deviceModel)
        json.put("id", deviceId)
        json.put("channel", channel)
        if (TextUtils.isEmpty(osVersion))
            osVersion = Build.VERSION.RELEASE
        json.put("os", osVersion)
        if (TextUtils.isEmpty(language))
            language = Locale.getDefault().language
        json.put("lang", language)
        if (TextUtils.isEmpty(netType))
            netType = NetUtils2.getNetworkType(activity)
        json.put("net_type", netType)
        json.put("channel_ID",channelId)
        json.put("customerSdkChannel",customerChannel)
        return json.toString()
    }
}
