/*
 * Wraps a confirmation dialog built from cp_dialog_stop_cloudphone through DialogHelper. The
 * dialog has cancel and confirm buttons and a prompt checkbox, and it cannot be cancelled by
 * default. Construction inflates the layout, creates the dialog and routes both buttons to this
 * holder's onClick. show() and dismiss() do nothing when the context is null or the dialog is
 * already in the requested state. Confirming dismisses first, saves the checkbox choice to shared
 * preferences when it is ticked, and only then fires dialogHolderClickCallback; cancelling just
 * dismisses.
 */
package com.galravex.cloudphone.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.galravex.cloudphone.R
import sdk.ui.util.DialogHelper

/**
 * 停止云手机提示弹窗
 */
internal class StopCloudPhoneDialogHolder(context: Context?) : View.OnClickListener {

    var context: Context? = context
    var dialog: Dialog? = null

    private lateinit var cancelTv: TextView
    private lateinit var okTv: TextView
    private lateinit var promptCheck: CheckBox


    /**
     * Invoked only on the confirm path, after the dialog is dismissed and any preference write has
     * finished.
     */
    var dialogHolderClickCallback: DialogHolderClickCallback? = null

    /**
     * The !! on context and on each findViewById means a null context, or a layout missing any of
     * the three ids, throws here during construction.
     */
    init {
        val view =
            LayoutInflater.from(this.context).inflate(R.layout.cp_dialog_stop_cloudphone, null)
        dialog = DialogHelper.instance.createDialog(this.context!!, view)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        cancelTv = view.findViewById<TextView>(R.id.cancelTv)!!
        okTv = view.findViewById<TextView>(R.id.okTv)!!
        promptCheck = view.findViewById<CheckBox>(R.id.promptCheck)!!
        cancelTv.setOnClickListener(this)
        okTv.setOnClickListener(this)
    }


    interface DialogHolderClickCallback {
        fun onHandleClick()
    }

    fun dismiss() {
        this.context?.let {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelTv -> {
                dismiss()
            }
            R.id.okTv -> {
                dismiss()
                if (promptCheck.isChecked) {
                    this.context?.let {
                        val spf =
                            it.getSharedPreferences("xqhy_cp_SDK", Context.MODE_PRIVATE)
                        spf.edit().apply {
                            putInt("xqhy_check_state", 1)
                        }.commit()
                    }

                }
                dialogHolderClickCallback?.onHandleClick()
            }
        }
    }

    /**
     * Despite the name, this also sets plain cancelability (back key) to the same value, not only
     * touch-outside behaviour.
     */
    fun setCanceledOnTouchOutside(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
    }

    fun show() {
        this.context?.let {
            dialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        }

    }


}
