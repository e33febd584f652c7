/*
 * Tracks device network changes with one process-wide broadcast receiver and passes them on to
 * registered listeners. registerChangeListener stores a listener in the shared set. It then
 * registers the singleton once, with the application context, for Wi-Fi state, Wi-Fi network state
 * and connectivity broadcasts, and records the network type at that moment. On each connectivity
 * broadcast, onReceive reads the type again and logs it. It notifies every listener only when the
 * type differs from the last one stored: onDisconnected for no network, onConnected otherwise.
 * Wi-Fi broadcasts are only logged.
 */
package com.sq.base.pub.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sq.base.pub.Log;
import com.sq.base.pub.NetWorkUtil;

import java.util.HashSet;
import java.util.Set;

public class NetWorkListenerReceiver extends BroadcastReceiver {
    public static String TAG = "NetWorkListenerReceiver";

    /**
     * Last network type seen; it is set at registration and compared in onReceive so that a
     * repeated type notifies nobody.
     */
    public NetWorkUtil.NetworkType networkType;

    /**
     * A HashSet, so a listener equal to one already present is never stored twice.
     */
    public Set<NetWorkUtil.NetworkChangeListener> listeners = new HashSet<>();

    /**
     * Set after the first successful registration and never cleared here, so register does real
     * work only once.
     */
    public boolean isRegistered;

    /**
     * The nested holder defers creating the instance until getInstance first reads it, and class
     * initialization runs that creation once.
     */
    public static class Holder {
        public static final NetWorkListenerReceiver INSTANCE = new NetWorkListenerReceiver();
    }

    public static NetWorkListenerReceiver getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Context context) {
        // A null context returns before isRegistered is set, so a later call with a real context
        // can still register.
        if (isRegistered) return;
        if (context == null) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers the singleton, which is the same object as this when the caller got it through
        // getInstance.
        NetWorkListenerReceiver receiver = getInstance();
        // 记录当前网络
        receiver.networkType = NetWorkUtil.getNetworkType(context);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // On API 26 and above the overload that takes flags is called with RECEIVER_EXPORTED;
        // older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
        isRegistered = true;
    }

    /* 注册网络状态变化回调 */
    public void registerChangeListener(Context context, NetWorkUtil.NetworkChangeListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) {
            // 不能同时添加同一个对象
            Log.d(TAG, "ignore registerChangeListener: " + listener + " has already registered");
            return;
        }
        listeners.add(listener);
        // The listener is added before registration. Using the application context keeps the
        // receiver from holding an activity, and a null context throws here before register's own
        // null check.
        register(context.getApplicationContext());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intentAction)) {
            NetWorkUtil.NetworkType type = NetWorkUtil.getNetworkType(context);
            // 按网络类型的枚举序号输出日志
            switch (type.ordinal()) {
                case 0:
                    Log.i(TAG, "以太网");
                    break;
                case 1:
                    Log.i(TAG, "WIFI网络");
                    break;
                case 3:
                    Log.i(TAG, "4G网络");
                    break;
                case 4:
                    Log.i(TAG, "3G网络");
                    break;
                case 5:
                    Log.i(TAG, "2G网络");
                    break;
                case 6://未知网络
                    Log.i(TAG, "未知网络");
                    break;
                case 7:// 没有网络
                    Log.i(TAG, "NO网络");
                    break;
            }

            // 如果当前网络没变化，则直接返回
            if (networkType == type) {
                return;
            }

            // Reached only when the type changed. For example, WIFI to NETWORK_NO stores
            // NETWORK_NO and calls onDisconnected on each listener, while WIFI to any other type
            // calls onConnected with that type.
            networkType = type;

            // 断开连接
            if (networkType == NetWorkUtil.NetworkType.NETWORK_NO) {
                // Listeners are called in HashSet iteration order, which is unspecified.
                for (NetWorkUtil.NetworkChangeListener listener : listeners) {
                    Log.d(TAG, "onDisconnected " + listener);
                    listener.onDisconnected();
                }
            }
            // 网络切换
            else {
                for (NetWorkUtil.NetworkChangeListener listener : listeners) {
                    Log.d(TAG, "onConnected " + listener);
                    listener.onConnected(networkType);
                }
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intentAction) ||
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intentAction)) {
            //wifi状态变化
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            // -1 is used when the intent has no Wi-Fi state extra; it matches no case below, so
            // only the raw value is logged.
            Log.i(TAG, "wifiState changed -->:" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Log.i(TAG, "wifiState:WIFI_STATE_DISABLED");
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    Log.i(TAG, "wifiState:WIFI_STATE_DISABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    Log.i(TAG, "wifiState:WIFI_STATE_ENABLING");
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Log.i(TAG, "wifiState:WIFI_STATE_ENABLED");
                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:
                    Log.i(TAG, "wifiState:WIFI_STATE_UNKNOWN");
                    break;
            }
        } else {
            // Reached only for an action outside the three in the filter.
            Log.i(TAG, "网络未连接或者访问异常");
        }
    }

    /**
     * Only removes the listener; the receiver stays registered and keeps updating networkType
     * after the last listener is gone.
     */
    public void unregisterChangeListener(NetWorkUtil.NetworkChangeListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }
}
