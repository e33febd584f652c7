/*
 * Calls securityZoneCallback in the popup's web page with the given flag and ignores any returned
 * result.
 */
package sh.sh.sh.popup

class SecurityZoneRunnable(popWindow: TradingH5PopWindow, isSecure: Boolean) : Runnable{
    val popWindow:TradingH5PopWindow = popWindow
    val isSecure = isSecure
    override fun run() {
        popWindow.webView.evaluateJavascript("javascript:securityZoneCallback($isSecure)",null)
    }
}
