package com.zallevan.client.trace;

import android.os.Bundle;

import com.cylara.utils.ContextHolder;
import com.cylara.utils.Log;
import com.zallevan.client.request.PlayerRequestFactory;

import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Base of the ELK tracers: a trace of one {@link TraceType} is the bundle as JSON, posted to the trace host in the background. */
public class StreamSdkQ {
    private static final ScheduledExecutorService SENDER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ElkTrace");
        t.setDaemon(true);
        return t;
    });

    /** Posts the trace now. */
    public void StreamSdkQ(TraceType type, Bundle bundle) {
        StreamSdkQ(type, bundle, 0L);
    }

    /** Posts the trace after {@code delayMs}. */
    public void StreamSdkQ(TraceType type, Bundle bundle, long delayMs) {
        final JSONObject json = toJson(type, bundle);
        if (TraceConfig.getTraceHost().isEmpty()) {
            return;
        }
        SENDER.schedule(() -> {
            try {
                PlayerRequestFactory.getRequest().uploadTrace(ContextHolder.getContext(), json);
            } catch (Exception e) {
                Log.error("ElkTrace", "upload " + type + ": " + e);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    static JSONObject toJson(TraceType type, Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    json.put(key, value instanceof Bundle || value instanceof String[] ? String.valueOf(value) : value);
                }
            }
            json.put("stage", type.getValue());
            json.put("time", System.currentTimeMillis());
        } catch (Exception e) {
            Log.error("ElkTrace", e.toString());
        }
        return json;
    }
}
