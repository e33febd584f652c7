/*
 * Stateless static helpers for building and encoding URL query strings, editing multi-valued
 * header maps, converting timeouts, checking arguments, deep-copying objects and logging. Logging
 * reads the global HttpConstant.isOpenLog flag on every call.
 */
package com.mitenia;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    protected static String appendUrlAndParams(String url, Map<String, Object> params) {
        String httpUrl = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirst = true;
            stringBuilder.append("?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!isFirst) {
                    stringBuilder.append("&");
                }
                isFirst = false;
                stringBuilder.append(entry.getKey()).append("=");
                Object object = entry.getValue();
                if (object instanceof String) {
                    stringBuilder.append(urlEncode((String) object));
                } else {
                    stringBuilder.append(object);
                }
            }
            httpUrl = httpUrl + stringBuilder;
        }
        return httpUrl;
    }

    public static void checkThrowNullPointException(Object v, String message) {
        // Throws NullPointerException carrying message when v is null, otherwise does nothing.
        Objects.requireNonNull(v, message);
    }

    protected static void throwNullPointException(String message) {
        throw new NullPointerException(message);
    }

    public static void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    //深拷贝对象(对象需要实现Serializable接口)
    protected static Object deepClone(Object object) {
        // Round-trips the object through Java serialization to copy its whole object graph.
        // Returns null when serialization fails, for example with NotSerializableException, or
        // when a class cannot be loaded, and also when object itself is null; callers must cast
        // the result.
        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isEmpty(String str) {
        // True for null, "" and whitespace-only strings such as " \t", since trim removes leading
        // and trailing characters up to U+0020.
        return str == null || str.equals("") || str.trim().equals("");
    }

    public static boolean isSucceedRequestWithCode(int httpResponseCode) {
        // Inclusive 2xx range: 200 and 299 pass, 199 and 300 do not.
        return httpResponseCode >= 200 && httpResponseCode <= 299;
    }

    public static void printLog(String log) {
        // Blank messages are dropped, and the flag is read on each call, so switching
        // HttpConstant.isOpenLog takes effect at once; output goes to the Android log at info
        // level under the tag httpLog.
        if (isEmpty(log) || !HttpConstant.isOpenLog) {
            return;
        }
        Log.i("httpLog", log);
    }

    /**
     * Example: with A -> [x] and value y, isReplace false gives [y appended, so x, y], and
     * isReplace true gives [y]. An existing list is changed in place, so it must be mutable; a
     * null map is ignored.
     */
    protected static void saveHeader(Map<String, List<String>> headers,
                                     String name,
                                     String value,
                                     boolean isReplace) {
        if (headers == null) {
            return;
        }
        List<String> list = headers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            list.add(value);
            headers.put(name, list);
        } else {
            if (isReplace) {
                //如果是替换操作，先清空所有值
                list.clear();
            }
            list.add(value);
        }
    }

    /**
     * Returns 0 when timeout is not positive or unit is null, and HttpURLConnection treats 0 as no
     * timeout. 5 with SECONDS gives 5000; the long from toMillis is narrowed to int.
     */
    protected static int toMillis(int timeout, TimeUnit unit) {
        int connectTimeOutMillis = 0;
        if (timeout > 0 && unit != null) {
            connectTimeOutMillis = (int) unit.toMillis(timeout);
        }
        return connectTimeOutMillis;
    }

    /**
     * Form-encodes in UTF-8, so "a b&c" becomes "a+b%26c"; if the encoding is reported
     * unsupported, the input is returned unchanged.
     */
    protected static String urlEncode(String url) {
        String result = url;
        try {
            result = URLEncoder.encode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
