/*
 * Exposes a static facade of analytics calls and forwards each one to the matching StatisConstant
 * method. The calls cover login, registration, role creation, game entry, role tasks, payment
 * start and finish, custom events, page visits and device info. Each entry point that takes
 * identifiers first checks its required fields in a fixed order. The first null or empty field is
 * logged under TAG and the call returns without forwarding, and nothing is thrown. Map-only
 * overloads forward null as app_id, while app_id-only overloads use StatisConstant overloads that
 * take no map. exitGame also closes the shared database helper.
 */
package com.galravex.statistics

import android.util.Log
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean
import com.galravex.statistics.constant.StatisConstant
import kotlin.jvm.JvmStatic

object  StatisManager {

    /**
     * Every validation error below is logged under this tag, so filtering logcat on it shows all
     * calls rejected by this object.
     */
    private const val TAG = "SDKConfigure"

    /**
     * 用户登录
     *
     * @param user_id 用户id
     */
    @JvmStatic
    fun setLogin(user_id: String) {
        // Only an empty user_id is rejected. The check is for emptiness only, so a string of
        // spaces passes and is forwarded.
        if (user_id.isEmpty()) {
            Log.e(TAG, "setLogin: user_id为空")

            return
        }

        // The one-argument form forwards only the user id, using the StatisConstant overload that
        // has no app_id or map.
        StatisConstant.setLogin(user_id)
    }

    /**
     * @param user_id 用户id
     * @param map 事件参数
     */
    @JvmStatic
    fun setLogin(user_id: String, map: Map<String, Any>?) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setLogin: user_id为空")

            return
        }
        // Passing null for app_id lets this map-only variant share the three-argument
        // StatisConstant path. A null map is forwarded as given.
        StatisConstant.setLogin(user_id, null, map)
    }

    /**
     * @param user_id 用户id
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setLogin(user_id: String, app_id: String?,map: Map<String, Any>?) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setLogin: user_id为空")

            return
        }
        // Both app_id and map may be null and are forwarded unchanged. Only user_id is validated.
        StatisConstant.setLogin(user_id, app_id, map)
    }

    /**
     * @param user_id 用户id
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setLogin(user_id: String, app_id: String?) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setLogin: user_id为空")

            return
        }
        // This variant calls the two-argument StatisConstant overload rather than passing a null
        // map to the three-argument one.
        StatisConstant.setLogin(user_id, app_id)
    }

    /**
     * 用户注册
     *
     * @param user_id 用户id
     */
    @JvmStatic
    fun setRegister(user_id: String) {
        // Same rule as setLogin: an empty user_id is logged and dropped, with no exception and no
        // event sent.
        if (user_id.isEmpty()) {
            Log.e(TAG, "setRegister: user_id为空")

            return
        }
        StatisConstant.setRegister(user_id)
    }

    /**
     * @param user_id 用户id
     * @param map 事件参数
     */
    @JvmStatic
    fun setRegister(user_id: String, map: Map<String, Any>?) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setRegister: user_id为空")

            return
        }
        // Map-only form: null app_id is supplied, so the call reaches the same three-argument path
        // as the full overload.
        StatisConstant.setRegister(user_id, null, map)
    }

    /**
     * @param user_id 用户id
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setRegister(user_id: String, app_id: String?,map: Map<String, Any>?) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setRegister: user_id为空")

            return
        }
        // Neither app_id nor map is inspected. Both reach StatisConstant exactly as the caller
        // passed them.
        StatisConstant.setRegister(user_id, app_id, map)
    }

    /**
     * @param user_id 用户id
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setRegister(user_id: String, app_id: String? ) {
        if (user_id.isEmpty()) {
            Log.e(TAG, "setRegister: user_id为空")

            return
        }
        StatisConstant.setRegister(user_id, app_id)
    }

    /**
     * 创建角色
     *
     * @param bean 角色信息Bean
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean) {
        // A created role needs three fields, checked in the order role_id, server_id, job_id.
        // isNullOrEmpty treats null and "" alike. Only the first missing field is logged, so a
        // bean missing all three produces only the role_id message.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")

            return
        }
        // This line is reached only when all three role fields are present, and the bean is passed
        // on as received.
        StatisConstant.setCreateRole(bean)
    }

    /**
     * @param bean 角色信息Bean
     * @param map 事件参数
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, map: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")

            return
        }
        // Forwards null as app_id, so map-only callers share the three-argument role creation
        // path.
        StatisConstant.setCreateRole(bean, null, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, app_id: String?,map: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")

            return
        }
        // The full overload forwards app_id and map unchanged once the three role fields pass.
        StatisConstant.setCreateRole(bean, app_id, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setCreateRole(bean: RoleStatisBean, app_id: String?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")

            return
        }

        // Uses the StatisConstant overload without a map.
        StatisConstant.setCreateRole(bean, app_id)
    }

    /**
     * 设备登录事件
     */
    @JvmStatic
    fun deviceLogin(){
        // No validation here, because the device start event takes no caller-supplied identifiers.
        StatisConstant.setDeviceStart()
    }

    /**
     * 角色登录/进入游戏
     * @param bean 角色信息Bean
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean) {
        // Unlike role creation and role tasks, game entry does not require role_id. Only server_id
        // and job_id are checked, in that order, so a bean with an empty role_id is still
        // forwarded.
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")

            return
        }
        // The bean is forwarded with only its server and job fields verified.
        StatisConstant.enterGame(bean)
    }

    /**
     * @param bean 角色信息Bean
     * @param map 事件参数
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, map: Map<String, Any>?) {
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")

            return
        }
        // Null app_id is supplied, so this map-only form follows the same StatisConstant path as
        // the full overload.
        StatisConstant.enterGame(bean, null, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, app_id: String?,map: Map<String, Any>?) {
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")

            return
        }
        // app_id and map are forwarded unchanged once server_id and job_id pass.
        StatisConstant.enterGame(bean, app_id, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     */
    @JvmStatic
    fun enterGame(bean: RoleStatisBean, app_id: String?) {
        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")

            return
        }

        if (bean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")

            return
        }
        StatisConstant.enterGame(bean, app_id)
    }

    /**
     * 角色任务上报
     * @param bean 角色信息Bean
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean) {
        // A role task needs role_id, server_id and task_id, checked in that order. job_id is not
        // checked here, unlike role creation and game entry.
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")

            return
        }

        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: 任务ID为空")

            return
        }
        // Reached only when all three task fields are non-empty.
        StatisConstant.setRoleTask(bean)
    }

    /**
     * @param bean 角色信息Bean
     * @param map 事件参数
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, map: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")

            return
        }

        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: 任务ID为空")

            return
        }
        // Map-only form passes null as app_id.
        StatisConstant.setRoleTask(bean, null, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, app_id: String?,map: Map<String, Any>?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")

            return
        }

        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: 任务ID为空")

            return
        }
        // The full overload forwards app_id and map as given after the three checks.
        StatisConstant.setRoleTask(bean, app_id, map)
    }

    /**
     * @param bean 角色信息Bean
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setRoleTask(bean: RoleStatisBean, app_id: String?) {
        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")

            return
        }

        if (bean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: 任务ID为空")

            return
        }
        // Uses the two-argument overload, without a map.
        StatisConstant.setRoleTask(bean, app_id)
    }

    /**
     * 发起支付
     * @param bean 支付统计Bean
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean) {
        // Payment validation starts with amount: a null amount or an amount equal to 0 ends the
        // call. For example, amount 0 with every id filled in is rejected here before order_id is
        // looked at.
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        // After amount, the required strings are checked in the order order_id, channel, role_id,
        // server_id. The first null or empty one is logged and nothing is reported.
        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // Only a bean that passes all five checks reaches StatisConstant, and it is forwarded as
        // received.
        StatisConstant.setPrePay(bean)
    }

    /**
     * @param bean 支付统计Bean
     * @param map 事件参数
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, map: Map<String, Any>?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // Map-only form passes null for app_id.
        StatisConstant.setPrePay(bean, null, map)
    }

    /**
     * @param bean 支付统计Bean
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, app_id: String?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // Uses the StatisConstant overload without a map.
        StatisConstant.setPrePay(bean, app_id)
    }

    /**
     * @param bean 支付统计Bean
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setPrePay(bean: PayStatisBean, app_id: String?,map: Map<String, Any>?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // app_id and map are forwarded unchanged after the five checks.
        StatisConstant.setPrePay(bean, app_id, map)
    }

    /**
     * 支付完成(充值)
     * @param bean 支付统计Bean
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean) {
        // Payment completion applies the same five checks in the same order as setPrePay, so a
        // bean accepted there is accepted here too.
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // The single-argument form forwards only the bean.
        StatisConstant.setPayFinish(bean)
    }

    /**
     * @param bean 支付统计Bean
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, app_id: String?, map: Map<String, Any>?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // Both optional arguments go through unchanged once the bean passes.
        StatisConstant.setPayFinish(bean, app_id, map)
    }

    /**
     * @param bean 支付统计Bean
     * @param map 事件参数
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, map: Map<String, Any>?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }

        // Map-only form supplies null as app_id.
        StatisConstant.setPayFinish(bean, null, map)
    }

    /**
     * @param bean 支付统计Bean
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setPayFinish(bean: PayStatisBean, app_id: String?) {
        if (bean.amount == null || bean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")

            return
        }

        if (bean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")

            return
        }

        if (bean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")

            return
        }

        if (bean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")

            return
        }

        if (bean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")

            return
        }
        // Uses the two-argument overload, without a map.
        StatisConstant.setPayFinish(bean, app_id)
    }

    /**
     * 角色登出上报
     */
    @JvmStatic
    fun exitGame() {
        // The exit event is reported first and the shared database helper is closed afterwards.
        // This is the only method here that does anything beyond forwarding a call.
        StatisConstant.exitGame()
        //关闭数据库
        GmDatabaseHelper.closeDatabase()
    }

    /**
     * 事件埋点
     *
     * @param event_name 事件名称
     */
    @JvmStatic
    fun setOnEvent(event_name: String) {
        // Custom events require a non-empty event name. The contents of any map are not inspected.
        if (event_name.isEmpty()) {
            Log.e(TAG, "setOnEvent: event_name为空")

            return
        }

        StatisConstant.setOnEvent(event_name)
    }

    /**
     * @param event_name 事件名称
     * @param map 事件参数
     */
    @JvmStatic
    fun setOnEvent(event_name: String, map: Map<String, Any>?) {
        if (event_name.isEmpty()) {
            Log.e(TAG, "setOnEvent: event_name为空")

            return
        }

        // Null app_id lets the map-only form use the three-argument path.
        StatisConstant.setOnEvent(event_name, null, map)
    }

    /**
     * @param event_name 事件名称
     * @param app_id 应用ID
     * @param map 事件参数
     */
    @JvmStatic
    fun setOnEvent(event_name: String, app_id: String?, map: Map<String, Any>?) {
        if (event_name.isEmpty()) {
            Log.e(TAG, "setOnEvent: event_name为空")

            return
        }

        StatisConstant.setOnEvent(event_name, app_id, map)
    }

    /**
     * @param event_name 事件名称
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setOnEvent(event_name: String, app_id: String?) {
        if (event_name.isEmpty()) {
            Log.e(TAG, "setOnEvent: event_name为空")

            return
        }

        // Forwards to the two-argument overload, without a map.
        StatisConstant.setOnEvent(event_name, app_id)
    }

    /**
     * 访问页面上报
     *
     * @param map 事件参数
     */
    @JvmStatic
    fun setAccessPage(map: Map<String, Any>) {
        // Page visits take a non-null map and apply no checks, so an empty map is forwarded as it
        // is.
        StatisConstant.setAccessPage(map)
    }

    /**
     * @param map 事件参数
     * @param app_id 应用ID
     */
    @JvmStatic
    fun setAccessPage(map: Map<String, Any>,app_id: String?) {
        // Same as the one-argument form, with an app_id that may be null.
        StatisConstant.setAccessPage(map,app_id)
    }

    /**
     * 获取设备OAID
     */
    @JvmStatic
    fun getOAID():String{
        // Returns the string form of OAIDConstants.OAID as it is held at call time. Nothing here
        // fetches the value or waits for it.
        return OAIDConstants.OAID.toString()
    }

    /**
     * 打印设备信息
     */
    @JvmStatic
    fun printDeviceInfo():Map<String,Any>?{
        // Returns StatisConstant's device info map unchanged, including a null result.
        return StatisConstant.printDeviceInfo()
    }

    /**
     * 设置盒子ID
     *
     */
    @JvmStatic
    fun setBoxID(box_id:String){
        // An empty box_id is logged and ignored. Any non-empty value is forwarded.
        if(box_id.isEmpty()){
            Log.e(TAG,"setBoxID: box_id为空")

            return
        }
        StatisConstant.setBoxID(box_id)
    }

    /**
     * 扩展信息
     *
     */
    @JvmStatic
    fun setExpandInfo(bean: ExpandInfoBean){
        // The bean is forwarded without any field checks.
        StatisConstant.setExpandInfo(bean)
    }
}
