/*
 * Converts input between Android event objects and plain sample records that native code reads,
 * translating timestamps between device uptime and the Clock.ntpTime time base, and mapping touch
 * points between view pixels and a normalized, optionally rotated space. Key, touch and mouse each
 * own an EventTimer: the from* methods sync their timer and convert uptimes outward, while the to*
 * methods start the timer on ACTION_DOWN and rebuild uptime-based events. The static view size and
 * reverseXY are shared state that normalize and denormalize read, so setViewSize and
 * updateReverseXY must run before touches are converted.
 */
package com.cylara.acsdk.core;

import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cylara.acsdk.media.MediaHelper;
import com.cylara.utils.Log;

public class AcsInput {

  private static final String TAG = "AcsInput";

  /**
   * Keeps one offset in its Clock, and an offset of zero doubles as the unsynced marker. lastTime
   * and startTime track the current gesture.
   */
  public static class EventTimer {
    public long lastTime;
    public final Clock clock = new Clock();

    public long toNtp(long uptimeMillis) {
      return clock.subtractOffset(uptimeMillis);
    }

    public boolean isSynced() {
      return clock.getOffset() != 0;
    }

    /**
     * Clamps converted times so they never go backwards within a gesture: with lastTime 500, a
     * converted 480 returns 500, while 520 updates lastTime and returns 520.
     */
    public long monotonic(long ntpTime) {
      long victim = clock.toUptime(ntpTime);
      if (victim > lastTime) {
        lastTime = victim;
      }
      return lastTime;
    }

    /**
     * Zeroing the offset makes isSynced false, so the next tryStart or sync computes a new offset.
     */
    public void reset() {
      clock.setOffset(0);
      lastTime = 0;
      startTime = 0;
    }

    /**
     * Clears the timer only on ACTION_UP, under the clock lock, so the following ACTION_DOWN can
     * resync.
     */
    public void onAction(int action) {
      if (action == MotionEvent.ACTION_UP) {
        synchronized (clock) {
          reset();
        }
      }
    }

    public long startTime;

    /**
     * Syncs the clock at an ACTION_DOWN event. Returns false if the clock was already synced.
     */
    public boolean tryStart(int action, long downTime) {
      // Actions other than ACTION_DOWN return true without touching the clock.
      if (action == MotionEvent.ACTION_DOWN) {
        synchronized (clock) {
          if (clock.getOffset() != 0) {
            // Second ACTION_DOWN received before receiving ACTION_UP.
            return false;
          }
          long uptime = Clock.uptimeMillis();
          // Offset is current uptime minus the sample's downTime, e.g. uptime 10,000 and downTime
          // 2,000 give 8,000.
          clock.setOffset(uptime - downTime);

          startTime = clock.toUptime(downTime);
          lastTime = startTime;
        }
      }
      return true;
    }

    public long toUptime(long ntpTime) {
      return clock.addOffset(ntpTime);
    }

    /**
     * Sets the offset only while it is zero, so once set it stays until reset. For example, uptime
     * 5,000 and ntp 1,000,000 give -995,000.
     */
    public void sync() {
      if (clock.getOffset() == 0) {
        synchronized (clock) {
          long uptime = Clock.uptimeMillis();
          long ntp = Clock.ntpTime();
          clock.setOffset(uptime - ntp);
        }
      }
    }
  }
  public static class KeySample {
    public int id;
    public long downTime;
    public long eventTime;
    public int action;
    public int modifiers;
    public int keyCode;
    public int scanCode;

    public static native void nativeClassInit();

    @Override
    public String toString() {
      // Fields are comma-joined in declaration order.
      return String.format("%d,%d,%d,%d,%d,%d,%d",
          this.id, this.downTime, this.eventTime,
          this.action, this.modifiers, this.keyCode, this.scanCode);
    }

    /**
     * The tryStart result is ignored, so a repeated ACTION_DOWN still yields an event using the
     * existing offset. Repeat count is 0, device id -1, scan code and flags 0.
     */
    public KeyEvent toKeyEvent() {
      getKeyTimer().tryStart(this.action, this.downTime);

      long downUptime = getKeyTimer().toUptime(this.downTime);
      long eventUptime = getKeyTimer().toUptime(this.eventTime);
      return new KeyEvent(
          downUptime,
          eventUptime,
          this.action, this.keyCode, 0,
          this.modifiers, -1,
          0, 0, InputDevice.SOURCE_KEYBOARD);
    }

    public KeySample fromKeyEvent(KeyEvent event) {
      // Sync must come first so an offset exists before the uptimes are converted. The id field is
      // left unchanged.
      getKeyTimer().sync();
      this.downTime = getKeyTimer().toNtp(event.getDownTime());
      this.eventTime = getKeyTimer().toNtp(event.getEventTime());
      this.action = event.getAction();
      this.modifiers = event.getModifiers();
      this.keyCode = event.getKeyCode();
      this.scanCode = event.getScanCode();
      return this;
    }
  }
  public static class JoypadSample {
    public int id;
    public int pid;
    public long timestamp;
    public int buttons;
    public int x;
    public int y;
    public int rx;
    public int ry;
    public int throttle;
    public static native void nativeClassInit();
  }
  public static class MouseSample {
    public int id;
    public long downTime;
    public long eventTime;
    public int action;
    public int buttons;
    public int wheel;
    public float x;
    public float y;

    public static native void nativeClassInit();

    @Override
    public String toString() {
      return String.format("%d,%d,%d,%d,%d,%d,%.3f,%.3f",
          id, downTime, eventTime, action, buttons, wheel, x, y);
    }
  }
  public static class SensorSample {
    public int id;
    public int sensorType;
    public long timestamp;
    public int valueCount;
    public int accuracy;
    /**
     * Fixed at 8 slots, so longer inputs are truncated and slots past valueCount keep stale
     * values.
     */
    public final float[] values = new float[8];

    public static native void nativeClassInit();

    public SensorSample fromSensorEvent(int sensorType, SensorEvent event) {
      // The timestamp is taken at conversion time, not from the SensorEvent.
      this.timestamp = Clock.ntpTime();
      this.sensorType = sensorType;
      this.valueCount = Math.min(this.values.length, event.values.length);
      this.accuracy = event.accuracy;
      for (int i = 0; i < this.valueCount; ++i) {
        this.values[i] = event.values[i];
      }
      return this;
    }

    public void fromLocation(int sensorType, Location location) {
      this.timestamp = Clock.ntpTime();
      this.sensorType = sensorType;
      Bundle bundle = location.getExtras();
      // accuracy carries the "satellites" extra, or 0 when there are no extras. The six values
      // follow in fixed order, with doubles narrowed to float.
      this.accuracy = bundle != null ? bundle.getInt("satellites") : 0;
      int i = 0;
      this.values[i++] = location.getAccuracy();
      this.values[i++] = (float)location.getLongitude();
      this.values[i++] = (float)location.getLatitude();
      this.values[i++] = (float)location.getAltitude();
      this.values[i++] = location.getBearing();
      this.values[i++] = location.getSpeed();
      this.valueCount = i;
    }

    public void fromValues(int sensorType, float[] values) {
      this.timestamp = Clock.ntpTime();
      this.sensorType = sensorType;
      // E.g. 10 input values give valueCount 8, and only those 8 are copied.
      this.valueCount = Math.min(values.length, this.values.length);
      System.arraycopy(values, 0, this.values, 0, this.valueCount);
    }
  }

  public static class TextSample {
    public int id;
    public String text;

    @Override
    public String toString() {
      return id + "," + text;
    }
  }

  public static class TouchFinger {
    public int id;
    public float x;
    public float y;

    public static native void nativeClassInit();

    @Override
    public String toString() {
      return String.format("%d,%.3f,%.3f", this.id, this.x, this.y);
    }
  }

  public static class TouchSample {
    public int id;
    public long downTime;
    public long eventTime;
    public int action;
    public int fingerCount;
    /**
     * Twelve fingers are preallocated, so fromMotionEvent with more than 12 pointers throws
     * ArrayIndexOutOfBoundsException.
     */
    public final TouchFinger[] fingers = createFingers(12);

    public static native void nativeClassInit();

    @Override
    public String toString() {
      String text = String.format("%d,%d,%d,%d,%d",
          this.id, this.downTime, this.eventTime, this.action, this.fingerCount);
      StringBuilder builder = new StringBuilder(text);
      // Only the first fingerCount fingers are printed.
      for (int i = 0; i < this.fingerCount; ++i) {
        builder.append(",{");
        builder.append(this.fingers[i]);
        builder.append("}");
      }
      return builder.toString();
    }

    public MotionEvent toMotionEvent() {
      // Returns null for a second ACTION_DOWN, or for any later action once ACTION_UP has cleared
      // the offset, so callers must handle null. The action is compared whole, so pointer-index
      // bits make pointer actions neither DOWN nor UP.
      if (!getTouchTimer().tryStart(this.action, this.downTime)) {
        Log.warn(TAG, "Already MotionEvent.ACTION_DOWN");
        return null;
      } else if (!getTouchTimer().isSynced()) {
        Log.warn(TAG, "Already MotionEvent.ACTION_UP");
        return null;
      }
      MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingerCount];
      MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingerCount];
      for (int i = 0; i < fingerCount; i++) {
        properties[i] = pointerProperties(fingers[i].id);
        coords[i] = pointerCoords(action, fingers[i].x, fingers[i].y);
      }
      // downTime comes from the timer's startTime rather than the sample, keeping it identical for
      // every event of the gesture.
      long downTime = getTouchTimer().startTime;
      long eventTime = getTouchTimer().monotonic(this.eventTime);
      // Runs after both times are computed, so an ACTION_UP still uses the gesture's offset before
      // the timer resets.
      getTouchTimer().onAction(this.action);
      // Passes the static metaState, precisions of 1.0, and device id, edge flags and flags of 0.
      return MotionEvent.obtain(
          downTime,
          eventTime,
          this.action, fingerCount, properties, coords,
          getMetaState(), 0,
          1.0f, 1.0f,
          0, 0,
          InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Coordinates stay in view pixels, and normalize is a separate step. getAction keeps any
     * pointer-index bits.
     */
    public TouchSample fromMotionEvent(MotionEvent event) {
      getTouchTimer().sync();

      this.downTime = getTouchTimer().toNtp(event.getDownTime());
      this.eventTime = getTouchTimer().toNtp(event.getEventTime());
      this.action = event.getAction();
      this.fingerCount = event.getPointerCount();
      for (int i = 0; i < fingerCount; ++i) {
        this.fingers[i].id = event.getPointerId(i);
        this.fingers[i].x = event.getX(i);
        this.fingers[i].y = event.getY(i);
      }
      return this;
    }

    public static TouchFinger[] createFingers(int finger_count) {
      TouchFinger[] fingers = new TouchFinger[finger_count];
      for (int i = 0; i < finger_count; i++) {
        fingers[i] = new TouchFinger();
      }
      return fingers;
    }
  }

  /** A copy the UI thread can keep after the engine reuses the sample. */
  public static TouchSample copy(TouchSample src) {
    TouchSample dst = new TouchSample();
    dst.id = src.id;
    dst.downTime = src.downTime;
    dst.eventTime = src.eventTime;
    dst.action = src.action;
    dst.fingerCount = src.fingerCount;
    for (int i = 0; i < src.fingerCount; i++) {
      dst.fingers[i].id = src.fingers[i].id;
      dst.fingers[i].x = src.fingers[i].x;
      dst.fingers[i].y = src.fingers[i].y;
    }
    return dst;
  }

  /**
   * A zero in either dimension makes normalize and denormalize return samples unchanged.
   */
  public static int viewWidth = 0;
  public static int viewHeight = 0;
  // 0: axes kept; non-zero: X and Y are swapped, with the sign choosing which axis is mirrored
  public static int reverseXY = 0;

  public static final EventTimer keyTimer = new EventTimer();
  public static final EventTimer touchTimer = new EventTimer();
  public static final EventTimer mouseTimer = new EventTimer();

  public static int metaState = 0;

  public static EventTimer getKeyTimer() {
    return keyTimer;
  }

  public static int getMetaState() {
    return metaState;
  }

  /**
   * When the codec swaps axes, rotation 3 selects -1 and any other rotation selects 1.
   */
  public static void updateReverseXY(int codec_id, int rotation) {
    if (MediaHelper.keepsAxes(codec_id)) {
      reverseXY = 0;
    } else if (MediaHelper.swapsAxes(codec_id)) {
      reverseXY = (rotation == 3) ? -1 : 1;
    } else {
      reverseXY = 0;
    }
    Log.info(TAG, "reverseXY = " + reverseXY);
  }

  public static EventTimer getTouchTimer() {
    return touchTimer;
  }

  /**
   * Clears all three timers, so the next events of each kind resync.
   */
  static public void resetTimers() {
    keyTimer.reset();
    touchTimer.reset();
    mouseTimer.reset();
  }

  static public void reset() {
    resetTimers();
  }

  static public void setDisplaySize(int width, int height) {
    // setDisplaySize and setSurfaceSize share one size, so whichever is called last wins.
    setViewSize(width, height);
  }

  static public void setSurfaceSize(int width, int height) {
    setViewSize(width, height);
  }

  static public void setViewSize(int width, int height) {
    Log.info(TAG, "viewUpdate(" + width + ", " + height + ")");
    viewWidth = width;
    viewHeight = height;
  }

  static public void initNativeClasses() {
    KeySample.nativeClassInit();
    TouchFinger.nativeClassInit();
    TouchSample.nativeClassInit();
    MouseSample.nativeClassInit();
    SensorSample.nativeClassInit();
    JoypadSample.nativeClassInit();
  }

  public static MotionEvent.PointerCoords pointerCoords(int action, float x, float y) {
    return newPointerCoords(action, x, y);
  }

  public static MotionEvent.PointerCoords newPointerCoords(int action, float x, float y) {
    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    coords.x = x;
    coords.y = y;
    // Pressure is 0 only for ACTION_UP, and 1 otherwise.
    coords.pressure = (action == MotionEvent.ACTION_UP) ? 0.0f : 1.0f;
    return coords;
  }

  public static MotionEvent.PointerProperties pointerProperties(int id) {
    return newPointerProperties(id);
  }

  public static MotionEvent.PointerProperties newPointerProperties(int id) {
    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
    properties.id = id;
    properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
    return properties;
  }

  /**
   * Mutates the sample in place by dividing by the view size, then rotating. For a 1000x500 view,
   * (250,100) becomes (0.25,0.2). With reverseXY > 0 it then becomes (0.2,0.75), and with
   * reverseXY < 0 it becomes (0.8,0.25).
   */
  public static TouchSample normalize(TouchSample data) {
    if (viewWidth > 0 && viewHeight > 0) {
      for (int i = 0; i < data.fingerCount; ++i) {
        TouchFinger finger = data.fingers[i];
        finger.x = finger.x / viewWidth;
        finger.y = finger.y / viewHeight;
        if (reverseXY > 0) {
          float px = finger.x;
          float py = finger.y;
          finger.x = py;
          finger.y = 1.0f - px;
        } else if (reverseXY < 0) {
          float px = finger.x;
          float py = finger.y;
          finger.x = 1.0f - py;
          finger.y = px;
        }
      }
    }
    return data;
  }

  /**
   * Inverts normalize by undoing the rotation before scaling. With reverseXY > 0, (0.2,0.75) gives
   * x = 1 - 0.75 = 0.25 and y = 0.2, which scale back to (250,100) in a 1000x500 view.
   */
  public static TouchSample denormalize(TouchSample data) {
    if (viewWidth > 0 && viewHeight > 0) {
      for (int i = 0; i < data.fingerCount; ++i) {
        TouchFinger finger = data.fingers[i];
        if (reverseXY > 0) {
          float px = finger.x;
          float py = finger.y;
          finger.x = 1.0f - py;
          finger.y = px;
        } else if (reverseXY < 0) {
          float px = finger.x;
          float py = finger.y;
          finger.x = py;
          finger.y = 1.0f - px;
        }
        finger.x *= viewWidth;
        finger.y *= viewHeight;
      }
    }
    return data;
  }
}
