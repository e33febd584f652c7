package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What each step of the start returned, printed as it happens. */
public final class Steps {
    public static final List<String> LINES = new ArrayList<>();
    private static final List<Runnable> SETTLED = new ArrayList<>();
    /** Calls whose answers the start still waits for (it runs the main looper until none is left). */
    public static final java.util.concurrent.atomic.AtomicInteger AWAITING = new java.util.concurrent.atomic.AtomicInteger();

    private Steps() {}

    public static synchronized void log(String step, Object result) {
        String line = step + " -> " + result;
        LINES.add(line);
        System.out.println("[start] " + line);
    }

    /** Runs {@code step} once the SDKs' background work has settled (see {@link #settle}). */
    public static synchronized void whenSettled(Runnable step) {
        SETTLED.add(step);
    }

    /** Waits, at most 5 s, for what the SDKs' own threads do. */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper (SDK timers, network callbacks) until no call is awaited and no step is logged for 2 s, at most 20 s. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20_000;
        long quietSince = System.currentTimeMillis();
        int seen = LINES.size();
        while (System.currentTimeMillis() < end
                && (AWAITING.get() > 0 || System.currentTimeMillis() - quietSince < 2_000)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (LINES.size() != seen) {
                seen = LINES.size();
                quietSince = System.currentTimeMillis();
            }
        }
        List<Runnable> steps;
        synchronized (Steps.class) {
            steps = new ArrayList<>(SETTLED);
            SETTLED.clear();
        }
        steps.forEach(Runnable::run);
        if (!steps.isEmpty()) settle(); // what those steps started, and the steps they left for later
    }
}
