package com.tellerel.sdk2;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建接口服务: 回调在主线程, 返回 JSON 由 Gson 解析
 */
public class HttpClientFactory {
    public static String baseUrl = "https://sdk-api.example/";

    public static ApiService createApiService() {
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
