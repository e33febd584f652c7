package com.sq.sdk.cloudgame.ui.ctrl;

import android.content.Context;
import android.view.View;

import com.sq.base.BaseRecyclerViewAdapter;
import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.LaunchHelper;
import com.sq.sdk.cloudgame.Log;

/**
 * A device of the panel's device list clicked: the player switches to it ({@link LaunchHelper#actionChangeDevice},
 * with the player, the list's context, as the click listener).
 */
public class DeviceItemClickListener implements View.OnClickListener {
    public final BaseRecyclerViewAdapter adapter;
    public final String deviceName;
    public final int position;

    public DeviceItemClickListener(BaseRecyclerViewAdapter adapter, String deviceName, int position) {
        this.adapter = adapter;
        this.deviceName = deviceName;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Log.d("AbsControlPanel", "change to device " + deviceName);
        Context context = adapter.mContext;
        LaunchHelper.actionChangeDevice(context, ((CloudSdk) CloudSdk.getInstance()).getStartConfig(), position,
                context instanceof View.OnClickListener ? (View.OnClickListener) context : null);
    }
}
