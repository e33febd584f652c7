/*
 * Handles the reply to a single-event upload. On failure it first asks for a new token if the code
 * is 401. It then adds device, network, SDK and app version, app id and channel data to the event
 * and stores it as JSON in the local statistics table. When the properties carry a custom app id
 * and key, it stores a second copy under that app id. Duration events are not stored. Either
 * outcome clears the event map passed in.
 */
package com.galravex.statistics.constant

import com.mitenia.json.JsonConverter
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.bean.InitParameter
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.AbsBaseRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.log.GMLogUtils

/**
 * 数据存sqlite
 */
class EventDataCallBack(
    private val eventMap: MutableMap<String, Any>,
    private val properties: Map<String, Any>?
) : AbsBaseRequest.CallBack<ResponseBean<*>>() {
    override fun onRequestDefeat(data: ResponseBean<*>?) {
        GMLogUtils.e("onRequestDefeat: code：${data?.code}，msg：${data?.msg}")
        // token 过期则获取新的token
        if (data?.code == 401) StatisConstant.refreshStsToken()
        // 存 sqlite
        eventMap["device"] = DeviceInfoConstant.getDeviceInfo()
        eventMap["net_type"] = GMNetworkUtils.getNetworkType(SDKContextHolder.getContext())
        eventMap["sdk_ver"] = "1.3.5"
        eventMap["app_ver"] = GMAppVersionUtils.getVersionName(SDKContextHolder.getContext())
        // With no app id, the SDK's own app id is used, plus its channel if not blank; otherwise
        // the channel comes from that app's init parameters when they exist and the channel is not
        // blank.
        val appId: String? = eventMap["appid"] as? String
        if (appId.isNullOrBlank()) {
            eventMap["appid"] = SDKConstant.SDK_APP_ID
            if (SDKConstant.SDK_CHANNEL.isNotBlank()) {
                eventMap["channel"] = SDKConstant.SDK_CHANNEL
            }
        } else {
            val initParameter: InitParameter? = GMSDKUtil.getInitParameter(appId)
            if (initParameter != null && initParameter.channel.isNotBlank()) {
                eventMap["channel"] = initParameter.channel
            }
        }
        // The test runs on the map's whole string form, so the text "game_duration" or
        // "app_duration" in any key or value skips storage.
        if (!(eventMap.toString().contains("game_duration") || eventMap.toString()
                .contains("app_duration"))
        ) {
            StatisticsSql.insert(JsonConverter.objectToJson(eventMap))
            properties?.let { props ->
                if (props.containsKey("customize_app_id") && props.containsKey("customize_app_key")) {
                    // The second row reuses the same map with only appid replaced, so the channel
                    // from the first row stays.
                    val appId: Any = props["customize_app_id"] as Any
                    eventMap["appid"] = appId
                    // 子应用不判断渠道是否为空
                    StatisticsSql.insert(JsonConverter.objectToJson(eventMap))
                }
            }
        }
        eventMap.clear()
    }

    override fun onRequestSuccess(data: ResponseBean<*>?) {
        GMLogUtils.d("onRequestSuccess: ")
        eventMap.clear()
    }
}
