package com.tellerel.sdk2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 创建接口服务: 回调在主线程, 返回 JSON 由 Gson 解析
 */
public class HttpClientFactory {
    public static String baseUrl = "https://sdk-api.example/";
    private static final Gson GSON = new Gson();

    public static ApiService createApiService() {
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(main::post)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        final TypeAdapter<?> adapter = GSON.getAdapter(TypeToken.get(type));
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody body) throws IOException {
                                try {
                                    return adapter.fromJson(body.charStream());
                                } finally {
                                    body.close();
                                }
                            }
                        };
                    }
                })
                .build()
                .create(ApiService.class);
    }
}
