package sh.sh.sh.popup

import org.json.JSONObject

class PopWindowReceiverDataRunnable(popWindow: GoodsShelvesPopWindow, dataStr: String) : Runnable{
    val popWindow = popWindow
    val data = dataStr
    override fun run() {
        // the value is passed as a quoted JS string literal
        popWindow.webView.evaluateJavascript("javascript:receiverDataCallback(${JSONObject.quote(data)})",null)
    }
}
