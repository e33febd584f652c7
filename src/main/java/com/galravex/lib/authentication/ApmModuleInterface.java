package com.galravex.lib.authentication;

import android.content.Context;

import com.mitenia.EventListener;

/** APM 模块：网络监控与崩溃收集 */
public interface ApmModuleInterface {
    void apmModuleInit(Context context, int tracker, int netSampleRate, int crash);

    void apmModulePreInit();

    EventListener.Factory getURLHttpListener();
}
