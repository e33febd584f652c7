/*
 * Records timing stamps for a sample in a nine-slot tick array, hands the record to native code
 * for reporting, and exposes native streaming counters and thread checks. Callers stamp ticks with
 * setTick as a sample moves along; report fills the remaining ticks with one time, passes the
 * record to nativeReport, then zeroes it for reuse.
 */
package com.cylara.acsdk.core;

public final class AcsStatistic {

  public static final class AcsPerf {
    public int index;
    public int streamType;
    public int dropTab;
    public int slotid;
    public int trackId;
    public int datalen;
    /**
     * Sized to nine in the constructor; fillTicks and toString both assume exactly nine slots.
     */
    public long[] ticks;

    public AcsPerf() {
      index = 0;
      streamType = 0;
      dropTab = 0;
      slotid = 0;
      trackId = 0;
      datalen = 0;
      ticks = new long[9];
    }

    public static native void nativeClassInit();

    /**
     * Copies into the existing ticks array element by element, so source.ticks needs at least nine
     * entries; slotid is left unchanged.
     */
    public void copyFrom(AcsPerf source) {
      index = source.index;
      streamType = source.streamType;
      dropTab = source.dropTab;
      trackId = source.trackId;
      datalen = source.datalen;
      for (int i = 0; i < ticks.length; ++i) {
        ticks[i] = source.ticks[i];
      }
    }

    public void reset() {
      index = 0;
      streamType = 0;
      dropTab = 0;
      trackId = 0;
      datalen = 0;
      for (int i = 0; i < ticks.length; ++i) {
        ticks[i] = 0;
      }
    }

    @Override
    public String toString() {
      // (index, streamType, datalen, ticks * 9, dropTab)
      return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d",
          index, streamType, datalen,
          ticks[0], ticks[1], ticks[2], ticks[3], ticks[4],
          ticks[5], ticks[6], ticks[7], ticks[8],
          dropTab);
    }
  }

  /**
   * Index must be 0 to 8, or the array access throws.
   */
  public static void setTick(AcsPerf offset, int index) {
    offset.ticks[index] = Clock.ntpTime();
  }

  /**
   * Sets every tick from fromIndex on to the current NTP time.
   */
  public static void fillTicks(AcsPerf offset, int fromIndex) {
    long ticks = Clock.ntpTime();
    // With fromIndex 6, ticks 6, 7 and 8 all get one shared time; a fromIndex of 9 or more changes
    // nothing.
    for (int i = fromIndex; i < 9; ++i) {
      offset.ticks[i] = ticks;
    }
  }

  public static native long statsStreamingBegin(String id);
  public static native long statsStreamingEnd(String id);
  public static native long statsStreamingGet(String id);
  public static native void statsStreamingPut(String id, long value);
  public static native void statsStreamingReset();

  public static void init() {
    AcsPerf.nativeClassInit();
  }

  public static native void nativeReport(int streamType, AcsPerf offset);

  public static void report(int streamType, AcsPerf offset, int endTick) {
    // The end index is stored in dropTab before reporting, and reset afterwards zeroes the
    // caller's record.
    offset.dropTab = endTick;
    fillTicks(offset, endTick);
    nativeReport(streamType, offset);
    offset.reset();
  }

  public static void reportWithTicks(int streamType, AcsPerf offset, int endTick) {
    fillTicks(offset, endTick);
    nativeReport(streamType, offset);
  }

  public static native String nativeThreadCheckerPrint(int type);
  public static native void nativeThreadCheckerUpdate(String threadName, int type);
}
