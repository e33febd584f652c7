package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Aliyun SLS Android producer: one log, its fields as text. */
public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContent(String key, Object value) {
        contents.put(key, String.valueOf(value));
    }

    public void putContent(String key, int value) {
        putContent(key, (Object) value);
    }

    public void putContent(String key, long value) {
        putContent(key, (Object) value);
    }

    public void putContent(String key, double value) {
        putContent(key, (Object) value);
    }

    public void putContent(String key, float value) {
        putContent(key, (Object) value);
    }

    public void putContent(String key, boolean value) {
        putContent(key, (Object) value);
    }

    public void putContents(Map<?, ?> values) {
        for (Map.Entry<?, ?> e : values.entrySet()) putContent(String.valueOf(e.getKey()), e.getValue());
    }
}
