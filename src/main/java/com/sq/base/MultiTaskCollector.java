package com.sq.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The task of each device's multi-task window: user phone id to task id. The window writes {@link #tasks}, the
 * launcher reads {@link #taskIdMap}: one map.
 */
public class MultiTaskCollector {

    public static final Map<String, String> tasks = new ConcurrentHashMap<>();
    public static final Map<String, String> taskIdMap = tasks;

    public static final MultiTaskCollector INSTANCE = new MultiTaskCollector();

    public static MultiTaskCollector getInstance() {
        return INSTANCE;
    }
}
