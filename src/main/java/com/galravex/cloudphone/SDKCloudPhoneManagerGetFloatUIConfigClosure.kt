/*
 * Implements the cloud game SDK's float UI event listener with handlers that take no action on any
 * event.
 */
package com.galravex.cloudphone

import android.view.View
import android.widget.PopupWindow
import com.sq.sdk.cloudgame.FloatUIConfig

class SDKCloudPhoneManagerGetFloatUIConfigClosure : FloatUIConfig.FloatUIEventListener {
    override fun clickedView(view: View?) {

    }

    /**
     * Either argument may be null, since neither is read.
     */
    override fun showPopupWindow(popWindow: PopupWindow?, view: View?) {

    }

}
