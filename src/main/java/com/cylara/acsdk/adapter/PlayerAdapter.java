package com.cylara.acsdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.cylara.acsdk.codec.JniCodec;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.gles.EglRender;

import org.json.JSONObject;

/**
 * The player's view of the selected engine adapter ({@link AcsAdapter#instance()}): it picks the adapter
 * ({@link AcsAdapter#setFeature}), registers the player's callbacks with it, and keeps the last media format
 * the engine announced for each track.
 */
public final class PlayerAdapter {
    private static final PlayerAdapter INSTANCE = new PlayerAdapter();
    private final MediaInfo[] formats = {new MediaInfo(), new MediaInfo(), new MediaInfo()};

    public static PlayerAdapter getInstance() {
        return INSTANCE;
    }

    public static void init() {
        AcsAdapter.setFeature(AcsAdapter.getFeature());
        AcsAdapter.instance().init();
    }

    /** The selected adapter; the player thread selects it, a launch may come before. */
    private static AcsAdapter adapter() {
        if (AcsAdapter.instance() == null) {
            AcsAdapter.setFeature(AcsAdapter.getFeature());
        }
        return AcsAdapter.instance();
    }

    public static void release() {
        if (AcsAdapter.instance() != null) {
            AcsAdapter.instance().deinit();
        }
    }

    public static void initCodec() {
        JniCodec.nativeClassInit();
    }

    public static void initRender() {
        EglRender.nativeClassInit();
    }

    public static int getType() {
        return AcsAdapter.getFeature();
    }

    public void register(final AcsPlayer.PlayCallback callback) {
        adapter().setPlayCallback(new AcsPlayer.PlayCallback() {
            @Override
            public void onFormat(int id, MediaInfo in) {
                formats[id == 1 ? 1 : 2].copyFrom(id, in);
                callback.onFormat(id, in);
            }

            @Override
            public void onSample(int id, StreamSample in) {
                callback.onSample(id, in);
            }

            @Override
            public void onStop(int id) {
                callback.onStop(id);
            }

            @Override
            public void onEvent(int status, int role, AcsPlayer.AcsArgs args) {
                callback.onEvent(status, role, args);
            }
        });
    }

    public void register(AcsPlayer.RecordCallback callback) {
        adapter().setRecordCallback(callback);
    }

    public boolean launch(Bundle bundle, Handler handler) {
        return adapter().launch(bundle, handler);
    }

    public String getName() {
        return adapter().getName();
    }

    public boolean setPaused(boolean paused) {
        return adapter().pause(paused);
    }

    /** After a pause the decoder needs a key frame to restart from. */
    public void resume() {
        adapter().requestIframe();
    }

    /** Tells the engine why the session ends ({@code code}, {@code msg}). */
    public void sendEvent(int code, String msg) {
        adapter().stop(code, msg);
    }

    public void stop() {
        adapter().quit();
    }

    public Slot getSlot() {
        return adapter().slotInfo();
    }

    public MediaInfo getFormat(int category) {
        return formats[category == 1 ? 1 : 2];
    }

    /** Opens the engine's microphone channel for an uplink of this format. */
    public int openMicrophone(MediaInfo info) {
        return adapter().microphoneOpen(info);
    }

    public void sendJson(JSONObject json) {
        adapter().sendJson(json);
    }
}
