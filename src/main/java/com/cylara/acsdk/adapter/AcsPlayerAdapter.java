/*
 * Implements the adapter hooks for the player backend, mostly by forwarding each call to native
 * methods on AcsPlayer, AcsInputEx and AcsConfigEx. Only init, deinit and the three callback
 * setters use the player field; the other native calls are static, so they do not depend on which
 * adapter object receives them. launch resets input state and applies socket types from the
 * performance config before the native launch. Statistics go to AcsStatistic instead of native
 * code. JSON messages are passed as strings through AcsPlayer.extend.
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

public final class AcsPlayerAdapter extends AcsAdapter {
    /**
     * Created together with the adapter, so it already exists when AdapterHolder first builds this
     * class and before init calls nativeInit on it.
     */
    public final AcsPlayer player = new AcsPlayer();

    @Override
    public String getName() {
        return "ACSDK";
    }

    @Override
    public void deinit() {
        player.nativeDeinit();
    }

    @Override
    public void quit() {
        AcsPlayer.nativeQuit();
    }

    @Override
    public void init() {
        player.nativeInit();
    }

    @Override
    public boolean launch(Bundle args, Handler handler) {
        // Input is reset and marked controllable before anything else, so both hold by the time
        // nativeLaunch runs.
        AcsInputEx.nativeReset(0, 0);
        AcsInputEx.setControllable(true);
        com.cylara.acsdk.PerfConfig.Perf config = com.cylara.acsdk.StreamSdk.getPerfConfig().getPerf();

        // A value of 0 or below keeps the current socket setting. A positive value is written
        // through AcsSettings.setSockType, which goes via AcsAdapter.instance(), so an adapter
        // must already be selected or that call hits a null instance.
        int audioSockType = config.extraPerf1;
        if (audioSockType > 0) {
            AcsSettings.setSockType(1, audioSockType);
        }

        int videoSockType = config.extraPerf2;
        if (videoSockType > 0) {
            AcsSettings.setSockType(2, videoSockType);
        }
        // Runs after both optional overrides, so the native check sees the final socket types.
        AcsConfigEx.nativeVerifySockType();

        return AcsPlayer.nativeLaunch(args);
    }

    @Override
    public int cameraOpen(int sid, MediaInfo mi) {
        // The camera performance level is read from the config on every open, so a config change
        // applies from the next open.
        return AcsPlayer.nativeCameraOpen(sid, mi, com.cylara.acsdk.StreamSdk.getPerfConfig().getCamera().perfLevel);
    }

    @Override
    public int microphoneOpen(MediaInfo mi) {
        return AcsPlayer.nativeMicrophoneOpen(mi, com.cylara.acsdk.StreamSdk.getPerfConfig().getMicrophone().perfLevel);
    }

    @Override
    public int sendStream(int sid, StreamSample data) {
        return AcsPlayer.nativeSendStream(sid, data);
    }

    @Override
    public int sendFrame(int sid, FrameSample frame) {
        return 0;
    }

    @Override
    public void roomAcquireCtrl() {
        AcsPlayer.nativeRoomAcquireCtrl();
    }

    @Override
    public void transferAdmin(boolean keepVideoAlive) {
        AcsPlayer.nativeRoomTransferAdmin(keepVideoAlive);
    }

    @Override
    public void grantCtrl(int[] numbers) {
        AcsPlayer.nativeRoomGrantCtrl(numbers);
    }

    @Override
    public void kickOut(int[] numbers) {
        AcsPlayer.nativeRoomKickOut(numbers);
    }

    @Override
    public void reqProfile(int index) {
        AcsPlayer.nativeReqProfile(index);
    }

    @Override
    public Slot slotInfo() {
        return AcsPlayer.nativeSlotinfo();
    }

    @Override
    public void setCtrlCallback(AcsPlayer.CtrlCallback listener) {
        player.setCtrlCallback(listener);
    }

    @Override
    public void setPlayCallback(AcsPlayer.PlayCallback listener) {
        player.setPlayCallback(listener);
    }

    @Override
    public void setRecordCallback(AcsPlayer.RecordCallback listener) {
        player.setRecordCallback(listener);
    }

    @Override
    public void requestIframe() {
        AcsPlayer.nativeRequestIframe();
    }

    @Override
    public void notifyFirstFrame() {
        AcsPlayer.nativeNotifyFirstFrame();
    }

    @Override
    public boolean pause(boolean pause) {
        return AcsPlayer.nativePause(pause);
    }

    @Override
    public void stop(int sid, String reason) {
        AcsPlayer.nativeStop(sid, reason);
    }

    @Override
    public int submitFile(int fileType, String name, String url, int option) {
        return AcsPlayer.nativeSubmitFile(fileType, name, url, option);
    }

    @Override
    public void setPlayTracks(int tracks) {
        AcsPlayer.nativeSetPlayTracks(tracks);
    }

    @Override
    public void statistic(int sid, AcsStatistic.AcsPerf perf, int value) {
        // Reports with ticks, while statisticAlt sends the same arguments through
        // AcsStatistic.report.
        AcsStatistic.reportWithTicks(sid, perf, value);
    }

    @Override
    public void statisticAlt(int sid, AcsStatistic.AcsPerf perf, int value) {
        AcsStatistic.report(sid, perf, value);
    }

    @Override
    public void statistic(AcsStatistic.AcsPerf perf, int value) {
        // With no session id given, the perf's own streamType is passed in its place.
        AcsStatistic.reportWithTicks(perf.streamType, perf, value);
    }

    @Override
    public void setWndSize(int width, int height) {
        AcsPlayer.nativeSetWndsize(width, height);
    }

    @Override
    public void handleTouch(AcsInput.TouchSample touch) {
        AcsInputEx.nativeHandleTouchEvent(touch);
    }

    @Override
    public void handleKey(AcsInput.KeySample key) {
        AcsInputEx.nativeHandleKeyEvent(key);
    }

    @Override
    public void handleText(String text) {
        // Text longer than 512 UTF-16 chars is cut, so a 600-char string sends only its first 512.
        // A null text throws at length().
        if (text.length() > 512) {
            text = text.substring(0, 512);
        }
        AcsInputEx.nativeHandleTextInput(text);
    }

    @Override
    public void handleSensor(AcsInput.SensorSample sensor) {
        AcsInputEx.nativeHandleSensorEvent(sensor);
    }

    @Override
    public void handleInput(byte[] data, int length) {
        AcsInputEx.nativeHandleInputEvent(data, length);
    }

    @Override
    public boolean setProfileGroup(int group) {
        return AcsConfigEx.nativeSetProfileGroup(group);
    }

    @Override
    public MediaInfo readProfile(int index) {
        return AcsConfigEx.nativeReadProfile(index);
    }

    @Override
    public void setConfig(String key, Object value) {
        // Only inputIdle is handled natively here, and its value must be an Integer because the
        // cast unboxes it; null throws. Every other key, including unknown ones, goes to
        // AcsConfigEx. getConfig reads all keys, inputIdle included, from AcsConfigEx alone.
        switch (key) {
            case "inputIdle":
                AcsPlayer.nativeSetInputIdle((int) value);
                break;
            default:
                AcsConfigEx.setConfig(key, value);
                break;
        }
    }

    @Override
    public Object getConfig(String key) {
        return AcsConfigEx.getConfig(key);
    }

    @Override
    public void sendJson(JSONObject json) {
        // The whole object is serialised with toString and handed over as one string.
        AcsPlayer.extend(json.toString());
    }
}
