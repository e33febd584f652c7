package com.calvevia.sdk.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.calvevia.sdk.log.Logger;
import com.calvevia.sdk.upload.ConnectReport;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求调度：网络在线程池中执行，结果在网络回调线程(带Looper)上交给监听。
 * 服务器返回 {"status":非0,"msg":..} 时按失败返回该状态码；网络或HTTP失败时按需上报连接失败。
 */
public class RequestManager {
    /** 网络不可达、超时等 */
    public static final int NETWORK_ERROR = -1;

    private static RequestManager sRequestManager;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler delivery;

    private RequestManager() {
        HandlerThread thread = new HandlerThread("calvevia-net");
        thread.start();
        delivery = new Handler(thread.getLooper());
    }

    public static synchronized RequestManager getInstance() {
        if (sRequestManager == null) {
            sRequestManager = new RequestManager();
        }
        return sRequestManager;
    }

    public void excute(final HttpClient client, final RequestBase request, final BaseRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.Result result;
                try {
                    result = client.execute(request);
                } catch (IOException e) {
                    fail(request, listener, NETWORK_ERROR, String.valueOf(e.getMessage()), true);
                    return;
                }
                if (result.status != 200) {
                    fail(request, listener, result.status, result.body, true);
                    return;
                }
                final String body = result.body;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(body);
                    msg = json.optString("msg");
                    int status = json.optInt("status", 0);
                    if (status != 0) {
                        fail(request, listener, status, msg, false);
                        return;
                    }
                } catch (JSONException notJson) {
                    // 日志服务等返回的不是JSON对象
                }
                final String message = msg;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(200, message, body);
                    }
                });
            }
        });
    }

    private void fail(RequestBase request, final BaseRequestListener listener, final int code, final String msg,
                      boolean connection) {
        Logger.dev().e("request failed " + request.getUrlString() + " code:" + code + " msg:" + msg);
        if (connection && request.isReportFailed()) {
            ConnectReport.report(request.getUrlString(), code, msg);
        }
        delivery.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, msg);
            }
        });
    }
}
