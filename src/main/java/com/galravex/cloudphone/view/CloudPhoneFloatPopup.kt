package com.galravex.cloudphone.view

import android.app.Activity
import sdk.ui.util.CloudPhoneGlobals

/**
 * 云手机SDK的弹窗: 云手机、用户中心、客服三个H5弹窗, 每个游戏Activity一份
 */
class CloudPhoneFloatPopup private constructor(private val activity: Activity?) {
    private var userCloudPhonePop: UserCloudPhonePop? = null
    private var userCenterPop: UserCenterPop? = null
    private var userCustomerPop: UserCustomerPop? = null

    fun showUserCloudPhoneWindow() {
        val activity = activity ?: return
        val pop = userCloudPhonePop ?: UserCloudPhonePop(activity).also { userCloudPhonePop = it }
        pop.showPopWindow(activity)
    }

    fun showUserCenterWindow() {
        val activity = activity ?: return
        val pop = userCenterPop ?: UserCenterPop(activity).also { userCenterPop = it }
        pop.showPopWindow(activity)
    }

    fun showUserCustomerWindow() {
        val activity = activity ?: return
        val pop = userCustomerPop ?: UserCustomerPop(activity).also { userCustomerPop = it }
        pop.showPopWindow(activity)
    }

    /**
     * 云手机重启、断开后刷新云手机页面
     */
    fun refreshUserCloudPhonePop() {
        userCloudPhonePop?.loadUrl()
    }

    fun release() {
        userCloudPhonePop?.dismissPopWindow()
        userCenterPop?.dismissPopWindow()
        userCustomerPop?.dismissPopWindow()
        userCloudPhonePop = null
        userCenterPop = null
        userCustomerPop = null
        if (instance === this) {
            instance = null
        }
    }

    companion object {
        private var instance: CloudPhoneFloatPopup? = null

        /**
         * 该Activity的弹窗; activity 为空时沿用当前的
         */
        @JvmStatic
        fun getInstance(activity: Activity?): CloudPhoneFloatPopup {
            val current = instance
            if (current != null && (activity == null || current.activity === activity)) {
                return current
            }
            current?.release()
            CloudPhoneGlobals.currentActivity = activity
            return CloudPhoneFloatPopup(activity).also { instance = it }
        }
    }
}
