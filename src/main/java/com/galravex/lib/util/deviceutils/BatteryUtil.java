package com.galravex.lib.util.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** 电池温度（摄氏度），随电量广播更新 */
public class BatteryUtil {

    private final Context mContext;
    private Float temperature;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryUtil(Context context) {
        mContext = context.getApplicationContext();
        update(mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private void update(Intent intent) {
        if (intent != null && intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        }
    }

    /** 未收到电量广播时为 null */
    public Float getTemperature() {
        return temperature;
    }

    public void unRegister() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
