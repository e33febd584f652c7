package com.galravex.statistics.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 应用进程生命周期：创建、进入前台、进入后台
 */
class ProcessLifecycleObserver : LifecycleEventObserver {
    private var onCreate: () -> Unit = {}
    private var onForeground: () -> Unit = {}
    private var onBackground: () -> Unit = {}

    fun inject(onCreate: () -> Unit, onForeground: () -> Unit, onBackground: () -> Unit) {
        this.onCreate = onCreate
        this.onForeground = onForeground
        this.onBackground = onBackground
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_START -> onForeground()
            Lifecycle.Event.ON_STOP -> onBackground()
            else -> {}
        }
    }
}
