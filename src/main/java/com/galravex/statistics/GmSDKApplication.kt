/*
 * Keeps the running Application in a companion field set during onCreate, then passes it to
 * SDKConfigure.preInit; instance() needs onCreate to have run first.
 */
package com.galravex.statistics

import android.app.Application

class GmSDKApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // 保存Application实例，供 instance() 获取
        instance = this
        // 初始化Configure内容
        SDKConfigure.preInit(this)
    }

    companion object {

        private var instance: GmSDKApplication? = null

        // 获取Application实例，未初始化时抛出异常
        fun instance(): GmSDKApplication = instance!!
    }
}
