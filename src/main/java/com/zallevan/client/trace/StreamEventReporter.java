/*
 * Collects step records into a JSON array and sends them, with the merged bundle values, as one
 * RTSA2STREAM event. report appends a step and merges its bundle into the shared instance bundle;
 * reportMessage then adds the steps as step_data, the message and a from tag, sends, and clears
 * both the bundle and the steps, so each reportMessage closes one batch. The single instance comes
 * from the Holder's static initializer.
 */
package com.zallevan.client.trace;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamEventReporter extends StreamSdkQ {

    /**
     * Null until the first report call after a send; reportMessage leaves out step_data while it
     * is null.
     */
    public JSONArray stepData;
    public Bundle bundle = new Bundle();
    public static StreamEventReporter getInstance() {
        return Holder.getInstance();
    }

    public void reportMessage(Bundle bundle, String message) {
        if (bundle == null) {
            return;
        }
        try {

            // Keys merged in by earlier report calls stay, unless this bundle has the same key,
            // which putAll overwrites.
            this.bundle.putAll(bundle);
            if (stepData != null) {
                this.bundle.putString("step_data", stepData.toString());
            }

            if (!TextUtils.isEmpty(message)) {
                this.bundle.putString("message", message);
            }
            this.bundle.putString("from", "streamsdk");

            this.StreamSdkQ(TraceType.RTSA2STREAM, this.bundle);

            this.bundle.clear();
            this.stepData = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void report(Bundle bundle, String step, String message) {
        try {

            if (bundle != null) {
                this.bundle.putAll(bundle);
            }

            JSONObject jo = new JSONObject();
            jo.put("step", step);
            jo.put("message", message);
            if (stepData == null) {
                stepData = new JSONArray();
            }
            stepData.put(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class Holder {
        public final static StreamEventReporter INSTANCE;

        static {
            INSTANCE = new StreamEventReporter();

        }

        public static StreamEventReporter getInstance() {
            return Holder.INSTANCE;
        }
    }

    public StreamEventReporter() {

    }
}
