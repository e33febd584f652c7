package com.cylara.acsdk.rtsa;

import android.os.Bundle;
import android.os.Handler;

import com.cylara.acsdk.adapter.AcsAdapter;
import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.core.AcsInput;
import com.cylara.acsdk.core.AcsStatistic;
import com.cylara.acsdk.core.FrameSample;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.huawei.rtsa.HRTSAEngineParam$HRTSACreateParam;
import com.huawei.rtsa.HRTSAEngineParam$HRTSAJoinParam;
import com.huawei.rtsa.IHRTSAEngine;
import com.huawei.rtsa.IHRTSAEventHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine adapter of feature 1: Huawei RTSA rooms. Launch joins the room named by the bundle ({@code appId},
 * {@code roomId}, {@code userId}, {@code token}), quit leaves it; control, input and uplink calls belong to the
 * ACSDK engine ({@code AcsPlayerAdapter}) and are not offered here.
 */
public class StreamSdkQ extends AcsAdapter {
    public final IHRTSAEngine engine = new IHRTSAEngine();
    public final Map<String, Object> config = new HashMap<>();
    public AcsPlayer.PlayCallback playCallback;
    public AcsPlayer.RecordCallback recordCallback;
    public AcsPlayer.CtrlCallback ctrlCallback;
    public String userId;

    @Override public String getName() { return "RTSA"; }

    @Override public void init() {
        HRTSAEngineParam$HRTSACreateParam param = new HRTSAEngineParam$HRTSACreateParam();
        engine.mNativeHandle = IHRTSAEngine.createHRTSAEngine(param, new IHRTSAEventHandler() { });
    }

    @Override public boolean launch(Bundle args, Handler handler) {
        HRTSAEngineParam$HRTSAJoinParam join = new HRTSAEngineParam$HRTSAJoinParam();
        join.appId = args.getString("appId");
        join.roomId = args.getString("roomId");
        join.userId = userId = args.getString("userId");
        join.token = args.getString("token");
        return engine.joinRoom(join) == 0;
    }

    @Override public int cameraOpen(int sid, MediaInfo mi) { return engine.startLocalVideoStream(sid); }
    @Override public int microphoneOpen(MediaInfo mi) { return engine.startLocalAudioStream(); }
    @Override public int sendStream(int sid, StreamSample data) { return -1; }
    @Override public int sendFrame(int sid, FrameSample frame) { return -1; }
    @Override public void roomAcquireCtrl() { }
    @Override public void transferAdmin(boolean keepVideoAlive) { }
    @Override public void grantCtrl(int[] numbers) { }
    @Override public void reqProfile(int index) { }
    @Override public void stop(int sid, String reason) { engine.stopRemoteVideoStream(userId, sid); }
    @Override public void quit() { engine.leaveRoom(); }
    @Override public void setPlayTracks(int tracks) { }
    @Override public void setCtrlCallback(AcsPlayer.CtrlCallback listener) { ctrlCallback = listener; }
    @Override public void setPlayCallback(AcsPlayer.PlayCallback listener) { playCallback = listener; }
    @Override public void setRecordCallback(AcsPlayer.RecordCallback listener) { recordCallback = listener; }
    @Override public void requestIframe() { engine.requestKeyFrame(userId, 0); }
    @Override public void setWndSize(int width, int height) { }
    @Override public void handleInput(byte[] data, int length) { }
    @Override public void handleTouch(AcsInput.TouchSample touch) { }
    @Override public void handleKey(AcsInput.KeySample key) { }
    @Override public void handleText(String text) { }
    @Override public void handleSensor(AcsInput.SensorSample sensor) { }
    @Override public void setConfig(String key, Object value) { config.put(key, value); }
    @Override public Object getConfig(String key) { return config.get(key); }
    @Override public MediaInfo readProfile(int index) { return null; }
    @Override public boolean setProfileGroup(int group) { return false; }
    @Override public void notifyFirstFrame() { }
    @Override public boolean pause(boolean pause) { return false; }
    @Override public Slot slotInfo() { return new Slot(); }
    @Override public int submitFile(int fileType, String fileName, String extras, int flag) { return -1; }
    @Override public void kickOut(int[] numbers) { }
    @Override public void statistic(int sid, AcsStatistic.AcsPerf perf, int value) { }
    @Override public void statisticAlt(int sid, AcsStatistic.AcsPerf perf, int value) { }
    @Override public void statistic(AcsStatistic.AcsPerf perf, int value) { }
    @Override public void sendJson(JSONObject json) { }
    @Override public void deinit() { engine.destory(); }
}
