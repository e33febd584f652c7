/*
 * Detects rapid repeated clicks. isBlocked asks the shared checker, which compares each call with
 * a single timestamp held by the object.
 */
package sdk.ui.util

object ClickGuard {

    private var lastClickTime: Long = 0L

    val checker = DoubleClickChecker()

    fun isBlocked() = checker.isFastClick()

    class DoubleClickChecker {

        // 与上次点击间隔不超过500毫秒视为快速点击
        fun isFastClick(): Boolean {
            val curTime = System.currentTimeMillis()
            val isFast = curTime - lastClickTime <= 500L
            // Every call records its time, so blocked calls also restart the 500 ms window.
            lastClickTime = curTime
            return isFast
        }

    }

}
