/*
 * Holds a request body as raw bytes, a parameter map, or both, built by its Builder with plain
 * UTF-8 text as the default content type. writeOrGetBody is the hook that subclasses override. The
 * base version sets contentLength from the raw bytes and writes them when asked to.
 * contentLength() and bodyString() call it with no stream so that the length, or a subclass's
 * cached bytes, are filled in lazily.
 */
package com.mitenia;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBody {
    protected byte[] bodyBytes;
    protected String bodyString;

    protected Map<String, Object> paramsMap;

    private String contentType;

    /**
     * -1 means not yet computed; the base class leaves it at -1 when there are no raw bytes.
     */
    protected long contentLength = -1;

    protected RequestBody(Builder builder) {
        this.contentType = builder.contentType;
        this.paramsMap = builder.paramsMap;
        this.bodyBytes = builder.bodyBytes;
    }

    public static class Builder {
        private String contentType = "text/plain; charset=UTF-8";
        protected byte[] bodyBytes;

        protected Map<String, Object> paramsMap;

        public Builder addParameter(String paramsName, Object paramsValue) {
            HttpUtil.checkThrowNullPointException(paramsName, "Params name is null");
            HttpUtil.checkThrowNullPointException(paramsValue, "Params value is null");
            if (paramsMap == null) {
                paramsMap = new LinkedHashMap<>();
            }
            // LinkedHashMap keeps insertion order; a repeated name replaces the value but keeps
            // its first position.
            paramsMap.put(paramsName, paramsValue);
            return this;
        }

        public Builder addParameter(Map<String, Object> paramsMap) {
            if (paramsMap == null || paramsMap.isEmpty()) {
                HttpUtil.throwNullPointException("Params is null or empty");
            }
            if (this.paramsMap == null) {
                this.paramsMap = new LinkedHashMap<>();
            }
            this.paramsMap.putAll(paramsMap);
            return this;
        }

        /**
         * Raw bytes are stored apart from the parameter map, so both can be set on one body.
         */
        public Builder addParameter(byte[] bodyBytes) {
            this.bodyBytes = bodyBytes;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }

    public String bodyString() {
        // Subclasses such as MultipartBody fill bodyBytes during this call; the base version never
        // sets it.
        if (this.bodyBytes == null) {
            try {
                writeOrGetBody(null, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The decoded string is cached, so later calls skip decoding; the limit is 2 * 1024 * 1024
        // = 2,097,152 bytes.
        if (this.bodyBytes != null && this.bodyString == null) {
            //最大传2M的内容
            if (this.bodyBytes.length <= 2 * 1024 * 1024) {
                this.bodyString = new String(this.bodyBytes, StandardCharsets.UTF_8);
            } else {
                this.bodyString = "request body is more than 2M";
            }
        }
        return this.bodyString;
    }

    protected long contentLength() throws IOException {
        if (contentLength == -1) {
            writeOrGetBody(null, false);
        }
        return contentLength;
    }

    protected String contentType() {
        return contentType;
    }

    protected void writeOrGetBody(final OutputStream outputStream, boolean isWriteBody) throws IOException {
        if (bodyBytes != null) {
            contentLength = bodyBytes.length;
        }
        // Empty byte arrays are not written, though their length of 0 is still recorded.
        if (isWriteBody && outputStream != null && bodyBytes != null && bodyBytes.length != 0) {
            outputStream.write(bodyBytes);
            outputStream.flush();
        }
    }
}
