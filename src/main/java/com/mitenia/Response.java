package com.mitenia;

import java.util.List;
import java.util.Map;

/**
 * 网络请求结果
 */
public class Response {
    public int code;
    public String body;
    public String responseMessage;
    public Map<String, List<String>> headers;
    public Throwable throwable;

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", body='" + body + '\'' +
                ", responseMessage='" + responseMessage + '\'' +
                ", headers=" + headers +
                ", throwable=" + throwable +
                '}';
    }
}
