/*
 * Serializes the body's parameters as an application/x-www-form-urlencoded string and stores its
 * UTF-8 bytes. It then lets RequestBody2 record the length and write them. FormBodyBuilder presets
 * the content type and builds this class.
 */
package app.net;

import static app.base.common.network.util.NetUtils.urlEncode;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 请求体
 */
public class FormBody2 extends RequestBody2 {

    public FormBody2(FormBodyBuilder builder) {
        super(builder);
    }

    @Override
    public void writeTo(OutputStream stream, boolean needStream) throws IOException {
        // With no params it returns before the base write, so bytes set directly on the builder
        // are neither measured nor written.
        if (this.params == null || this.params.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean need = true;
        for (Map.Entry<String, Object> e : this.params.entrySet()) {
            if (!need) {
                sb.append("&");
            }
            sb.append(urlEncode(e.getKey()));
            sb.append("=");
            // Only String values are passed through urlEncode; others go in as their string form,
            // so {q=a b, n=3} gives the encoded q pair followed by &n=3.
            if (e.getValue() instanceof String) {
                sb.append(urlEncode((String) e.getValue()));
            } else {
                sb.append(e.getValue());
            }
            need = false;
        }
        this.stringBody = sb.toString();
        this.bytes = this.stringBody.getBytes(StandardCharsets.UTF_8);
        super.writeTo(stream, needStream);
    }

    public static class FormBodyBuilder extends RequestBody2.BodyBuilder {
        public FormBodyBuilder() {
            contentType("application/x-www-form-urlencoded");
        }

        @Override
        public RequestBody2 build() {
            return new FormBody2(this);
        }
    }
}
