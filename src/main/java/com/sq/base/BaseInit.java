package com.sq.base;

/**
 * Puts the base library's records back to their start; the cloud game SDK calls it at init and at fini.
 */
public class BaseInit {

    public static void init() {
        MultiTaskCollector.tasks.clear();
    }
}
