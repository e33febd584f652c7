/*
 * Selects one of three stream adapters by an integer feature and exposes it as a process-wide
 * singleton, with abstract hooks that each backend implements. setFeature maps 0, 1 and 2 to the
 * player, Rtsa and RtsaV3 adapters, which live in lazily built holder classes, and stores the
 * choice in the static instance field. applyMode and applyModeSockets push values into
 * MediaSession based on that same feature. initAll and deinitAll run init and deinit on all three
 * adapters, whichever one is selected. The concrete instance methods are thin wrappers that route
 * to the abstract hooks, several of them to sendJson.
 */
package com.cylara.acsdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;

import org.json.JSONObject;

public abstract class AcsAdapter {
  /**
   * Shared by every caller in the process. It stays null until setFeature or getInstance selects
   * an adapter, and setFeature resets it to null when it rejects a value.
   */
  public static AcsAdapter instance;

  /**
   * Defaults to 0, so getInstance without an earlier setFeature selects the player adapter from
   * AdapterHolder.
   */
  public static int feature;

  public static final int getFeature() {
    return feature;
  }

  /**
   * The feature is stored before it is validated. An invalid value such as 3 therefore leaves
   * feature at 3, clears instance and throws, and every later getInstance throws again.
   */
  public static final void setFeature(int feature) {
    AcsAdapter.feature = feature;
    switch (feature) {
      case 0:
        instance = AdapterHolder.INSTANCE;
        break;
      case 1:
        instance = RtsaHolder.INSTANCE;
        break;
      case 2:
        instance = RtsaV3Holder.INSTANCE;
        break;
      default:
        instance = null;
        throw new RuntimeException("Invalid Feature");
    }
  }

  /**
   * Features 1 and 2 each pass their own play value. Every other feature, including values
   * setFeature would reject, takes the fallback branch.
   */
  public static void applyMode() {
    if (feature == 1) {
      com.cylara.acsdk.media.MediaSession.setAudioPlayFeature(108);
    } else if (feature == 2) {
      com.cylara.acsdk.media.MediaSession.setAudioPlayFeature(105);
    } else {
      com.cylara.acsdk.media.MediaSession.setAudioPlayFeature(100);
    }
  }

  /**
   * Features 1 and 2 use different audio record values but the same camera value; any other
   * feature gets both fallback values.
   */
  public static void applyModeSockets() {
    if (feature == 1) {
      com.cylara.acsdk.media.MediaSession.setAudioRecordFeature(203);
      com.cylara.acsdk.media.MediaSession.setCameraRecordFeature(204);
    } else if (feature == 2) {
      com.cylara.acsdk.media.MediaSession.setAudioRecordFeature(205);
      com.cylara.acsdk.media.MediaSession.setCameraRecordFeature(204);
    } else {
      com.cylara.acsdk.media.MediaSession.setAudioRecordFeature(200);
      com.cylara.acsdk.media.MediaSession.setCameraRecordFeature(201);
    }
  }

  /**
   * Each holder builds its adapter only when the holder class is first used, so selecting one
   * feature does not construct the other adapters.
   */
  public static class AdapterHolder {

    public static final AcsAdapter INSTANCE = new AcsPlayerAdapter();
  }

  public static class RtsaHolder {

    public static final AcsAdapter INSTANCE = new com.cylara.acsdk.rtsa.StreamSdkQ();
  }

  public static class RtsaV3Holder {

    public static final AcsAdapter INSTANCE = new com.cylara.acsdk.rtsa_v3.StreamSdkQ();
  }

  /**
   * Touches all three holders, so all adapters are constructed and initialised even though only
   * one is selected. It shares the class lock with deinitAll, so the two sweeps cannot interleave.
   */
  public static final synchronized void initAll() {
    AdapterHolder.INSTANCE.init();
    RtsaHolder.INSTANCE.init();
    RtsaV3Holder.INSTANCE.init();
  }

  /**
   * Returns the current selection without selecting one, so it yields null before setFeature has
   * run; the AcsSettings helpers use this accessor.
   */
  public static final AcsAdapter instance() {
    return instance;
  }

  /** The selected adapter, selected by the current feature when nothing has selected one yet. */
  public static final AcsAdapter getInstance() {
    if (instance == null) {
      setFeature(feature);
    }
    return instance;
  }

  public Slot getSessionInfo() {
    return slotInfo();
  }

  public void setTransferAdmin(boolean keepVideoAlive) {
    transferAdmin(keepVideoAlive);
  }

  /**
   * The channel argument is passed on as submitFile's first parameter, fileType, with the other
   * arguments in the same order.
   */
  public int transferFile(int channel, String fileName, String extras, int flag) {
    return submitFile(channel, fileName, extras, flag);
  }

  public void sendRequest(JSONObject json) {
    sendJson(json);
  }

  /** Bit 1 plays audio, bit 2 video. */
  public void setCodecFlags(int flags) {
    setPlayTracks(flags);
  }

  /**
   * Builds a message with action shareStreams and the channel numbers as a JSON array, so {1, 3}
   * becomes channels [1,3]. Any exception while building or sending is printed and not rethrown,
   * so the caller gets no signal of failure.
   */
  public void shareStreams(int[] channels) {
    try {
      sendJson(new JSONObject().put("action", "shareStreams").put("channels", new org.json.JSONArray(channels)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final static synchronized void deinitAll() {
    AdapterHolder.INSTANCE.deinit();
    RtsaHolder.INSTANCE.deinit();
    RtsaV3Holder.INSTANCE.deinit();
  }

  abstract public String getName();

  abstract public void init();

  abstract public boolean launch(Bundle args, Handler handler);

  abstract public int cameraOpen(int sid, MediaInfo mi);

  abstract public int microphoneOpen(MediaInfo mi);

  abstract public int sendStream(int sid, StreamSample data);

  abstract public int sendFrame(int sid, FrameSample frame);

  abstract public void roomAcquireCtrl();

  abstract public void transferAdmin(boolean keepVideoAlive);

  abstract public void grantCtrl(int[] numbers);

  abstract public void reqProfile(int index);

  abstract public void stop(int sid, String reason);

  abstract public void quit();

  abstract public void setPlayTracks(int tracks);

  abstract public void setCtrlCallback(AcsPlayer.CtrlCallback listener);

  abstract public void setPlayCallback(AcsPlayer.PlayCallback listener);

  abstract public void setRecordCallback(AcsPlayer.RecordCallback listener);

  abstract public void requestIframe();

  abstract public void setWndSize(int width, int height);

  abstract public void handleInput(byte[] data, int length);

  abstract public void handleTouch(AcsInput.TouchSample touch);

  abstract public void handleKey(AcsInput.KeySample key);

  abstract public void handleText(String text);

  abstract public void handleSensor(AcsInput.SensorSample sensor);

  abstract public void setConfig(String key, Object value);

  abstract public Object getConfig(String key);

  abstract public MediaInfo readProfile(int index);

  abstract public boolean setProfileGroup(int group);

  abstract public void notifyFirstFrame();

  abstract public boolean pause(boolean pause);

  abstract public Slot slotInfo();

  abstract public int submitFile(int fileType, String fileName, String extras, int flag);

  abstract public void kickOut(int[] numbers);

  abstract public void statistic(int sid, AcsStatistic.AcsPerf perf, int value);

  abstract public void statisticAlt(int sid, AcsStatistic.AcsPerf perf, int value);

  abstract public void statistic(AcsStatistic.AcsPerf perf, int value);

  abstract public void sendJson(JSONObject json);

  abstract public void deinit();

  /**
   * Same path as sendRequest: the JSON object goes unchanged to the subclass's sendJson.
   */
  public void sendAction(JSONObject json) {
    sendJson(json);
  }
}
