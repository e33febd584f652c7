/*
 * Shows a confirmation dialog with cancel and ok buttons, and the holder itself is the click
 * listener for both. Either button dismisses the dialog, and only ok then calls the registered
 * callback. By default the dialog cannot be closed with the back key or by a touch outside it.
 * show and dismiss return early when the context or dialog is null or the dialog is already in the
 * requested state.
 */
package com.galravex.cloudphone.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galravex.cloudphone.R
import sdk.ui.util.DialogHelper

class RestartDeviceDialogHolder(context: Context?) : View.OnClickListener {

    var context: Context? = context
    var dialog: Dialog?
    private val cancelTv: TextView
    private val okTv: TextView

    /**
     * When this is null, ok only dismisses the dialog.
     */
    var dialogHolderClickCallback: DialogHolderClickCallback? = null


    interface DialogHolderClickCallback {
        fun onHandleClick()
    }

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.cp_dialog_restart_device, null)
        // `context!!` throws when the holder is built with a null context.
        dialog = DialogHelper.instance.createDialog(this.context!!, contentView!!)
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        cancelTv = contentView.findViewById<TextView>(R.id.cancelTv)!!
        okTv = contentView.findViewById<TextView>(R.id.okTv)!!
        cancelTv.setOnClickListener(this)
        okTv.setOnClickListener(this)
    }

    /**
     * The single flag sets both back-key cancelling and outside-touch cancelling.
     */
    fun setCanceledOnTouchOutside(b: Boolean) {
        dialog?.apply {
            setCancelable(b)
            setCanceledOnTouchOutside(b)
        }
    }

    fun show() {
        if (context == null) return
        if (dialog == null) return
        // This returns when the dialog is already showing, so repeated calls have no effect.
        if (dialog?.isShowing != false) return
        dialog?.show()
    }

    fun dismiss() {
        if (context == null) return
        if (dialog == null) return
        if (dialog?.isShowing != true) return
        dialog?.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelTv -> {
                dismiss()
            }

            R.id.okTv -> {
                // Dismissing before the callback means the dialog is already closed when the
                // callback runs.
                dismiss()
                dialogHolderClickCallback?.onHandleClick()
            }
        }
    }
}
