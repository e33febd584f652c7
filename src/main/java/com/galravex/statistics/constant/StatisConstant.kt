/*
 * Builds and sends analytics events for an SDK: device start, login, registration, entering a
 * game, role creation, tasks, pre-payment, payment, page views, custom events, OAID errors and
 * play durations. Each event goes through sendEventData, which wraps the properties with the app
 * id, the stored user id and the box id, then posts them with StatisticsEventRequest. Shared state
 * links the calls. A user id stored by setLogin or setRegister must exist for the same app id
 * before enterGame, setCreateRole, setRoleTask, setPrePay or setPayFinish send anything. The role
 * bean cached by enterGame supplies fields to later game_duration events. Two DurationTimer
 * instances track game and box time: login or enterGame starts them, onBackstage pauses them,
 * onReception resumes them and exitGame stops them.
 */
package com.galravex.statistics.constant

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.EmulatorUtils
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.galravex.statistics.request.StatisticsEventRequest
import com.galravex.statistics.request.StsTokenRequest
import com.galravex.statistics.util.DurationTimer
import java.util.concurrent.atomic.AtomicInteger

/**
 * 描述：SDK统计常量
 */

internal object StatisConstant {

    /**标签*/
    private const val TAG = "StatisticsConstant"

    /**上一次时间戳*/
    private var lastTime: Long = 0

    /**oaid获取不到次数*/
    private val mOaidErrorAtomic = AtomicInteger()

    /**是否已进入游戏*/
    private var mIsEnterGame = false

    /**角色信息*/
    private var mStatisBean: RoleStatisBean? = null

    /**记录用户ID appId,userId*/
    private var mUserIdMap: MutableMap<String, String>? = null

    /**盒子ID*/
    private var mBoxId: String? = null

    /**登录游戏的appId */
    var mCurEnterGameAppId: String = SDKConstant.SDK_APP_ID

    /**游戏时长计时定时器*/
    private val mGameTimer: DurationTimer by lazy { GameTimerProvider() }

    /**盒子时长计时定时器*/
    private val mBoxTimer: DurationTimer by lazy { BoxTimerProvider() }

    /**定时器消息*/
    internal val mHandler = object : Handler(Looper.getMainLooper()) {

        // Runs on the main looper. Only what == 1 is handled and any other value is ignored. arg1
        // == 0 selects a game duration report and any other arg1 selects a box duration report.
        // arg2 carries the duration as an Int in both cases.
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    if (msg.arg1 == 0) { //上报游戏时长
                        val duration = msg.arg2
                        val eventMap = linkedMapOf<String, Any>()
                        eventMap["duration"] = duration

                        // If no role was entered, or exitGame cleared it, mStatisBean is null and
                        // the event carries only "duration". Here a field is skipped when it is
                        // null or empty, whereas enterGame sends empty strings. role_att is
                        // included only here; setExpandInfo is what fills it.
                        mStatisBean?.also {
                            val server_id = it.server_id
                            if (!server_id.isNullOrEmpty()) {
                                eventMap["servid"] = server_id
                            }
                            val server_name = it.server_name
                            if (!server_name.isNullOrEmpty()) {
                                eventMap["server_name"] = server_name
                            }
                            val main_servid = it.main_servid
                            if (!main_servid.isNullOrEmpty()) {
                                eventMap["main_servid"] = main_servid
                            }
                            val main_server_name = it.main_server_name
                            if (!main_server_name.isNullOrEmpty()) {
                                eventMap["main_server_name"] = main_server_name
                            }
                            val role_level = it.role_level
                            if (!role_level.isNullOrEmpty()) {
                                eventMap["role_level"] = role_level
                            }
                            val role_name = it.role_name
                            if (!role_name.isNullOrEmpty()) {
                                eventMap["role_name"] = role_name
                            }
                            val role_id = it.role_id
                            if (!role_id.isNullOrEmpty()) {
                                eventMap["role_id"] = role_id
                            }
                            val job_id = it.job_id
                            if (!job_id.isNullOrEmpty()) {
                                eventMap["job_id"] = job_id
                            }
                            val job_name = it.job_name
                            if (!job_name.isNullOrEmpty()) {
                                eventMap["job_name"] = job_name
                            }
                            val role_att = it.role_att
                            if (!role_att.isNullOrEmpty()) {
                                eventMap["role_att"] = role_att
                            }
                        }
                        // Charged to the app id that last entered a game, which defaults to
                        // SDK_APP_ID. The user id is looked up under that same key.
                        sendEventData("game_duration", "track", mCurEnterGameAppId, eventMap)
                    } else { //上报盒子时长
                        val duration = msg.arg2
                        val eventMap = linkedMapOf<String, Any>()
                        eventMap["duration"] = duration
                        // Box time is always charged to SDK_APP_ID, whichever game is current.
                        sendEventData("app_duration", "track", SDKConstant.SDK_APP_ID, eventMap)
                    }
                }
            }
        }
    }

    /**获取用户ID*/
    private fun getUserId(appId: String? = null): String? {
        // The map is null until the first putUserId call, and again after exitGame clears it while
        // no box id is set.
        if (mUserIdMap == null) {
            return null
        }
        // A null or blank appId maps to SDK_APP_ID, the same key putUserId uses. A login without
        // an app id is therefore found by later calls without one.
        val id = if (appId.isNullOrBlank()) SDKConstant.SDK_APP_ID else appId
        return mUserIdMap?.get(id)
    }

    /**是否初始化成功*/
    private fun isAuthSuc(appId: String? = null): Boolean {
        val id = if (appId.isNullOrBlank()) SDKConstant.SDK_APP_ID else appId
        // A missing init parameter counts as not authorized, so callers gated on this method
        // silently do nothing.
        val initParameter = GMSDKUtil.getInitParameter(id)
        return initParameter?.isAuthSuc ?: false
    }

    /**恢复定时器*/
    private fun onResumeTimer() {
        // Auth is checked for the default SDK app id, not mCurEnterGameAppId. Only one timer
        // resumes: the game timer once a game is entered, otherwise the box timer, and the box
        // timer only in box mode.
        if (isAuthSuc()) {
            if (mIsEnterGame) {
                mGameTimer.resumeTimer()
            } else {
                if (SDKConstant.IS_BOX) {
                    mBoxTimer.resumeTimer()
                }
            }
        }
    }

    /**停止定时器*/
    private fun onStopTimer() {
        // Both timers are stopped whichever one was running, but only when the default app id is
        // authorized.
        if (isAuthSuc()) {
            mGameTimer.stopTimer()
            mBoxTimer.stopTimer()
        }
    }

    /**添加用户ID*/
    private fun putUserId(appId: String?, userId: String) {
        // The map is created on first use. A second user id for the same app id replaces the first
        // one.
        val id = if (appId.isNullOrBlank()) SDKConstant.SDK_APP_ID else appId
        if (mUserIdMap == null) {
            mUserIdMap = mutableMapOf()
        }
        mUserIdMap?.put(id, userId)
    }

    /**刷新STS token*/
    fun refreshStsToken() {
        // The STS token request is posted with an empty header map; the result is handled by
        // StsTokenCallBack.
        val headParam: Map<String, Any?>? = linkedMapOf()
        val request = StsTokenRequest()
        request.setCallBack(refreshStsTokenCallBack())
        request.sendPostJsonRequest(headParam)
    }

    /**STS token 刷新结果*/
    private fun refreshStsTokenCallBack() = StsTokenCallBack()

    /**单条事件发送结果：失败存 sqlite*/
    @Suppress("UNCHECKED_CAST")
    private fun sendEventDataCallBack(data: MutableMap<String, Any>, properities: Map<String, Any?>?) =
        EventDataCallBack(data, properities as Map<String, Any>?)

    /**sqlite 中事件重发结果：成功则清空*/
    private fun sendEventsCallBack() = EventsDataCallBack()

    /**事件上报*/
    private fun sendEventData(eventName: String, eventType: String, appId: String?, properities: Map<String, Any?>? = null) {
        // Payload shape: {"appid":…, "user":{"id":…}, "boxid":…, "event":{"name","type","time"},
        // "properities":{…}}. Optional keys are left out when their value is missing.
        val data = linkedMapOf<String, Any>()
        // A null or blank appId leaves "appid" out of the payload, yet getUserId still finds the
        // user id stored under SDK_APP_ID.
        if (!appId.isNullOrBlank()) {
            data["appid"] = appId
        }
        /**用户id*/
        val userId = getUserId(appId)
        if (!userId.isNullOrEmpty()) {
            val userMap = linkedMapOf<String, Any>()
            userMap["id"] = userId
            data["user"] = userMap
        }
        /**盒子id*/
        if (!mBoxId.isNullOrEmpty()) {
            data["boxid"] = mBoxId!!
        }

        val eventMap = linkedMapOf<String, Any>()
        eventMap["name"] = eventName
        eventMap["type"] = eventType
        // The time is in whole seconds. For example, 12345678 ms becomes 12345.
        eventMap["time"] = System.currentTimeMillis() / 1000
        data["event"] = eventMap

        /**事件属性*/
        if (properities != null) {
            data["properities"] = properities
        }

        val request = StatisticsEventRequest()
        // The callback receives both the full payload and the bare properties map. Each event
        // sends its own request.
        request.setCallBack(sendEventDataCallBack(data, properities))
        request.sendAliYunPostRequest(data)
    }

    /**重新发送本地保存的事件*/
    private fun sendEventsData() {
        /*是否有信息*/
        val infoList = StatisticsSql.query()
        // When no saved rows exist, no request is made.
        if (infoList.isEmpty()) {
            return
        }
        /*发送信息*/
        val dataList = mutableListOf<String>()
        for (bean in infoList) {
            // Each saved row is turned into text with a string template, so a null info becomes
            // the text "null".
            dataList.add("${bean.info}")
        }
        val request = StatisticsEventRequest()
        request.setCallBack(sendEventsCallBack())
        // All saved rows go in one request with a single callback, not one request per row.
        request.sendAliYunPostRequest(dataList)
    }

    /**打印设备信息*/
    fun printDeviceInfo(): Map<String, Any> {
        val map = DeviceInfoConstant.getDeviceInfo()
        Log.i(TAG, "getDeviceInfo: $map")
        return map
    }

    /**初始化*/
    fun init() {
        // Saved events are resent before the OAID check. IS_INIT_STATISTICS is set even when both
        // calls return early.
        sendEventsData()
        oaidError()
        SDKConstant.IS_INIT_STATISTICS = true
    }

    /**进入游戏*/
    fun enterGame(bean: RoleStatisBean, app_id: String? = null, event_map: Map<String, Any>? = null) {
        // enterGame needs a user id stored earlier by setLogin or setRegister under the same app
        // id key. Without one it only logs an error.
        val userId = getUserId(app_id)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "enterGame,user_id为空")
            return
        }
        // The bean is cached before the auth check. An unauthorized app id still replaces the role
        // used by later game_duration events, even though no game_login is sent.
        mStatisBean = bean
        if (isAuthSuc(app_id)) {
            // Entering a game moves timing from the box timer to the game timer.
            mIsEnterGame = true
            mCurEnterGameAppId = if (app_id.isNullOrBlank()) SDKConstant.SDK_APP_ID else app_id
            mGameTimer.startTimer()
            if (SDKConstant.IS_BOX) {
                mBoxTimer.stopTimer()
            }
            val eventMap = linkedMapOf<String, Any>()
            // Caller entries go in first, so a bean field with the same key, such as "servid",
            // overwrites them.
            if (event_map != null) {
                eventMap.putAll(event_map)
            }
            val server_id = bean.server_id
            // Only null is skipped here, so empty strings are sent, unlike in the duration
            // handler.
            if (server_id != null) {
                eventMap["servid"] = server_id
            }
            val server_name = bean.server_name
            if (server_name != null) {
                eventMap["server_name"] = server_name
            }
            val main_servid = bean.main_servid
            if (main_servid != null) {
                eventMap["main_servid"] = main_servid
            }
            val main_server_name = bean.main_server_name
            if (main_server_name != null) {
                eventMap["main_server_name"] = main_server_name
            }
            val role_id = bean.role_id
            if (role_id != null) {
                eventMap["role_id"] = role_id
            }
            val role_name = bean.role_name
            if (role_name != null) {
                eventMap["role_name"] = role_name
            }
            val role_level = bean.role_level
            if (role_level != null) {
                eventMap["role_level"] = role_level
            }
            val job_id = bean.job_id
            if (job_id != null) {
                eventMap["job_id"] = job_id
            }
            val job_name = bean.job_name
            if (job_name != null) {
                eventMap["job_name"] = job_name
            }
            // The raw app_id is passed on. A blank value omits "appid" from the payload even
            // though mCurEnterGameAppId was set to SDK_APP_ID.
            sendEventData("game_login", "track", app_id, eventMap)
        }
    }

    /**退出游戏*/
    fun exitGame() {
        // The flag is cleared even if onStopTimer then does nothing because the default app id is
        // not authorized.
        mIsEnterGame = false
        onStopTimer()
        // User ids survive a game exit only while a box id is set. Because mBoxId is set to ""
        // just below, a second exitGame clears them.
        if (mBoxId.isNullOrEmpty()) {
            mUserIdMap?.clear()
            mUserIdMap = null
        }
        mStatisBean = null
        // mBoxId is set to an empty string rather than null. sendEventData treats both the same
        // and omits "boxid".
        mBoxId = ""
    }

    /**oaid 一个应用出现重复一直没获取到的情况*/
    fun oaidError() {
        // The report needs four things: authorization for the default app id, a finished OAID
        // callback, a non-blank OAID_ERROR and a blank OAID.
        if (!isAuthSuc()) {
            return
        }
        if (!SDKConfigure.mOAIDCallBackDone) {
            return
        }
        if (SDKConstant.OAID_ERROR.isBlank()) {
            return
        }
        if (OAIDConstants.OAID.isNullOrBlank()) {
            var flag = true
            // getAndIncrement returns 0 only for the first call that reaches this point. Later
            // calls still increment the counter but send nothing, and the counter is never reset,
            // so at most one oaid_error is sent per process.
            if (mOaidErrorAtomic.getAndIncrement() == 0) {
                flag = false
            }
            if (!flag) { //未上报过 oaid未初始化完成
                val eventMap = linkedMapOf<String, Any>()
                eventMap["key"] = SDKConstant.OAID_ERROR
                // With a null app id the payload has no "appid", and the user id is looked up
                // under SDK_APP_ID.
                sendEventData("oaid_error", "track", null, eventMap)
            }
        }
    }

    /**前台*/
    fun onReception() {
        onResumeTimer() //恢复定时器
        val nowTime = System.currentTimeMillis() / 1000
        // Example: onBackstage stores lastTime = 1000 and onReception then runs at 1031. The gap
        // of 31 is over 30, so device_login is sent; at 1030 it is not. lastTime starts at 0, so a
        // foreground call before any authorized background call always counts. This never happens
        // in box mode.
        if (nowTime - lastTime > 30L && !SDKConstant.IS_BOX) {
            setDeviceStart() //超过间隔时间当做是新启动app
        }
    }

    /**后台*/
    fun onBackstage() {
        if (isAuthSuc()) {
            // Both timers are paused. lastTime only moves when the default app id is authorized,
            // so an unauthorized background leaves the old value in place.
            mGameTimer.pauseTimer() //暂停时长统计
            mBoxTimer.pauseTimer()
            lastTime = System.currentTimeMillis() / 1000
        }
    }

    /**页面访问*/
    fun setAccessPage(map: Map<String, Any>, app_id: String? = null) {
        // The caller's map is sent unchanged as the page-view properties.
        if (!isAuthSuc(app_id)) {
            return
        }
        sendEventData("pv", "track", app_id, map)
    }

    /**设置盒子ID*/
    fun setBoxID(box_id: String) {
        // The id is added to every later event and keeps user ids alive across exitGame until
        // exitGame clears it.
        mBoxId = box_id
    }

    /**设备登录 */
    fun setDeviceStart(appId: String? = null) {
        if (!isAuthSuc(appId)) {
            return
        }
        val eventMap = linkedMapOf<String, Any>()
        // is_vm is sent as 1 on an emulator and 0 otherwise.
        eventMap["is_vm"] = if (EmulatorUtils.isEmulator()) 1 else 0
        val tripartite = HttpConstant.SDK_TRIPARTITE
        // Ad platform and channel are added only when they are non-empty strings.
        if (tripartite.isNotEmpty()) {
            eventMap["ad_platform"] = HttpConstant.SDK_TRIPARTITE
        }
        val adChannel = HttpConstant.SDK_AD_CHANNEL
        if (adChannel.isNotEmpty()) {
            eventMap["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
        }
        sendEventData("device_login", "track", appId, eventMap)
    }

    /**登录 */
    fun setLogin(user_id: String, app_id: String? = null, map: Map<String, Any>? = null) {
        // The user id is stored before the auth check, so even a login that sends nothing unlocks
        // the user-id checks of the later role and pay methods.
        putUserId(app_id, user_id)
        if (!isAuthSuc(app_id)) {
            return
        }
        // With IS_INIT_LOGIN set, the event is sent only when the caller passes a non-empty map.
        // In that case the box timer is also not started.
        if (SDKConstant.IS_INIT_LOGIN && map.isNullOrEmpty()) {
            return
        }
        if (SDKConstant.IS_BOX) {
            // In box mode, logging in starts the box timer. enterGame later stops it.
            mBoxTimer.startTimer()
        }
        // A null map yields an event with no "properities" key.
        sendEventData("user_login", "track", app_id, map)
    }

    /**注册 */
    fun setRegister(user_id: String, app_id: String? = null, map: Map<String, Any>? = null) {
        // The same rules as setLogin apply: the id is stored first, and the IS_INIT_LOGIN gate
        // requires a non-empty map.
        putUserId(app_id, user_id)
        if (!isAuthSuc(app_id)) {
            return
        }
        if (SDKConstant.IS_INIT_LOGIN && map.isNullOrEmpty()) {
            return
        }
        if (SDKConstant.IS_BOX) {
            mBoxTimer.startTimer()
        }
        sendEventData("user_register", "track", app_id, map)
    }

    /**创建角色*/
    fun setCreateRole(bean: RoleStatisBean, app_id: String? = null, role_map: Map<String, Any>? = null) {
        // The user id is checked before authorization, so a missing login logs an error even for
        // an unauthorized app id.
        val userId = getUserId(app_id)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setCreateRole,user_id为空")
            return
        }
        if (!isAuthSuc(app_id)) {
            return
        }
        val eventMap = linkedMapOf<String, Any>()
        if (role_map != null) {
            // Caller entries come first and bean fields with the same key overwrite them.
            eventMap.putAll(role_map)
        }
        val server_id = bean.server_id
        if (server_id != null) {
            eventMap["servid"] = server_id
        }
        val server_name = bean.server_name
        if (server_name != null) {
            eventMap["server_name"] = server_name
        }
        val main_servid = bean.main_servid
        if (main_servid != null) {
            eventMap["main_servid"] = main_servid
        }
        val main_server_name = bean.main_server_name
        if (main_server_name != null) {
            eventMap["main_server_name"] = main_server_name
        }
        val role_id = bean.role_id
        if (role_id != null) {
            eventMap["role_id"] = role_id
        }
        val role_name = bean.role_name
        if (role_name != null) {
            eventMap["role_name"] = role_name
        }
        val role_level = bean.role_level
        if (role_level != null) {
            eventMap["role_level"] = role_level
        }
        val job_id = bean.job_id
        if (job_id != null) {
            eventMap["job_id"] = job_id
        }
        val job_name = bean.job_name
        if (job_name != null) {
            eventMap["job_name"] = job_name
        }
        // Unlike the task and pay events, create_role also carries the ad platform and channel.
        val tripartite = HttpConstant.SDK_TRIPARTITE
        if (tripartite.isNotEmpty()) {
            eventMap["ad_platform"] = HttpConstant.SDK_TRIPARTITE
        }
        val adChannel = HttpConstant.SDK_AD_CHANNEL
        if (adChannel.isNotEmpty()) {
            eventMap["ad_channel"] = HttpConstant.SDK_AD_CHANNEL
        }
        sendEventData("create_role", "track", app_id, eventMap)
    }

    /**任务*/
    fun setRoleTask(bean: RoleStatisBean, app_id: String? = null, role_map: Map<String, Any>? = null) {
        val userId = getUserId(app_id)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setRoleTask,user_id为空")
            return
        }
        if (!isAuthSuc(app_id)) {
            return
        }
        /**更新游戏等级*/
        if (!bean.role_level.isNullOrBlank()) {
            mStatisBean?.role_level = bean.role_level
        }

        val eventMap = linkedMapOf<String, Any>()
        if (role_map != null) {
            eventMap.putAll(role_map)
        }
        val server_id = bean.server_id
        if (server_id != null) {
            eventMap["servid"] = server_id
        }
        val server_name = bean.server_name
        if (server_name != null) {
            eventMap["server_name"] = server_name
        }
        val main_servid = bean.main_servid
        if (main_servid != null) {
            eventMap["main_servid"] = main_servid
        }
        val main_server_name = bean.main_server_name
        if (main_server_name != null) {
            eventMap["main_server_name"] = main_server_name
        }
        val role_id = bean.role_id
        if (role_id != null) {
            eventMap["role_id"] = role_id
        }
        val role_name = bean.role_name
        if (role_name != null) {
            eventMap["role_name"] = role_name
        }
        val role_level = bean.role_level
        if (role_level != null) {
            eventMap["role_level"] = role_level
        }
        // Task id and name are the only fields this event adds beyond the shared role fields.
        val task_id = bean.task_id
        if (task_id != null) {
            eventMap["task_id"] = task_id
        }
        val task_name = bean.task_name
        if (task_name != null) {
            eventMap["task_name"] = task_name
        }

        sendEventData("role_task", "track", app_id, eventMap)
    }

    /**预充值*/
    fun setPrePay(bean: PayStatisBean, app_id: String? = null, pay_map: Map<String, Any>? = null) {
        val userId = getUserId(app_id)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPrePay,user_id为空")
            return
        }
        if (!isAuthSuc(app_id)) {
            return
        }
        // With IS_INIT_PAY set, pre-payment is sent only when the caller passes a non-empty map,
        // mirroring the login rule.
        if (SDKConstant.IS_INIT_PAY && pay_map.isNullOrEmpty()) {
            return
        }
        /**更新游戏等级*/
        if (!bean.role_level.isNullOrBlank()) {
            mStatisBean?.role_level = bean.role_level
        }
        val eventMap = linkedMapOf<String, Any>()
        if (pay_map != null) {
            eventMap.putAll(pay_map)
        }
        val server_id = bean.server_id
        if (server_id != null) {
            eventMap["servid"] = server_id
        }
        val server_name = bean.server_name
        if (server_name != null) {
            eventMap["server_name"] = server_name
        }
        val main_servid = bean.main_servid
        if (main_servid != null) {
            eventMap["main_servid"] = main_servid
        }
        val main_server_name = bean.main_server_name
        if (main_server_name != null) {
            eventMap["main_server_name"] = main_server_name
        }
        val role_id = bean.role_id
        if (role_id != null) {
            eventMap["role_id"] = role_id
        }
        val role_name = bean.role_name
        if (role_name != null) {
            eventMap["role_name"] = role_name
        }
        val role_level = bean.role_level
        if (role_level != null) {
            eventMap["role_level"] = role_level
        }
        val order_id = bean.order_id
        if (order_id != null) {
            eventMap["order_id"] = order_id
        }
        val amount = bean.amount
        if (amount != null) {
            // The amount is sent as the result of toInt() on the bean's value.
            eventMap["amount"] = amount.toInt()
        }
        val channel = bean.channel
        if (channel != null) {
            eventMap["channel"] = channel
        }
        val prodid = bean.prodid
        if (prodid != null) {
            eventMap["prodid"] = prodid
        }
        val job_id = bean.job_id
        if (job_id != null) {
            eventMap["job_id"] = job_id
        }
        val job_name = bean.job_name
        if (job_name != null) {
            eventMap["job_name"] = job_name
        }
        val prod_name = bean.prod_name
        if (prod_name != null) {
            eventMap["prod_name"] = prod_name
        }

        // Pre-payment and finished payment share the same fields and differ only in event name.
        sendEventData("prepay", "track", app_id, eventMap)
    }

    /**充值完成*/
    fun setPayFinish(bean: PayStatisBean, app_id: String? = null, pay_map: Map<String, Any>? = null) {
        val userId = getUserId(app_id)
        if (userId.isNullOrEmpty()) {
            Log.e("SDKConfigure", "setPayFinish,user_id为空")
            return
        }
        if (!isAuthSuc(app_id)) {
            return
        }
        // The same IS_INIT_PAY gate as setPrePay applies.
        if (SDKConstant.IS_INIT_PAY && pay_map.isNullOrEmpty()) {
            return
        }
        /**更新游戏等级*/
        if (!bean.role_level.isNullOrBlank()) {
            mStatisBean?.role_level = bean.role_level
        }

        val eventMap = linkedMapOf<String, Any>()
        if (pay_map != null) {
            eventMap.putAll(pay_map)
        }
        val server_id = bean.server_id
        if (server_id != null) {
            eventMap["servid"] = server_id
        }
        val server_name = bean.server_name
        if (server_name != null) {
            eventMap["server_name"] = server_name
        }
        val main_servid = bean.main_servid
        if (main_servid != null) {
            eventMap["main_servid"] = main_servid
        }
        val main_server_name = bean.main_server_name
        if (main_server_name != null) {
            eventMap["main_server_name"] = main_server_name
        }
        val role_id = bean.role_id
        if (role_id != null) {
            eventMap["role_id"] = role_id
        }
        val role_name = bean.role_name
        if (role_name != null) {
            eventMap["role_name"] = role_name
        }
        val role_level = bean.role_level
        if (role_level != null) {
            eventMap["role_level"] = role_level
        }
        val order_id = bean.order_id
        if (order_id != null) {
            eventMap["order_id"] = order_id
        }
        val amount = bean.amount
        if (amount != null) {
            eventMap["amount"] = amount.toInt()
        }
        val channel = bean.channel
        if (channel != null) {
            eventMap["channel"] = channel
        }
        val prodid = bean.prodid
        if (prodid != null) {
            eventMap["prodid"] = prodid
        }
        val job_id = bean.job_id
        if (job_id != null) {
            eventMap["job_id"] = job_id
        }
        val job_name = bean.job_name
        if (job_name != null) {
            eventMap["job_name"] = job_name
        }
        val prod_name = bean.prod_name
        if (prod_name != null) {
            eventMap["prod_name"] = prod_name
        }

        // A finished payment is reported under the event name "charge".
        sendEventData("charge", "track", app_id, eventMap)
    }

    /**扩充统计*/
    fun setExpandInfo(bean: ExpandInfoBean) {
        // Nothing is sent here. This only updates the cached role that later game_duration events
        // read.
        if (!isAuthSuc()) {
            return
        }
        // Without an entered role the values are dropped, so calling this before enterGame has no
        // lasting effect.
        mStatisBean ?: return
        if (!bean.roleLevel.isNullOrEmpty()) {
            mStatisBean?.role_level = bean.roleLevel
        }
        if (!bean.roleAtt.isNullOrEmpty()) {
            mStatisBean?.role_att = bean.roleAtt
        }
    }

    /**自定义事件统计*/
    fun setOnEvent(event_name: String, app_id: String? = null, map: Map<String, Any>? = null) {
        // The caller's event name is used as given, with type "track".
        if (!isAuthSuc(app_id)) {
            return
        }
        sendEventData(event_name, "track", app_id, map)
    }

    /**刷新oaid开始上报*/
    fun setDeviceStartOAID() {
        // With no init parameter map there is nothing to report.
        val initParameterMap = GMSDKUtil.initParameterMap ?: return
        for (initParameter in initParameterMap.values) {
            // Each authorized app id that has not yet reported gets one device_login. The flag is
            // set before sending, so a repeat call skips it. Unlike setDeviceStartAuth, this does
            // not wait for mOAIDCallBackDone.
            if (initParameter.isAuthSuc && !initParameter.isReportDeviceLogin) {
                Log.i("SDKConfigure", "setDeviceStartOAID,${initParameter.appId}")
                initParameter.isReportDeviceLogin = true
                setDeviceStart(initParameter.appId)
            }
        }
    }

    /**单个游戏oaid原因未上报成功*/
    fun setDeviceStartAuth(appId: String) {
        // Until the OAID callback has finished, this returns without marking anything, so a later
        // call can still report.
        if (!SDKConfigure.mOAIDCallBackDone) {
            return
        }
        val initParameter = GMSDKUtil.getInitParameter(appId)
        //无初始化参数或已上报过的则不处理
        if (initParameter == null || initParameter.isReportDeviceLogin) {
            return
        }
        Log.i("SDKConfigure", "setDeviceStartAuth,$appId")
        // The app id is marked as reported before setDeviceStart runs its own auth check.
        GMSDKUtil.getInitParameter(appId)?.isReportDeviceLogin = true
        setDeviceStart(appId)
    }
}
