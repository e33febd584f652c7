/*
 * Holds a request body as raw bytes or as a parameter map, plus a content type. Subclasses turn
 * params into stringBody and bytes, then call writeTo here, which records contentLength and writes
 * only when asked. BodyBuilder collects these values and defaults the content type to plain UTF-8
 * text.
 */
package app.net;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求体
 */
public class RequestBody2 {
    public String contentType;
    /**
     * Stays -1 until writeTo runs with non-null bytes.
     */
    public long contentLength = -1;
    public Map<String, Object> params;
    public byte[] bytes;
    public String stringBody;

    /**
     * Takes the builder's map and array references without copying them.
     */
    public RequestBody2(BodyBuilder builder) {
        this.contentType = BodyBuilder.getContentType(builder);
        this.params = builder.params;
        this.bytes = builder.bytes;
    }

    public void writeTo(OutputStream output, boolean writeStream) throws IOException {
        if (this.bytes != null) {
            this.contentLength = this.bytes.length;
        }
        // Output needs writeStream true, a stream and a non-empty array, so writeTo(null, false)
        // only measures the body.
        if (writeStream && output != null && this.bytes != null && this.bytes.length != 0) {
            output.write(this.bytes);
            output.flush();
        }
    }

    public static class BodyBuilder {
        public String contentType;
        public Map<String, Object> params;
        public byte[] bytes;

        public BodyBuilder() {
            this.contentType = "text/plain; charset=UTF-8";
        }

        public BodyBuilder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public BodyBuilder setContentType(String contentType) {
            return contentType(contentType);
        }

        public BodyBuilder body(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Null or empty input throws NullPointerException. Otherwise entries merge into an
         * insertion-ordered map, with later duplicate keys overwriting earlier ones, and the form
         * and JSON bodies iterate this map to build their output.
         */
        public BodyBuilder addParams(Map<String, Object> params) {
            if (params == null || params.isEmpty()) {
                throw new NullPointerException("Params is null or is empty");
            }
            if (this.params == null) {
                this.params = new LinkedHashMap<>();
            }
            this.params.putAll(params);
            return this;
        }

        public RequestBody2 build() {
            return new RequestBody2(this);
        }

        public static String getContentType(RequestBody2.BodyBuilder builder) {
            return builder.contentType;
        }
    }
}
