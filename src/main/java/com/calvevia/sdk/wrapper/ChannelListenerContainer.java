package com.calvevia.sdk.wrapper;

import android.content.Context;

import com.calvevia.sdk.ChannelSdkListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏注册的结果监听(按Activity)，SDK结果交给每个监听
 */
public class ChannelListenerContainer {
    private static ChannelListenerContainer sContainer;
    private final Map<Context, ChannelSdkListener> listeners = new LinkedHashMap<>();

    public static synchronized ChannelListenerContainer getInstance() {
        if (sContainer == null) {
            sContainer = new ChannelListenerContainer();
        }
        return sContainer;
    }

    public synchronized void addListener(Context context, ChannelSdkListener listener) {
        if (listener != null) {
            listeners.put(context, listener);
        }
    }

    public synchronized void removeListener(Context context) {
        listeners.remove(context);
    }

    public void onResult(int code, String msg, HashMap<String, Object> data) {
        List<ChannelSdkListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (ChannelSdkListener listener : targets) {
            listener.onResult(code, msg, data);
        }
    }
}
