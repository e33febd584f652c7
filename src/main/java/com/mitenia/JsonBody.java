package com.mitenia;

import com.mitenia.json.JsonConverter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * JSON请求体 application/json
 */
public class JsonBody extends RequestBody {

    private JsonBody(Builder builder) {
        super(builder);
    }

    public static class Builder extends RequestBody.Builder {
        public Builder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public JsonBody build() {
            return new JsonBody(this);
        }
    }

    @Override
    protected void writeOrGetBody(OutputStream outputStream, boolean isWriteBody) throws IOException {
        if (bodyBytes == null && paramsMap != null) {
            bodyBytes = JsonConverter.objectToJson(paramsMap).getBytes(StandardCharsets.UTF_8);
        }
        super.writeOrGetBody(outputStream, isWriteBody);
    }
}
