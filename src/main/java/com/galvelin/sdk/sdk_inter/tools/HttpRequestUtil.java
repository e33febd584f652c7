package com.galvelin.sdk.sdk_inter.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单 POST 到聚合服务器, 结果在主线程回调
 */
public class HttpRequestUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void requestFailure(String url, IOException e);

        void requestSuccess(String responseBody) throws Exception;

        void requestNoConnect(String url, String errorMsg);
    }

    public static void okPostFormRequest(final String url, Map<String, String> params, final DataCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(() -> callBack.requestFailure(url, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                final String status = response.code() + " " + response.message();
                MAIN.post(() -> {
                    if (!ok) {
                        callBack.requestNoConnect(url, status);
                        return;
                    }
                    try {
                        callBack.requestSuccess(body);
                    } catch (Exception e) {
                        callBack.requestFailure(url, new IOException(e));
                    }
                });
            }
        });
    }
}
