/*
 * Handles the cloud SDK's menu clicks, messages and payments for one user phone. Reboot controls
 * open a restart dialog wired to RestartDeviceClickCallback. Exit controls either stop the session
 * at once or ask for confirmation, depending on a stored check state. The copy icon puts the
 * device name on the clipboard. Messages go to SDKCloudPhoneManager.onHandleMessage, and payment
 * strings go to the registered init callback.
 */
package com.galravex.cloudphone

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.sq.sdk.cloudgame.CloudSdk
import com.sq.sdk.cloudgame.ICloudSdkListener
import com.galravex.cloudphone.view.RestartDeviceDialogHolder
import com.galravex.cloudphone.view.StopCloudPhoneDialogHolder
import com.galravex.lib.util.GMToastUtils
import sdk.ui.util.CloudPhoneGlobals
import sdk.ui.util.ClickGuard

/*
* 该类为SDK的回调接口
 */
class SDKCloudPhoneManagerStartCloudAppClosure(
    private val userPhoneId: String,
    private val deviceName: String
) : ICloudSdkListener {

    /*
    *菜单点击事件
    * @param v 菜单中具体的控件
     */
    override fun onMenuClick(context: Context?, v: View?): Boolean {
        // A null view gives a null id, which matches no control, so the method returns false.
        val id = v?.id
        val isReboot =
            id == R.id.sq_cloudplay_ctrl_panel_btn_reboot || id == R.id.restartLayout
        if (isReboot) {
            // While ClickGuard blocks, the click is reported as unhandled and no dialog opens.
            if (ClickGuard.isBlocked()) {
                return false
            }
            val restartDeviceDialog = RestartDeviceDialogHolder(context)
            restartDeviceDialog.dialogHolderClickCallback = RestartDeviceClickCallback(userPhoneId)
            restartDeviceDialog.show()
            return true
        }
        val isBack = id == R.id.sq_cloudplay_ctrl_panel_btn_exit || id == R.id.backGameLayout
        if (isBack) {
            if (ClickGuard.isBlocked()) {
                return false
            }
            // appContext is force-unwrapped, so it must be set before an exit control is tapped.
            val pref = CloudPhoneGlobals.appContext!!
                .getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
            // A stored state of 1 skips the confirmation. A missing key reads as 0 and, like any
            // other value, shows the dialog.
            if (pref.getInt("xqhy_check_state", 0) == 1) {
                CloudSdk.getInstance().stop(context)
                // The "0" reason marks a direct stop. The dialog path sends its own label, so the
                // report shows which route was taken.
                SDKCloudPhoneManager.cloudPhoneBackReport("0")
            } else {
                val stopCloudPhoneDialog = StopCloudPhoneDialogHolder(context)
                stopCloudPhoneDialog.dialogHolderClickCallback = StopCloudPhoneClickCallback(context)
                stopCloudPhoneDialog.show()
            }
            return true
        }
        return if (id == R.id.cpCopyIc) {
            CloudPhoneGlobals.appContext?.let {
                try {
                    (it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                        ClipData.newPlainText("data", deviceName)
                    )
                    GMToastUtils.showLength("已成功复制到粘贴板")
                } catch (e: Exception) {
                    // If the copy fails, the stack trace is printed, no toast is shown, and the
                    // click still counts as handled.
                    e.printStackTrace()
                }
            }
            true
        } else {
            false
        }
    }

    /**
     * 消息的回调
     * @param code 消息类型的标识
     * @param message 消息内容
     */
    override fun onMessage(code: Int, message: String?): Boolean {
        SDKCloudPhoneManager.onHandleMessage(code, message ?: "")
        // Returns false after forwarding, so the message is reported as not consumed.
        return false
    }

    /**
     * 充值时的回调
     */
    override fun onPayment(context: Context?, payment: String?): Boolean {
        SDKCloudPhoneManager.cloudPhoneInitCallback?.payment(payment)
        // Without a registered init callback the payment string is dropped, and false is still
        // returned.
        return false
    }
}
