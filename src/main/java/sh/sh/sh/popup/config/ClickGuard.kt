package sh.sh.sh.popup.config

/**
 * Detects rapid repeat clicks with one shared timestamp. Every DoubleClickChecker, including
 * clickGuard, reads and updates the same lastClickTime, so a click from any caller counts against
 * the next.
 */
object ClickGuard {
    private var lastClickTime: Long = 0L

    class DoubleClickChecker {
        // 与上次点击间隔不超过 500 毫秒视为快速点击
        fun isFastClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            val isDoubleClick = currentTime - lastClickTime <= 500
            // The timestamp is updated even on a fast click, so steady taps 400 ms apart keep
            // reporting fast.
            lastClickTime = currentTime
            return isDoubleClick
        }
    }

    val clickGuard = DoubleClickChecker()
}
