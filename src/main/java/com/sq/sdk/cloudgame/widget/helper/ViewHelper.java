package com.sq.sdk.cloudgame.widget.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;

import com.galravex.cloudphone.R;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.sq.sdk.cloudgame.ui.SimpleLoadingDialog;

/**
 * The player's window helpers: the loading shown while a device is switched or reconnected (a
 * {@link SimpleLoadingDialog} with the host's loading text), and the hidden system bars.
 */
public class ViewHelper {

    public static SimpleLoadingDialog transferLoading;

    /** Shows the loading over {@code activity}; {@code inPlayer} says it is the player's own (not the launcher's). */
    public static void showTransferDeviceLoadingView(Activity activity, StartConfig config, boolean inPlayer) {
        removeTransferDeviceLoadingView();
        String text = HotFixHandler.getString(R.string.unisdk_ui_loading_text);
        if (config != null && config.getLoadingUIConfig() != null
                && !TextUtils.isEmpty(config.getLoadingUIConfig().tipsText)) {
            text = config.getLoadingUIConfig().tipsText;
        }
        transferLoading = new SimpleLoadingDialog(activity, text);
        transferLoading.setCancelable(false);
        transferLoading.show();
    }

    public static boolean isShowingTransDeviceLoading() {
        return transferLoading != null && transferLoading.isShowing();
    }

    public static void removeTransferDeviceLoadingView() {
        if (transferLoading != null) {
            if (transferLoading.isShowing()) {
                transferLoading.dismiss();
            }
            transferLoading = null;
        }
    }

    public static void hideNavigation(Window window) {
        Utils.hideSystemUi(window);
    }
}
