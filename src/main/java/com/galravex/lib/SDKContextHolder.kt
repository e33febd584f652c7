/*
 * Holds two process-wide Context references. Each getter throws
 * UninitializedPropertyAccessException if it is called before its matching setter has run.
 */
package com.galravex.lib

import android.content.Context

import kotlin.jvm.JvmStatic

object SDKContextHolder {

    private lateinit var mContext: Context

    private lateinit var applicationContext: Context

    @JvmStatic
    fun getContext(): Context {
        return mContext
    }

    @JvmStatic
    fun setSDKContext(context: Context) {
        mContext = context
    }

    @JvmStatic
    fun getApplicationContext(): Context {
        return applicationContext
    }

    @JvmStatic
    fun setApplicationContext(context: Context) {
        applicationContext = context
    }
}
