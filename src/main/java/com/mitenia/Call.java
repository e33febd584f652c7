package com.mitenia;

/**
 * 一次请求调用
 */
public abstract class Call {

    protected abstract void enqueue(CallBack callBack);

    protected abstract Response execute();

    public abstract EventListener getEventListener();

    public abstract Request getRequest();
}
