package com.mitenia;

import java.io.IOException;

/**
 * 请求过程事件监听(默认不处理)
 */
public abstract class EventListener {

    public interface Factory {
        EventListener create(Call call);
    }

    public void callStart(Call call) {
    }

    public void callEnd(Call call) {
    }

    public void callFailed(Call call, Throwable throwable) {
    }

    public void requestHeadersStart(Call call) {
    }

    public void requestHeadersEnd(Call call, Request request) {
    }

    public void connectStart(Call call) {
    }

    public void connectEnd(Call call) {
    }

    public void requestFailed(Call call, IOException e) {
    }

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyEnd(Call call, Response response) {
    }

    public void responseFailed(Call call, IOException e) {
    }
}
