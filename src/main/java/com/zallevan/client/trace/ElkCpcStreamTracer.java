package com.zallevan.client.trace;

import android.os.Bundle;

/** Traces each step of a stream start (announcement, cache launch, requests, queue, retry, pause) to ELK. */
public class ElkCpcStreamTracer extends StreamSdkQ {
    public enum StreamingSteps {
        ANNOUNCEMENT, LAUNCH_CACHE, LAUNCH_CACHE_FAILED, API_REQ_CHECK_PHONE_STATUS, START_IMPL_EXCEPTION, RETRY,
        PAUSE, RESUME, ACSDEMO_CALL_LAUNCH, API_REQ_OPEN_STREAMING_INFO, API_REQ_FAILED, QUEUE
    }

    private static final ElkCpcStreamTracer INSTANCE = new ElkCpcStreamTracer();

    public static ElkCpcStreamTracer getInstance() {
        return INSTANCE;
    }

    public static ElkCpcStreamTracer StreamSdkQ() {
        return INSTANCE;
    }

    private void report(StreamingSteps step, Bundle bundle, int code, String message, String extra, int count, long cost) {
        Bundle trace = new Bundle();
        if (bundle != null) {
            trace.putAll(bundle);
        }
        trace.putString("step", step.name());
        trace.putInt("code", code);
        trace.putString("message", message);
        if (extra != null) {
            trace.putString("extra", extra);
        }
        trace.putInt("count", count);
        if (cost >= 0) {
            trace.putLong("cost", cost);
        }
        trace.putString("from", "streamsdk");
        StreamSdkQ(TraceType.STREAMING, trace);
    }

    public void trace(StreamingSteps step, Bundle bundle, int code, String message) {
        report(step, bundle, code, message, null, 0, -1);
    }

    public void trace(StreamingSteps step, Bundle bundle, int code, String message, int count) {
        report(step, bundle, code, message, null, count, -1);
    }

    public void trace(StreamingSteps step, Bundle bundle, int code, String message, String extra, int count) {
        report(step, bundle, code, message, extra, count, -1);
    }

    public void traceStep(StreamingSteps step, Bundle bundle, int code, String message) {
        trace(step, bundle, code, message);
    }

    public void traceStep(StreamingSteps step, Bundle bundle, int code, String message, int count) {
        trace(step, bundle, code, message, count);
    }

    public void traceStep(StreamingSteps step, Bundle bundle, int code, String message, String extra, int count) {
        trace(step, bundle, code, message, extra, count);
    }

    public void traceCost(StreamingSteps step, Bundle bundle, int code, String message, long cost) {
        report(step, bundle, code, message, null, 0, cost);
    }

    public void traceRequest(StreamingSteps step, Bundle bundle, int code, String message, String api, int retry) {
        report(step, bundle, code, message, api, retry, -1);
    }

    public void traceStart(Bundle bundle) {
        Bundle trace = new Bundle();
        if (bundle != null) {
            trace.putAll(bundle);
        }
        trace.putString("step", "START");
        StreamSdkQ(TraceType.STREAMING, trace);
    }

    /** The first key frame arrived {@code cost} ms after the start. */
    public void StreamSdkW(Bundle options, int netQuality, String tag, long cost) {
        launchEnd(options, true, netQuality, tag, cost);
    }

    /** The start failed at {@code tag}, {@code cost} ms after it began. */
    public void StreamSdkQ(Bundle options, int netQuality, String tag, long cost) {
        launchEnd(options, false, netQuality, tag, cost);
    }

    private void launchEnd(Bundle options, boolean success, int netQuality, String tag, long cost) {
        Bundle trace = new Bundle();
        if (options != null) {
            trace.putAll(options);
        }
        trace.putString("step", tag);
        trace.putBoolean("isSuccess", success);
        trace.putInt("netQuality", netQuality);
        trace.putLong("cost", cost);
        StreamSdkQ(TraceType.STREAMING, trace);
    }
}
