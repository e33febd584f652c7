/*
 * Borderless loading dialog with a transparent window; it inflates a fixed layout and, when a
 * message was given, shows it in the layout's message text view.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.galravex.cloudphone.R;

public class SimpleLoadingDialog extends Dialog {


    /**
     * Set only by the (Context, String) constructor; when it is null or empty the layout's own
     * text stays.
     */
    public String mLoadingMsg;

    public SimpleLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SimpleLoadingDialog(Context context, String message) {
        super(context);
        mLoadingMsg = message;
    }

    public SimpleLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public SimpleLoadingDialog(Context context) {
        super(context);
    }

    /**
     * Can be overridden to supply another layout; onCreate then looks up the message view by id
     * and skips it when it is absent.
     */
    public int getLayoutId() {
        return R.layout.unisdk_view_simple_loading_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(getLayoutId());
        if (!TextUtils.isEmpty(mLoadingMsg)) {
            TextView tvMsg = findViewById(R.id.sq_cloudplay_simple_loading_dialog_msg);
            if (tvMsg != null) {
                tvMsg.setText(mLoadingMsg);
            }
        }
    }
}
