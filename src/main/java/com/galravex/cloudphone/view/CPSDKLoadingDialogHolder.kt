/*
 * Wraps a loading dialog around an inflated layout with an animated image, and the animation runs
 * only while the dialog is on screen. The constructor inflates the view, builds the dialog through
 * DialogHelper and prepares the animation. show and dismiss each return early when the context or
 * dialog is null or the dialog is already in the requested state, and they start or clear the
 * animation together with the dialog.
 */
package com.galravex.cloudphone.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.galravex.cloudphone.R
import sdk.ui.util.DialogHelper

class CPSDKLoadingDialogHolder(context: Context?) {

    var context: Context? = context
    private var dialog: Dialog?
    private val loadingIv: ImageView
    private val loadingAnimation: Animation


    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.cp_dialog_loading, null)
        // `context!!` throws when the holder is built with a null context, so the null checks in
        // show and dismiss only matter if the public `context` is set to null later.
        dialog = DialogHelper.instance.createDialog(this.context!!, contentView!!)
        dialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            // A dim amount of 0 leaves the screen behind the dialog undarkened.
            window?.setDimAmount(0f)
        }
        loadingIv = contentView.findViewById<ImageView>(R.id.loadingIv)!!
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.cp_sdk_loading)
        // A linear interpolator keeps the speed constant, with no easing at the start or end of
        // each cycle.
        loadingAnimation.interpolator = LinearInterpolator()
    }

    fun setCanceledOnTouchOutside(b: Boolean) {
        dialog?.apply {
            setCancelable(b)
            setCanceledOnTouchOutside(b)
        }
    }

    fun show() {
        if (context == null) return
        if (dialog == null) return
        // This returns when the dialog is already showing, so a second show call does not restart
        // the animation.
        if (dialog?.isShowing != false) return

        dialog?.show()
        loadingIv.startAnimation(loadingAnimation)
    }

    fun dismiss() {
        if (context == null) return
        if (dialog == null) return
        if (dialog?.isShowing != true) return

        loadingIv.clearAnimation()
        dialog?.dismiss()
    }
}
