/*
 * Gives activities a shared base: content is laid out under a transparent status bar with dark
 * icons, and clicks pass a fast-click check before reaching the subclass's onViewClick.
 */
package com.hy.trading.view.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import sh.sh.sh.popup.config.ClickGuard

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    //点击事件抽象出来
    abstract fun onViewClick(view: View?)
    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
    override fun onClick(view: View?) {
        // Clicks that ClickGuard reports as too fast end here and never reach onViewClick.
        if (ClickGuard.clickGuard.isFastClick()) {
            return
        }
        onViewClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android applies statusBarColor only when the translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val decorView = window.decorView
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.statusBarColor = Color.TRANSPARENT
    }
}
