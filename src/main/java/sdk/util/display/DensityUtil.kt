package sdk.util.display

import android.content.res.Resources

object DensityUtil {

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
