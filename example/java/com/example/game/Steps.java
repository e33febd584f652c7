package com.example.game;

import java.util.ArrayList;
import java.util.List;

/** What each step of the start returned, printed as it happens. */
public final class Steps {
    public static final List<String> LINES = new ArrayList<>();
    /** Calls whose answers the start still waits for (it runs the main looper until none is left). */
    public static final java.util.concurrent.atomic.AtomicInteger AWAITING = new java.util.concurrent.atomic.AtomicInteger();

    private Steps() {}

    public static synchronized void log(String step, Object result) {
        String line = step + " -> " + result;
        LINES.add(line);
        System.out.println("[start] " + line);
    }
}
