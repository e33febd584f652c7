/*
 * Shows an inflated layout in a dialog with a radio group and cancel and confirm buttons, and
 * reports the checked radio button id to a listener on confirm. The constructor builds and shows
 * the dialog, so creating an instance displays it.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.galravex.cloudphone.R;

/**
 * describe:云机设置清晰度的弹窗
 */

public class RateSelectDialog {

    public Dialog dialog;
    public RadioGroup radioGroup;
    /**
     * The id last reported. It starts at -1, which getCheckedRadioButtonId also returns when
     * nothing is checked, so confirming with no choice reports nothing.
     */
    public int selectedId = -1;

    public OnRateSelectListener listener;

    public RateSelectDialog(Context context, int layoutId,
                            OnRateSelectListener listener) {
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        bindViews(view);

        dialog = new AlertDialog.Builder(context, R.style.AcsDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // AlertDialog installs its own layout while it is shown, and that would replace a view set
        // before show().
        window.setContentView(view); // 注意一定要在show()后面
    }

    private void onConfirm(View view) {
        int id = radioGroup.getCheckedRadioButtonId();
        // The listener fires only when the choice differs from the last one this instance
        // reported; the dialog is dismissed either way.
        if (selectedId != id) {
            selectedId = id;
            if (listener != null) {
                listener.onRateSelect(id);
            }
        }
        dialog.dismiss();
    }

    private void onCancel(View view) {
        dialog.dismiss();
    }

    /**
     * The layout must contain all three ids; a missing button causes a NullPointerException when
     * its click listener is set.
     */
    public final void bindViews(View view) {
        radioGroup = view.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_type);

        Button cancel = view.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_cancel);
        cancel.setOnClickListener(this::onCancel);

        Button confirm = view.findViewById(R.id.sq_cloudplay_ctrl_dialog_rs_confirm);
        confirm.setSelected(true);//默认触发
        confirm.setOnClickListener(this::onConfirm);
    }

    public interface OnRateSelectListener {

        void onRateSelect(int id);

    }

}
