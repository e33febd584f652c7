/*
 * Builds dialogs around a supplied view using the SDK dialog theme and animation. Each dialog is
 * sized to its content, placed by the given gravity (centered by default) and not closed by
 * touches outside it.
 */
package sdk.ui.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.galravex.cloudphone.R

object DialogHelper {

    /**
     * Returns this same object, so DialogHelper.instance.createDialog and
     * DialogHelper.createDialog are the same call.
     */
    val instance get() = this

    /**
     * 创建一个 自定义布局 [newView] data 注意： dialog持有view对象，请在dialog onDestory的时候，释放资源
     * @param context Context
     * @param newView View
     * @return Dialog
     */
    fun createDialog(context: Context, newView: View, gravity: Int = Gravity.CENTER): Dialog {
        val dialog = Dialog(context, R.style.cpSDKCustomDialog)
        dialog.setContentView(newView)
        val dialogWindow: Window? = dialog.window
        // The window is expected to exist; a null window throws here.
        dialogWindow!!.run {
            setGravity(gravity)
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.cpBasicDialogAnim)
        }
        // 点击空白处不消失
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

}
