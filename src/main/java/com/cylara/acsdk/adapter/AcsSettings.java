/*
 * Static helpers that read and write named settings on the currently selected adapter through its
 * setConfig and getConfig hooks. Each helper goes through AcsAdapter.instance(), which never
 * selects an adapter, so setFeature must have run first or the call fails on a null instance. Keys
 * are plain strings, and a setter only round-trips with a getter that uses the same key.
 * applyBundle ties them together by copying launch options from a Bundle and the performance
 * config onto the adapter.
 */
package com.cylara.acsdk.adapter;

import android.os.Bundle;

import com.cylara.acsdk.core.AcsCore;
import com.cylara.acsdk.core.MediaInfo;

import org.json.JSONObject;

public abstract class AcsSettings extends AcsAdapter {
  public static void setDevType(String devType) {
    AcsAdapter.instance().setConfig("devType", devType);
  }

  public static void setVencType(int type) {
    AcsAdapter.instance().setConfig("vencType", type);
  }

  public static void setEnableCtrlPerf(int mode) {
    AcsAdapter.instance().setConfig("enableCtrlPerf", mode);
  }

  public static void setEnableVideoPerf(int mode) {
    AcsAdapter.instance().setConfig("enableVideoPerf", mode);
  }

  public static void setEnableAudioPerf(int mode) {
    AcsAdapter.instance().setConfig("enableAudioPerf", mode);
  }

  /**
   * The stream type picks the key: audio types set audioSockType, video types set videoSockType,
   * and a type that is neither is ignored.
   */
  public static void setSockType(int type, int sock) {
    if (AcsCore.isAudio(type)) {
      AcsAdapter.instance().setConfig("audioSockType", sock);
    }
    else if (AcsCore.isVideo(type)) {
      AcsAdapter.instance().setConfig("videoSockType", sock);
    }
  }

  public static int getPeerDisplayRotation() {
    // The int cast unboxes the stored value, as in the other int getters here, so a missing or
    // non-Integer value throws instead of returning 0.
    return (int) AcsAdapter.instance().getConfig("peerDisplayRotation");
  }

  public static int packOrientation(MediaInfo mi) {
    // The low byte holds the orientation and the next byte the peer rotation, and the result is
    // also written into mi.qmax. For example, orientation 3 and rotation 2 give 3 | 0x200 = 515;
    // higher bits of either input are dropped.
    mi.qmax = mi.orientation & 0xFF;
    mi.qmax |= (getPeerDisplayRotation() << 8) & 0xff00;
    return mi.qmax;
  }

  public static void setTraceId(String traceId) {
    AcsAdapter.instance().setConfig("traceId", traceId);
  }

  public static void setUserPhoneId(String userPhoneId) {
    AcsAdapter.instance().setConfig("userPhoneId", userPhoneId);
  }

  public static void setBoxId(String id) {
    AcsAdapter.instance().setConfig("boxid", id);
  }

  public static String getBoxId() {
    return (String) AcsAdapter.instance().getConfig("boxid");
  }

  public static void setDefaultProfileGroup(int group) {
    AcsAdapter.instance().setConfig("defaultProfileGroup", group);
  }

  public static void applyBundle(Bundle bundle) {
    // Missing keys fall back to vencType -1 and useHEVC false, and to null for the two strings,
    // which are still passed on.
    setVencType(bundle.getInt("vencType", -1));
    setUseHevc(bundle.getBoolean("useHEVC"));
    setTraceId(bundle.getString("traceId"));
    setUserPhoneId(bundle.getString("userPhoneId"));
    com.cylara.acsdk.PerfConfig.Perf diag = com.cylara.acsdk.StreamSdk.getPerfConfig().getPerf();
    // A negative perf value leaves the adapter's current setting untouched.
    if (diag.ctrlPerf >= 0) {
      setEnableCtrlPerf(diag.ctrlPerf);
    }
    if (diag.audioPerf >= 0) {
      setEnableAudioPerf(diag.audioPerf);
    }
    if (diag.videoPerf >= 0) {
      setEnableVideoPerf(diag.videoPerf);
    }
    // A true verifyTokenByCloudphone selects work mode 2, otherwise 0.
    setWorkMode(bundle.getBoolean("verifyTokenByCloudphone")
        ? 2 : 0);

    // deviceId is stored in preferences, not on the adapter, and is an empty string when absent.
    String deviceId = bundle.getString("deviceId", "");
    com.cylara.acsdk.StreamSdk.getPrefs().edit().putString("deviceId", deviceId).commit();
  }

  public static void setInputIdle(int time) {
    AcsAdapter.instance().setConfig("inputIdle", time);
  }

  public static void setWorkMode(int mode) {
    AcsAdapter.instance().setConfig("workmode", mode);
  }

  public static void setUseHevc(boolean hevc) {
    AcsAdapter.instance().setConfig("useHEVC", hevc);
  }

  public static void setFrameAspect(int aspect) {
    AcsAdapter.instance().setConfig("frameAspect", aspect);
  }

  public static int getFrameAspect() {
    return (int) AcsAdapter.instance().getConfig("frameAspect");
  }

  public static int getVencType() {
    return (int) AcsAdapter.instance().getConfig("vencType");
  }

  public static int getEnableVideoPerf() {
    return (int) AcsAdapter.instance().getConfig("enableVideoPerf");
  }

  public static int getPlayTracks() {
    return (int) AcsAdapter.instance().getConfig("playTracks");
  }

  public static void setNetworkType(int type) {
    AcsAdapter.instance().setConfig("networkType", type);
  }

  public static int getNetworkType() {
    return (int) AcsAdapter.instance().getConfig("networkType");
  }

  public static String getExtraUserAgent() {
    return (String) AcsAdapter.instance().getConfig("extraUserAgent");
  }

  public static void setExtraUserAgent(JSONObject json) {
    AcsAdapter.instance().setConfig("extraUserAgent", json);
  }
}
