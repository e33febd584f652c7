/*
 * Holds six mutable settings with built-in defaults; reset restores those defaults, a(qa) copies
 * all six from another instance, and toString prints them.
 */
package com.tencent.bugly.proguard;

public final class qa {
    public long threshold = 200;
    public long Ja = 3000;
    public long Jb = 52;
    public float zW = 0.1f;
    public boolean Jc = true;
    public String zx = "msg";

    /**
     * These values must match the field initializers so a reset instance equals a freshly
     * constructed one.
     */
    public final void reset() {
        this.threshold = 200L;
        this.Ja = 3000L;
        this.Jb = 52L;
        this.zW = 0.1f;
        this.Jc = true;
        this.zx = "msg";
    }

    public final void a(qa reportConfig) {
        // A null source leaves every current value unchanged rather than resetting it.
        if (reportConfig == null) {
            return;
        }
        this.zW = reportConfig.zW;
        this.threshold = reportConfig.threshold;
        this.Ja = reportConfig.Ja;
        this.Jb = reportConfig.Jb;
        this.Jc = reportConfig.Jc;
        this.zx = reportConfig.zx;
    }

    @Override
    public final String toString() {
        // Order differs from declaration: zW comes first and Jb precedes Ja.
        return "[" + this.zW + "," + this.threshold + "," + this.Jb + "," + this.Ja + "," + this.Jc + "," + this.zx + "]";
    }
}
