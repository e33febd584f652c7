package com.mitenia;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单请求体 application/x-www-form-urlencoded
 */
public class FormBody extends RequestBody {

    private FormBody(Builder builder) {
        super(builder);
    }

    public static class Builder extends RequestBody.Builder {
        public Builder() {
            contentType("application/x-www-form-urlencoded");
        }

        @Override
        public FormBody build() {
            return new FormBody(this);
        }
    }

    @Override
    protected void writeOrGetBody(OutputStream outputStream, boolean isWriteBody) throws IOException {
        if (bodyBytes == null && paramsMap != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(HttpUtil.urlEncode(entry.getKey())).append("=")
                        .append(HttpUtil.urlEncode(String.valueOf(entry.getValue())));
            }
            bodyBytes = builder.toString().getBytes(StandardCharsets.UTF_8);
        }
        super.writeOrGetBody(outputStream, isWriteBody);
    }
}
