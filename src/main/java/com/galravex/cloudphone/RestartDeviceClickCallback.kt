/*
 * Forwards a confirmed restart dialog to the manager's device restart for the phone id given at
 * construction.
 */
package com.galravex.cloudphone

import com.galravex.cloudphone.view.RestartDeviceDialogHolder

class RestartDeviceClickCallback(private val userPhoneId: String) :
    RestartDeviceDialogHolder.DialogHolderClickCallback {
    override fun onHandleClick() {
        SDKCloudPhoneManager.restartDevice(userPhoneId)
    }

}
