package app.net;

/**
 * 请求回调标记, 由 BaseRequest.CallbackWrapper 实现
 */
public interface HttpCallback {
}
