package com.cylara.acsdk.helper;

import android.content.Context;
import android.os.Handler;

import com.cylara.acsdk.adapter.PlayerAdapter;
import com.cylara.acsdk.media.ResultCallback;
import com.cylara.utils.Log;

import org.json.JSONObject;

/**
 * Requests of the client to the cloud app ({@code _sdk2cloudapp}) and the cloud app's answers, which arrive as
 * engine events 11/2106 (JSON) and 25 ("file;json").
 */
public final class StreamHelper {
    public final Context context;
    public final Handler handler;
    private ResultCallback<JSONObject> pending;

    public StreamHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public synchronized void request(String data, ResultCallback<JSONObject> done) {
        try {
            pending = done;
            PlayerAdapter.getInstance().sendJson(new JSONObject().put("action", "_sdk2cloudapp").put("message", data));
        } catch (Exception e) {
            Log.error("StreamHelper", e.toString());
        }
    }

    public void onEvent(String msg) {
        ResultCallback<JSONObject> done;
        synchronized (this) {
            done = pending;
            pending = null;
        }
        try {
            JSONObject json = new JSONObject(msg);
            if (done != null) {
                done.onResult(json);
            }
        } catch (Exception e) {
            Log.error("StreamHelper", "event " + msg + ": " + e);
        }
    }

    public void onData(String msg) {
        int split = msg == null ? -1 : msg.indexOf(';');
        Log.info("StreamHelper", "data file=" + (split < 0 ? msg : msg.substring(0, split)));
        if (split >= 0) {
            onEvent(msg.substring(split + 1));
        }
    }
}
