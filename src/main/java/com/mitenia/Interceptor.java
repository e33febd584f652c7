package com.mitenia;

import java.io.IOException;

/**
 * 拦截器
 */
public interface Interceptor {

    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Call call();

        Request request();

        Response proceed(Request request) throws IOException;
    }
}
