/*
 * Holds an offset between two time bases, plus static access to the native ntp and UTC clocks and
 * to Android uptime. addOffset and toUptime both add the offset, and subtractOffset removes it.
 * create sets offset = uptime - ntp, so toUptime applied to the current ntp time gives the current
 * uptime.
 */
package com.cylara.acsdk.core;

import android.os.SystemClock;

public final class Clock {

  public long offset;

  public Clock() {
  }

  public static native long nativeCurTick2UtcTime(long uptime);

  public static native long nativeNtpTime();

  public static native void nativeSyncNtpTime(long ms);

  public static native long nativeUtcTime();

  public static native long nativeUtcTime2CurTick(long ntpTime);

  public static long ntpTime() {
    return nativeNtpTime();
  }

  public static long uptimeMillis() {
    // Used by AcsInput to build event timestamps.
    return SystemClock.uptimeMillis();
  }

  /**
   * now returns uptime since boot, not wall-clock time; currentTimeMillis gives the wall clock.
   */
  public static long now() {
    return uptimeMillis();
  }

  public static long currentTimeMillis() { return System.currentTimeMillis(); }

  public static Clock create() {
    Clock clock = new Clock();
    long uptime = uptimeMillis();
    long ntp = ntpTime();
    clock.setOffset(uptime - ntp);
    return clock;
  }

  public long addOffset(long time) {
    return time + this.offset;
  }

  public long getOffset() {
    return this.offset;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }

  public long subtractOffset(long time) {
    return time - this.offset;
  }

  public long toUptime(long time) {
    return time + this.offset;
  }
}
