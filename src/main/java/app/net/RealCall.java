/*
 * Runs one prepared Request2 off the main thread and reports its outcome on the main thread.
 * enqueue hands runRequest to the client's dispatcher executor, and getResponse sends the request
 * through a two-handler chain. deliverResponse then posts the result through the client's
 * main-looper Handler to notifyResult, which turns the HTTP code and body into a Callback2 call or
 * a BaseRequest.notifyDefeat code.
 */
package app.net;

import android.text.TextUtils;

import com.hy.trading.base.network.bean.ResponseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.net.request.BaseRequest;
import app.net.request.BaseRequest.Callback2;
import app.base.common.network.util.NetUtils;
import app.net.json.JsonUtil;

public class RealCall extends Call2 {
    public final Request client;
    public final Request2 request;

    public RealCall(Request client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(HttpCallback callback) {
        // 在线程池中异步执行请求
        Dispatcher dispatcher = client.dispatcher;
        ExecutorService executorService = dispatcher.executorService;
        // The dispatcher itself is created by Request.executeRequest before any RealCall is built,
        // so only the executor is checked here.
        if (executorService != null) {
            executorService.execute(() -> runRequest(callback));
        }
    }

    /**
     * 执行请求
     */
    private void runRequest(HttpCallback callback) {
        // A fresh response is made first so that an IOException from the chain still leaves an
        // object to carry the throwable to the callback side.
        Response2 response = new Response2();
        try {
            response = getResponse();
        } catch (IOException e) {
            e.printStackTrace();
            response.throwable = e;
        }
        deliverResponse(client, response, callback);
    }

    /**
     * 获取网络请求结果
     */
    public final Response2 getResponse() throws IOException {
        // 创建拦截器链, 先添加日志拦截器, 再添加网络请求拦截器
        List<Handler2> interceptors = new ArrayList<>();
        interceptors.add(new LoggingInterceptor());
        interceptors.add(new HttpClient3());
        // 使用拦截器获取请求结果
        Handler2.Chain chain = new RealInterceptorChain(this, request, interceptors, 0);
        return chain.proceed(request);
    }

    /**
     * 传递请求结果
     */
    public final void deliverResponse(Request client, Response2 response, HttpCallback callback) {
        // This runs on the executor thread; posting to a Handler bound to the main looper moves
        // the callback code onto the Android main thread.
        client.mainHandler.post(()->notifyResult(callback, response));
    }

    /**
     * 通知请求结果
     */
    public static void notifyResult(HttpCallback callback, Response2 response) {
        if (callback == null) {
            return;
        }
        // The callback must be a BaseRequest.CallbackWrapper, because the user callback is read
        // from the request it wraps.
        Callback2 c = ((BaseRequest.CallbackWrapper) callback).baseRequest.callback;
        if (NetUtils.isSuccessCode(response.code)) {
            if (c == null) {
                return;
            }
            String body = response.body;
            if (TextUtils.isEmpty(body)) {
                // An empty body with a success code still counts as success, and is reported as a
                // bean that carries only the HTTP code.
                ResponseBean<?> responseBean = new ResponseBean();
                responseBean.setCode(response.code);
                c.onRequestSuccess(responseBean);
                return;
            }
            try {
                final String finalJson = ((BaseRequest.CallbackWrapper) callback).baseRequest.resolveUrl(body);
                Object bean = null;
                try {
                    // The body is first passed through resolveUrl, and the callback is handed to
                    // the deserializer to pick the target type; any parse failure is reported as
                    // -2.
                    bean = JsonUtil.deserializer.fromJson(finalJson, c);
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseRequest.notifyDefeat(((BaseRequest.CallbackWrapper) callback).baseRequest, -2);
                    return;
                }
                if (bean instanceof ResponseBean) {
                    ResponseBean<?> responseBean = (ResponseBean<?>) bean;
                    // A ResponseBean's own code decides the outcome, so an HTTP success whose body
                    // code is not a success code goes to onRequestDefeat.
                    if (NetUtils.isSuccessCode(responseBean.getCode())) {
                        c.onRequestSuccess(responseBean);
                    } else {
                        c.onRequestDefeat(responseBean);
                    }
                } else {
                    c.onRequestSuccess(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseRequest.notifyDefeat(((BaseRequest.CallbackWrapper) callback).baseRequest, -2);
            }
        } else {
            int errorCode = response.code;
            // A code of 0 is reported as -1, so failure callbacks get -1 rather than 0.
            if (errorCode == 0) {
                errorCode = -1;
            }
            BaseRequest.notifyDefeat(((BaseRequest.CallbackWrapper) callback).baseRequest, errorCode);
        }
    }
}
