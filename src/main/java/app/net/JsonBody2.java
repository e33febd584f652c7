/*
 * Turns the body's parameter map into JSON through JsonUtil and keeps it as a string and as UTF-8
 * bytes. It then defers to RequestBody2 to set the length and write. JsonBodyBuilder presets a
 * JSON content type.
 */
package app.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.net.json.JsonUtil;

/**
 * 请求体
 */
public class JsonBody2 extends RequestBody2 {

    public JsonBody2(JsonBodyBuilder builder) {
        super(builder);
    }

    @Override
    public void writeTo(OutputStream output, boolean writeStream) throws IOException {
        // Missing or empty params return before the base write, so raw bytes given to the builder
        // are not sent or measured.
        if (this.params == null || this.params.isEmpty()) {
            return;
        }
        this.stringBody = JsonUtil.toJson(this.params);
        this.bytes = this.stringBody.getBytes(StandardCharsets.UTF_8);
        super.writeTo(output, writeStream);
    }

    public static class JsonBodyBuilder extends RequestBody2.BodyBuilder {
        public JsonBodyBuilder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public RequestBody2 build() {
            return new JsonBody2(this);
        }
    }
}
