package app.net;

/**
 * 一次请求调用
 */
public abstract class Call2 {

    public abstract void enqueue(HttpCallback callback);
}
