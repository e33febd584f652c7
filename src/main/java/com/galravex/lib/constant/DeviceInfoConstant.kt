/*
 * Collects device and system facts into process-wide mutable fields and turns them into maps for
 * reporting. initDeviceInfo fills most fields once, and getDeviceId fills ID on its own. The
 * battery and CPU helpers are created lazily by their init methods. Both report methods mostly
 * read cached fields, so calling them early gives empty strings, zeros and false.
 */
package com.galravex.lib.constant

import android.content.Context
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.deviceutils.BatteryUtil
import com.galravex.lib.util.deviceutils.CPUUtil
import com.galravex.lib.util.deviceutils.GMDeviceUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.deviceutils.GMScreenUtils
import com.galravex.lib.util.deviceutils.MacAddressUtil
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.lib.util.deviceutils.SystemManager
import java.io.UnsupportedEncodingException
import kotlin.jvm.JvmStatic

object DeviceInfoConstant {
    /**
     * 设备ID
     */
    var ID = ""

    /**
     * ANDROID_ID
     */
    var ANDROID_ID = ""

    /**
     * IMEI
     */
    var IMEI = ""

    /**
     * 设备型号 规则:品牌+型号
     */
    var DEVICE_MODEL = ""
    /**
     * These stay empty until initDeviceInfo runs; the screen sizes are kept as text and parsed
     * back to numbers only in getDeviceInfoV2.
     */
    var DEVICE_SYSTEM_VERSION = ""
    var DEVICE_SYSTEM_LANGUAGE = ""
    var SCREEN_WIDTH = ""
    var SCREEN_HEIGHT = ""
    var NETWORK_TYPE = ""
    var CPU_ABI = ""
    var  HARMONY_SYSTEM_VERSION = ""
    var MAC_ADDERSS = ""

    /**
     * HARMONY chooses both the type and the os value that getDeviceInfoV2 reports.
     */
    var HARMONY = false
    var TOTAL_STORAGE = 0L
    var TOTAL_RAM = 0
    var ROOT = false

    /**
     * These are null until their init methods run; getDeviceInfoV2 then sends an empty string for
     * the matching field.
     */
    var batteryUtil: BatteryUtil? = null
    var CPUUtil: CPUUtil? = null

    /**
     * This first format puts every value as a string and always reports type android. It also
     * sends IMEI, Android ID, OAID, MAC and user agent, which getDeviceInfoV2 leaves out.
     */
    @JvmStatic
    fun getDeviceInfo(): Map<String, Any> {
        val deviceInfo = mutableMapOf<String, Any>()
        deviceInfo["type"] = "android"
        deviceInfo["model"] = DEVICE_MODEL
        deviceInfo["id1"] = IMEI
        deviceInfo["id2"] = ANDROID_ID
        deviceInfo["id3"] = OAIDConstants.OAID.toString() + ""
        deviceInfo["os"] = DEVICE_SYSTEM_VERSION
        deviceInfo["width"] = SCREEN_WIDTH
        deviceInfo["height"] = SCREEN_HEIGHT
        deviceInfo["lang"] = DEVICE_SYSTEM_LANGUAGE
        deviceInfo["id"] = ID
        deviceInfo["net_type"] = NETWORK_TYPE
        deviceInfo["mac"] = MAC_ADDERSS
        deviceInfo["oaid_ver"] = OAIDConstants.OAID_VERSION.toString() + ""
        deviceInfo["ua"] = SDKConstant.USER_AGENT
        return deviceInfo
    }

    /**
     * Available RAM and storage are read from the context on each call; every other value comes
     * from a cached field.
     */
    @JvmStatic
    fun getDeviceInfoV2(context: Context): Map<String, Any> {
        val deviceInfo = mutableMapOf<String, Any>()
        deviceInfo["type"] = if(HARMONY){"harmony"}else{"android"}
        deviceInfo["model"] = DEVICE_MODEL
        deviceInfo["os"] = if(HARMONY){HARMONY_SYSTEM_VERSION}else{DEVICE_SYSTEM_VERSION}
        // A blank width, as before initDeviceInfo, falls back to 0 instead of throwing.
        deviceInfo["width"] = SCREEN_WIDTH.toIntOrNull() ?: 0
        deviceInfo["height"] = SCREEN_HEIGHT.toIntOrNull() ?: 0
        deviceInfo["lang"] = DEVICE_SYSTEM_LANGUAGE
        deviceInfo["id"] = ID
        deviceInfo["net_type"] = NETWORK_TYPE
        deviceInfo["cpu_abi"] = CPU_ABI
        deviceInfo["ram"] = TOTAL_RAM
        deviceInfo["avail_ram"] = GMDeviceUtils.getAvailRAM(context).toInt()
        deviceInfo["storage"] = TOTAL_STORAGE
        deviceInfo["avail_storage"] = GMDeviceUtils.getAvailStorage(context)
        deviceInfo["root"] = if(ROOT) 1 else 0
        deviceInfo["battery_temp"] = batteryUtil?.temperature?.toString() ?: ""
        var cpuUsage = ""
        // This stays empty when initCPUUtil was never called.
        if (CPUUtil != null) {
            cpuUsage = CPUUtil!!.cpuUsage.toString()
        }
        deviceInfo["cpu_usage"] = cpuUsage
        return deviceInfo
    }

    /**
     * The helper is created only once; later calls keep the first instance and ignore the new
     * context.
     */
    @JvmStatic
    fun initBatteryUtil(context: Context) {
        if (batteryUtil == null) {
            batteryUtil = BatteryUtil(context)
        }
    }

    @JvmStatic
    fun initCPUUtil(){
        if(CPUUtil == null){
            CPUUtil = CPUUtil()
        }
    }

    /**
     * This leaves batteryUtil set, so a later initBatteryUtil creates no new helper.
     */
    @JvmStatic
    fun unRegisterBatteryUtil() {
        if (batteryUtil != null) {
            batteryUtil!!.unRegister()
        }
    }

    /**
     * This flag is set only at the end of initDeviceInfo, so an exception part way through leaves
     * it false and the next call starts over.
     */
    var isInitDeviceInfo = false

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun initDeviceInfo(context: Context) {
        if (isInitDeviceInfo) {
            return
        }
        // For example, brand B and model M1 give B:M1.
        DEVICE_MODEL = SystemManager.getDeviceBrand() + ":" + SystemManager.getSystemModel()
        NETWORK_TYPE = GMNetworkUtils.getNetworkType(context)
        GMSDKUtil.setUserAgent()
        DEVICE_SYSTEM_LANGUAGE = SystemManager.getSystemLanguage()
        SCREEN_HEIGHT = GMScreenUtils.getAppScreenHeight(context).toString()
        SCREEN_WIDTH = GMScreenUtils.getAppScreenWidth(context).toString()
        DEVICE_SYSTEM_VERSION = SystemManager.getSystemVersion()
        ANDROID_ID = GMDeviceUtils.getAndroidID(context)
        IMEI = GMDeviceUtils.getImei(context)
        HttpConstant.IMEI = IMEI
        CPU_ABI = GMDeviceUtils.getABIs()
        TOTAL_RAM = GMDeviceUtils.getTotalRAM(context).toInt()
        TOTAL_STORAGE = GMDeviceUtils.getTotalStorage(context)
        ROOT = GMDeviceUtils.isDeviceRooted()
        HARMONY = SystemManager.isHarmonyOs()
        HARMONY_SYSTEM_VERSION = SystemManager.getHarmonyVersion()
        MAC_ADDERSS = MacAddressUtil.getMac(context)
        isInitDeviceInfo = true
    }

    /**
     * ID is filled only while it is blank, so the first non-blank id stays. initDeviceInfo does
     * not set it, yet both report maps send it.
     */
    fun getDeviceId(context: Context) {
        if (ID.isBlank()) {
            ID = SystemInfoUtils.getDeviceId(context)
        }
    }
}
