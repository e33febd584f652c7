package com.galravex.cloudphone.view

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.galravex.cloudphone.R
import com.zallevan.client.widget.BaseStartLoadingView

/**
 * 启动云手机时的加载视图 (LoadingUIConfig.startLoadingView): 旋转的图标与进度
 */
class CustomizeLoadingView(context: Context) : BaseStartLoadingView(context) {
    private lateinit var loadingIcon: ImageView
    private lateinit var tvLoading: TextView

    override fun getLayoutResId() = R.layout.cp_layout_loading

    override fun findViews(contentView: View) {
        loadingIcon = contentView.findViewById<ImageView>(R.id.loadingIcon)!!
        tvLoading = contentView.findViewById<TextView>(R.id.tvLoading)!!
    }

    override fun notifyStartLoading() {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.cp_sdk_loading)
        rotate.interpolator = LinearInterpolator()
        loadingIcon.startAnimation(rotate)
    }

    override fun notifyStopLoading() {
        loadingIcon.clearAnimation()
    }

    override fun notifyEndLoading() {
    }

    override fun notifyLoadingProgress(progress: Float, realProgress: Int) {
        tvLoading.text = "$realProgress%"
    }
}
