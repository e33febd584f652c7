package app.sdk.trading.common.util

import app.net.util.NetUtils2

/** dp to pixels, as NetUtils2 computes it. */
object DensityUtils {
    @JvmStatic
    fun dpToPx(dpValue: Float): Int = NetUtils2.dpToPx(dpValue)
}
