/*
 * A singleton, created lazily through the Holder class, that keeps a synchronized list of
 * SUnionSdkWW objects and on request gives one click listener to each of them.
 */
package com.sq.sdk.cloudgame.widget;

import android.view.View;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 单例，记录所有注册的{@link SUnionSdkWW}，并统一为它们设置点击监听；
 *
 * <li>{@link #addListener} 将未记录过的对象加入{@link #listeners}；
 * <li>{@link #onClickedListener} 为所有已记录的对象设置同一个点击监听；
 *
 */
public final class ClickListenerRegistry {

    public List<SUnionSdkWW> listeners = Collections.synchronizedList(new LinkedList<SUnionSdkWW>());

    public static ClickListenerRegistry getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final ClickListenerRegistry INSTANCE = new ClickListenerRegistry();
    }

    public void addListener(SUnionSdkWW listener) {
        // Duplicates are rejected by equals, and null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Objects registered after this call do not get the listener; call it again to cover them.
     */
    public void onClickedListener(View.OnClickListener listener) {
        for (SUnionSdkWW l : listeners) {
            if (l == null) continue;
            l.setClickedListener(listener);
        }
    }

}
