package sh.sh.sh.popup

import android.view.View
import android.widget.PopupWindow

abstract class BasePopWindow2 : PopupWindow() {
    init {
        isClippingEnabled = false
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        // ignore dismiss requests coming straight from key event dispatch (e.g. the back key)
        val stack = Exception().stackTrace
        if (stack.size >= 2) {
            if ("dispatchKeyEvent" == stack[1].methodName) {
                return
            }
        }
        super.dismiss()
    }
}
