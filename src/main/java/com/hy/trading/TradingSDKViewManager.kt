/*
 * Keeps at most one trading web popup and one back-to popup, reusing each until its host activity
 * is destroyed or finishing, then building a new one on the activity passed in. The show methods
 * act only on a live activity and skip a window that is already showing. Screenshots,
 * security-zone flags and data are posted to the popup's activity through runOnUiThread and are
 * dropped when the target window has not been created yet.
 */
package com.hy.trading

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Gravity
import app.net.util.AppConfig
import app.sdk.trading.common.util.DensityUtils
import sh.sh.sh.popup.BackToPopWindow
import sh.sh.sh.popup.PopWindowReceiverDataRunnable
import sh.sh.sh.popup.ReceiverDataRunnable
import sh.sh.sh.popup.ScreenshotsRunnable
import sh.sh.sh.popup.SecurityZoneRunnable
import sh.sh.sh.popup.TradingH5PopWindow
import sh.sh.sh.popup.config.UrlConfig

class TradingSDKViewManager {
    var tradingSDKH5PopWindow: TradingH5PopWindow? = null
    var backToPopWindow: BackToPopWindow? = null

    fun showTradingView(activity:Activity){
        if (!activity.isDestroyed && !activity.isFinishing) {
            // Rebuild when the stored window belongs to a destroyed or finishing activity, so the
            // popup is attached to the caller's live activity instead.
            if (tradingSDKH5PopWindow == null || tradingSDKH5PopWindow!!.activity.isDestroyed || tradingSDKH5PopWindow!!.activity.isFinishing) {
                tradingSDKH5PopWindow = TradingH5PopWindow(activity)
            }
            if (!tradingSDKH5PopWindow!!.isShowing) {
                // The current time is appended so each show loads a distinct URL.
                tradingSDKH5PopWindow!!.webView.loadUrl("${UrlConfig.commodityListUrl}&timestamp=${System.currentTimeMillis()}")
                // Portrait is forced only when the manager flag is set, and before the popup is
                // shown.
                if (TradingSDKManager.requestedOrientation) {
                    tradingSDKH5PopWindow!!.activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                tradingSDKH5PopWindow!!.showAtLocation(
                    tradingSDKH5PopWindow!!.activity.window.decorView, Gravity.CENTER, 0, 0
                )
            }
        }
    }

    fun dismissBackToView(){
        backToPopWindow?.let {
            if (it.isShowing){
                it.dismiss()
            }
        }
    }

    fun showBackToView(activity:Activity){
        if (!activity.isDestroyed && !activity.isFinishing) {
            if (backToPopWindow == null || backToPopWindow!!.activity.isDestroyed || backToPopWindow!!.activity.isFinishing) {
                backToPopWindow = BackToPopWindow(activity)
            }
            if (!backToPopWindow!!.isShowing) {
                // Anchored to the left edge, vertically centred, and shifted 25dp in from the
                // left.
                backToPopWindow!!.showAtLocation(
                    backToPopWindow!!.activity.window.decorView, Gravity.LEFT or Gravity.CENTER_VERTICAL,
                    DensityUtils.dpToPx(25f),0
                )
            }
        }
    }

    fun setGameInfoJson(gameInfoJson: String){
        // The JSON string is stored as-is in AppConfig.appName, with no parsing.
        AppConfig.appName=gameInfoJson
    }

    fun setGameScreenshot(screenshotJson: String){
        // Does nothing when the trading window has not been created yet.
        tradingSDKH5PopWindow?.activity?.runOnUiThread(
            ScreenshotsRunnable(tradingSDKH5PopWindow!!, screenshotJson)
        )
    }

    fun setIsGameSecurityZone(isSecurityZone: Boolean) {
        tradingSDKH5PopWindow?.activity?.runOnUiThread(
            SecurityZoneRunnable(tradingSDKH5PopWindow!!, isSecurityZone)
        )
    }

    /**
     * post message
     * @param dataJson String
     */
    @JvmOverloads
    fun sendDataToH5(dataJson: String, windowType: TradingSDKWindowType? = TradingSDKWindowType.mainWindow) {
        // windowType is nullable, and a null value falls to the empty else branch, so the data is
        // dropped.
        when (windowType) {
            TradingSDKWindowType.mainWindow -> {
                tradingSDKH5PopWindow?.activity?.runOnUiThread(
                    ReceiverDataRunnable(tradingSDKH5PopWindow!!, dataJson)
                )
            }
            TradingSDKWindowType.orderConfirmWindow -> {
                // Delivery needs both the back-to window and its confirm popup; if either is
                // missing, the data is silently dropped.
                backToPopWindow?.confirmPopWindow?.activity?.runOnUiThread(
                    PopWindowReceiverDataRunnable(backToPopWindow!!.confirmPopWindow!!, dataJson)
                )
            }
            else -> {}
        }
    }

    fun tradingViewIsShowing():Boolean {
        // Reports false when no trading window has been created.
        return tradingSDKH5PopWindow?.isShowing ?: false
    }

}
