package com.zallevan.client.api;

import android.content.Intent;
import android.os.Bundle;

import com.cylara.utils.ContextHolder;
import com.zallevan.client.queue.AcsQueueDialogActivity;

/**
 * The built-in queue UI: opens {@link AcsQueueDialogActivity} and, once it listens, hands each queue event to it
 * as the broadcast {@code com.ixdevia.queue.action} ({@code handle}: join, switch, queuing, onTurn, failure, playing).
 */
public class CloudAppDefaultQueueUiListener implements CloudAppQueueListener {
    public static final String ACTION = "com.ixdevia.queue.action";
    private volatile boolean registered;
    private volatile boolean background;

    public CloudAppDefaultQueueUiListener() {
    }

    /** The user sent the queue to the background: no dialog until the turn comes. */
    public void onQueuingBackground() {
        background = true;
    }

    // Called by the dialog (by reflection) when its receiver is registered or unregistered.
    private void setRegisterStatus(boolean isRegistered) {
        registered = isRegistered;
    }

    private void post(String handle, Bundle extras) {
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putString("handle", handle);
        if (registered) {
            Intent intent = new Intent(ACTION).putExtras(args);
            intent.setPackage(ContextHolder.getContext().getPackageName());
            ContextHolder.getContext().sendBroadcast(intent);
        } else if (!background || "onTurn".equals(handle)) {
            background = false;
            AcsQueueDialogActivity.start(args);
        }
    }

    @Override
    public void onJoinQueue(Bundle bundle) {
        background = false;
        post("join", bundle);
    }

    @Override
    public void onQueuing(Bundle bundle, int queueIndex) {
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putInt("index", queueIndex);
        args.putInt("queueIndex", queueIndex);
        post("queuing", args);
    }

    @Override
    public void onQueueTurn(Bundle bundle, boolean isFirst, boolean immediately) {
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putBoolean("optimal", isFirst);
        post("onTurn", args);
    }

    @Override
    public void onPlaying() {
        if (registered) {
            post("playing", null);
        }
    }

    @Override
    public void onQuitQueue(Bundle bundle) {
        if (registered) {
            post("playing", bundle);
        }
    }

    @Override
    public void onSwitchQueue(Bundle bundle) {
        post("switch", bundle);
    }

    @Override
    public void onFailure(int code, String message) {
        Bundle args = new Bundle();
        args.putInt("code", code);
        args.putString("message", message);
        post("failure", args);
    }
}
