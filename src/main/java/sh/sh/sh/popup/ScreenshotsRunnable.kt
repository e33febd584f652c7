package sh.sh.sh.popup

import android.content.pm.ActivityInfo
import org.json.JSONObject

class ScreenshotsRunnable(popWindow: TradingH5PopWindow, result: String) : Runnable{
    val popWindow:TradingH5PopWindow = popWindow
    val result = result
    override fun run() {
        popWindow.activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // the value is passed as a quoted JS string literal
        popWindow.webView.evaluateJavascript("javascript:screenshotsCallback(${JSONObject.quote(result)})",null)
    }
}
