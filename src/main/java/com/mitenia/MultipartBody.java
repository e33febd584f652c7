/*
 * Builds and writes a multipart/form-data request body whose parts are separated by a random UUID
 * boundary. The builder collects named parts, and each part wraps a RequestBody whose first
 * parameter supplies the part's value. writeOrGetBody does two jobs. With isWriteBody true it
 * streams part headers, file contents and the closing boundary to the given stream. Unless it
 * returns early for a missing stream, it also caches the non-file text in bodyBytes and sets
 * contentLength to that text's size plus the file sizes, so the length is known before anything is
 * sent.
 */
package com.mitenia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MultipartBody extends RequestBody {
    private static final String DASH_DASH = "--";
    private static final String END = "\r\n";

    private static final String CONTENT_TYPE = "multipart/form-data";

    /**
     * Generated once per builder; it must equal the boundary in the Content-Type header set by the
     * Builder constructor, or the receiver cannot split the parts.
     */
    private final String BOUNDARY;

    private MultipartBody(Builder builder) {
        super(builder);
        BOUNDARY=builder.BOUNDARY;
        parts = builder.parts;
    }

    /**
     * The same list object as the builder's, so parts added to that builder after build also
     * appear in this body.
     */
    private final ArrayList<Part> parts;

    public static class Builder extends RequestBody.Builder {
        private final String BOUNDARY;

        private final ArrayList<Part> parts;

        private Builder addPart(Part part) {
            parts.add(part);
            return this;
        }

        public Builder() {
            parts = new ArrayList<>();
            // The header becomes "multipart/form-data; boundary=" followed by this UUID, which is
            // why contentType is set here rather than in build.
            BOUNDARY = UUID.randomUUID().toString();
            contentType(CONTENT_TYPE + "; boundary=" + BOUNDARY);
        }

        public void addFormDataPart(String key, RequestBody requestBody) {
            addPart(Part.createFormDataPart(key, requestBody));
        }

        /**
         * The value is wrapped in a plain RequestBody whose single parameter is keyed by the same
         * name; a File value makes this a file part when written.
         */
        public void addFormDataPart(String key, Object value) {
            addPart(Part.createFormDataPart(key, value));
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }

    @Override
    protected void writeOrGetBody(final OutputStream outputStream, boolean isWriteBody) throws IOException {
        // Writing needs a stream; a write request with a null stream does nothing and leaves the
        // cached bytes and length as they were.
        if (isWriteBody && outputStream == null) {
            return;
        }
        StringBuilder bodyCache = new StringBuilder();
        StringBuilder builder;
        long fileLength = 0;
        for (Part part : parts) {
            RequestBody requestBody = part.requestBody;
            Map<String, Object> paramsMap = requestBody.paramsMap;
            // Parts without parameters are skipped entirely, so a part whose RequestBody holds
            // only raw bytes contributes nothing to the body.
            if (paramsMap == null || paramsMap.size() == 0) {
                continue;
            }
            String contentType = requestBody.contentType();
            builder = new StringBuilder();
            builder.append(DASH_DASH).append(BOUNDARY).append(END);
            Map.Entry<String, Object> next;
            // Only the first map entry decides whether the part is a file; any further entries are
            // not read.
            Iterator<Map.Entry<String, Object>> iterator = paramsMap.entrySet().iterator();
            if (iterator.hasNext()) {
                next = iterator.next();
            } else {
                continue;
            }
            Object value = next.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.append("Content-Disposition: form-data; name=\"")
                        .append(part.name)
                        .append("\"; filename=\"")
                        .append(file.getName())
                        .append("\"")
                        .append(END)
                        .append("Content-Type: ")
                        .append(contentType)
                        .append(END)
                        .append(END);

                // File contents go to the stream in 1024-byte chunks and are never added to
                // bodyCache, so bodyString shows only the headers around them.
                if (isWriteBody) {
                    outputStream.write(builder.toString().getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                    FileInputStream inputStream = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.write(END.getBytes(StandardCharsets.UTF_8));
                    inputStream.close();
                }
                // Files are counted apart from the cached text, e.g. a 5000-byte file adds 5000 +
                // 2 for the trailing CRLF = 5002.
                fileLength += file.length() + END.length();
            } else {
                // The text value is looked up by the part's name rather than taken from the first
                // entry; parts made by addFormDataPart(key, value) store it under that same name.
                builder.append("Content-Disposition: form-data; name=\"")
                        .append(part.name)
                        .append("\"")
                        .append(END)
                        .append("Content-Type: ")
                        .append(contentType)
                        .append(END)
                        .append(END)
                        .append(paramsMap.get(part.name))
                        .append(END);
                if (isWriteBody) {
                    outputStream.write(builder.toString().getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                }
            }
            // bodyCache collects every text segment, whether or not it is being written, so the
            // length pass and the write pass produce the same text.
            bodyCache.append(builder);
        }
        // The final delimiter is the boundary with "--" on both sides.
        String lastBoundary = DASH_DASH + BOUNDARY + DASH_DASH + END;
        if (isWriteBody) {
            outputStream.write(lastBoundary.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
        }
        bodyBytes = bodyCache.append(lastBoundary).toString().getBytes(StandardCharsets.UTF_8);
        // Total length is file bytes plus UTF-8 text bytes, e.g. 300 text bytes and a 5000-byte
        // file give 5002 + 300 = 5302.
        contentLength = fileLength + bodyBytes.length;
    }

    /**
     * Pairs a form field name with the body that supplies its value.
     */
    private static class Part {
        public String name;
        public RequestBody requestBody;

        private Part(String key, RequestBody requestBody) {
            this.name = key;
            this.requestBody = requestBody;
        }

        private static Part create(String key, RequestBody requestBody) {
            return new Part(key, requestBody);
        }

        public static Part createFormDataPart(String name, RequestBody requestBody) {
            return create(name, requestBody);
        }

        public static Part createFormDataPart(String name, Object value) {
            return createFormDataPart(name, new RequestBody.Builder().addParameter(name, value).build());
        }
    }
}
