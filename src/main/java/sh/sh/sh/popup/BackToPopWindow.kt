/*
 * Shows a small wrap-content popup holding one icon. Tapping the icon lazily creates a
 * GoodsShelvesPopWindow, loads the shelves URL into its web view, optionally forces portrait,
 * centres it over the window's decor view, and hands its shelvesJson to the SDK's receiver
 * callback. The second popup is kept for reuse and is only reloaded and shown while it is not
 * already showing.
 */
package sh.sh.sh.popup

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.hy.trading.R
import com.hy.trading.TradingSDKManager
import sh.sh.sh.popup.config.UrlConfig

class BackToPopWindow(mContext: Activity) : BasePopWindow2(), View.OnClickListener {

    lateinit var activity: Activity

    lateinit var backToIcon: ImageView

    var confirmPopWindow: GoodsShelvesPopWindow? = null

    init {
        activity = mContext
        setWrapContentSize()
        initView()
    }

    fun initView() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_back_to, null)

        backToIcon = contentView.findViewById<ImageView>(R.id.backToIconImg)!!
        backToIcon.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.backToIconImg -> {
                // The popup is created once and reused, so later taps work on the same web view.
                if (confirmPopWindow == null)
                    confirmPopWindow = GoodsShelvesPopWindow(activity!!)
                // A tap while the popup is already showing does nothing.
                if (!confirmPopWindow!!.isShowing) {
                    confirmPopWindow!!.webView.loadUrl(UrlConfig.shelvesUrl)
                    if (TradingSDKManager.requestedOrientation) {
                        confirmPopWindow!!.activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    confirmPopWindow!!.showAtLocation(confirmPopWindow!!.activity!!.window.decorView, Gravity.CENTER, 0, 0)
                    // This runs after showing the popup and is skipped when no receiver callback
                    // is registered.
                    TradingSDKManager.receiverDataCallback?.onHandleReceiverData(confirmPopWindow!!.shelvesJson)
                    return
                }
            }
        }
    }

    fun setWrapContentSize() {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

}
