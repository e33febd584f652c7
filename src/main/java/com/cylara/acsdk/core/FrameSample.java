/*
 * Mutable holder for one audio or video frame used with the native codecs. It carries format
 * fields, a ByteBuffer or SurfaceTexture with the content, and a perf record. Instances are
 * reused. copyFrom takes another frame's fields while sharing its ByteBuffer, reset sets
 * everything back to zeros and nulls, and fillData copies bytes into the sample's own buffer.
 */
package com.cylara.acsdk.core;

import android.graphics.SurfaceTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FrameSample {

  // header length
  public static final int HDRLEN = 72;

  public int type;
  public int trackId;
  public int channels;
  public int samples;
  public int sampleRate;
  public int width;
  public int height;
  public int planeWidth;
  public int planeHeight;
  public int planeSize;
  public ByteBuffer data;
  public SurfaceTexture surfaceTexture;

  /**
   * Final, so copyFrom and reset update this perf record in place instead of replacing it.
   */
  public final AcsStatistic.AcsPerf perf;

  public static native void nativeClassInit();

  public native void nativeTexAdaptColorFormat(int rotation);

  public FrameSample() {
    this.type = 0;
    this.trackId = 0;
    this.channels = 0;
    this.samples = 0;
    this.sampleRate = 0;
    this.width = 0;
    this.height = 0;
    this.planeWidth = 0;
    this.planeHeight = 0;
    this.planeSize = 0;
    this.data = null;
    this.surfaceTexture = null;
    this.perf = new AcsStatistic.AcsPerf();
  }

  @Override
  public String toString() {
    // trackId 1 prints as audio ('a') with the sample count, 2 as video ('v') with width and
    // height, and anything else as '?'. Each branch reads data.remaining(), so data must be
    // non-null.
    if (this.trackId == 1) {
      return "a," + this.perf.index + "," + this.perf.ticks[0] +
          "," + this.samples + "," + this.data.remaining();
    } else if (this.trackId == 2) {
      return "v," + this.perf.index + "," + this.perf.ticks[0] +
          "," + this.width + "," + this.height + "," + this.data.remaining();
    } else {
      return "?," + this.perf.index + "," + this.perf.ticks[0] +
          "," + this.data.remaining();
    }
  }

  /**
   * Copies the remaining bytes of buffer into data without moving buffer's position.
   */
  public void fillData(ByteBuffer buffer) {
    ((Buffer) this.data).clear().limit(buffer.remaining());
    ((Buffer) buffer).mark();
    ((Buffer) this.data.put(buffer)).flip();
    ((Buffer) buffer).reset();
  }

  /**
   * Copies field by field. data and surfaceTexture end up shared with other, so changes to the
   * buffer's contents or position show in both samples.
   */
  public void copyFrom(FrameSample other) {
    this.type = other.type;
    this.trackId = other.trackId;
    this.channels = other.channels;
    this.samples = other.samples;
    this.sampleRate = other.sampleRate;
    this.width = other.width;
    this.height = other.height;
    this.planeWidth = other.planeWidth;
    this.planeHeight = other.planeHeight;
    this.planeSize = other.planeSize;
    this.data = other.data;   // ByteBuffer referenced !!!
    this.surfaceTexture = other.surfaceTexture;
    this.perf.copyFrom(other.perf);
  }

  /**
   * Drops references rather than clearing buffer contents; every field returns to the value the
   * constructor sets.
   */
  public void reset() {
    this.trackId = 0;
    this.type = 0;
    this.sampleRate = 0;
    this.samples = 0;
    this.channels = 0;
    this.height = 0;
    this.width = 0;
    this.planeHeight = 0;
    this.planeWidth = 0;
    this.planeSize = 0;
    this.data = null; // ByteBuffer referenced !!!
    this.surfaceTexture = null;
    this.perf.reset();
  }

}
