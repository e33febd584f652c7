package com.sq.sdk.cloudgame.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Watches the system keys that close the system dialogs: the recent-apps key ({@code reason} "recentapps") and
 * the home key ("homekey"), which also leaves the recent-apps screen. Registered from the constructor; the owner
 * unregisters {@link #receiver} from {@link #context}.
 */
public class RecentClickHelper {

    public interface RecentClickListener {
        void onRecentClick();

        void onRecentDismiss();
    }

    public Context context;
    public BroadcastReceiver receiver;

    public RecentClickHelper(Context context, final RecentClickListener listener) {
        this.context = context;
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("recentapps".equals(reason)) {
                    listener.onRecentClick();
                } else if ("homekey".equals(reason)) {
                    listener.onRecentDismiss();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
