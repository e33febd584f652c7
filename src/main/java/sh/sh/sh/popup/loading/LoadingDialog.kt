/*
 * A loading dialog in the LoadingDialog style that shows the loading layout. Its image and message
 * views are looked up once in init, and touching outside the dialog does not close it.
 */
package sh.sh.sh.popup.loading

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.hy.trading.R

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialog) {


    private val ivImage: ImageView
    private val message: TextView

    init {
        setContentView(R.layout.layout_loading_view)

        // Each !! throws during construction if the layout lacks that id.
        ivImage = findViewById<ImageView>(R.id.iv_image)!!
        message = findViewById<TextView>(R.id.message)!!

        setCanceledOnTouchOutside(false)
    }

    
}
