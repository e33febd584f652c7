package com.sq.api.core.mimetype;

public class MimeTypes {

    /** The Content-Type header value of a mime type, in utf-8. */
    public static String format(String mimeType) {
        return withCharset(mimeType);
    }

    /**
     * 生成字符集为utf-8的Content-Type
     * @param contentType
     * mime类型
     */
    public static String withCharset(String contentType) {
        return withCharset(contentType, "utf-8");
    }

    /**
     * 生成指定字符集的Content-Type
     * @param contentType
     * mime类型
     * @param charset
     * 字符集
     */
    public static String withCharset(String contentType, String charset) {
        return contentType + ";charset=" + charset;
    }
}
