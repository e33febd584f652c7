/*
 * Confirms the stop dialog. It stops the cloud SDK session, then sends a back report tagged with
 * the confirmation-dialog label.
 */
package com.galravex.cloudphone

import android.content.Context
import com.sq.sdk.cloudgame.CloudSdk
import com.galravex.cloudphone.view.StopCloudPhoneDialogHolder

internal class StopCloudPhoneClickCallback(private val context: Context?) :
    StopCloudPhoneDialogHolder.DialogHolderClickCallback {
    override fun onHandleClick() {
        CloudSdk.getInstance().stop(context)
        SDKCloudPhoneManager.cloudPhoneBackReport("二次确认弹窗点击'确定'")
    }

}
