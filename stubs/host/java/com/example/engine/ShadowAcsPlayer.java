package com.example.engine;

import android.os.Bundle;
import android.text.TextUtils;

import com.cylara.acsdk.adapter.AcsPlayer;
import com.cylara.acsdk.core.MediaInfo;
import com.cylara.acsdk.core.Slot;
import com.cylara.acsdk.core.StreamSample;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

/**
 * Stand-in for libacsplayer's session: a launch with an address "connects" and answers through the upcalls the
 * Java side registered (initialized 13, the video format, first frame 15, one key frame and its notice 32); without an address it
 * fails. Pause, stop and quit answer as the engine does (quit reports terminated, 14).
 */
@Implements(AcsPlayer.class)
public class ShadowAcsPlayer {
    @RealObject
    private AcsPlayer real;

    @Implementation
    protected void nativeInit() {
        Engine.player = real;
    }

    @Implementation
    protected void nativeDeinit() {
        if (Engine.player == real) {
            Engine.player = null;
        }
    }

    private static AcsPlayer player() {
        return (AcsPlayer) Engine.player;
    }

    private static void status(int category, int code, int value, String msg) {
        AcsPlayer.AcsArgs args = new AcsPlayer.AcsArgs();
        args.code = code;
        args.value = value;
        args.msg = msg;
        player().statusCallback(0, category, args);
    }

    @Implementation
    protected static boolean nativeLaunch(Bundle bundle) {
        AcsPlayer p = player();
        if (p == null || TextUtils.isEmpty(bundle.getString("address"))) {
            return false;
        }
        Engine.config.put(Engine.key(3, "address"), bundle.getString("address"));
        Engine.paused = false;
        status(2, 13, 0, "initialized");
        MediaInfo video = new MediaInfo();
        video.codec = 31;
        video.width = bundle.getInt("width", 720);
        video.height = bundle.getInt("height", 1280);
        video.fps = 30;
        video.orientation = 1;
        p.inmediaInit(2, video);
        StreamSample frame = new StreamSample();
        frame.trackId = 2;
        frame.subtype = 1;
        frame.data = ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x65});
        p.inmediaProcess(2, frame);
        status(2, 15, 0, "first frame");
        status(2, 32, 0, "first key frame received");
        return true;
    }

    @Implementation
    protected static boolean nativePause(boolean on) {
        Engine.paused = on;
        return true;
    }

    @Implementation
    protected static void nativeStop(int mode, String category) {
        Engine.sent.add("stop:" + mode + "," + category);
    }

    @Implementation
    protected static void nativeQuit() {
        if (player() != null) {
            status(2, 14, 0, "terminated");
        }
    }

    @Implementation
    protected static Slot nativeSlotinfo() {
        Slot slot = new Slot();
        slot.id = 0;
        slot.admin = true;
        return slot;
    }

    @Implementation
    protected static void nativeRequestIframe() {
        Engine.sent.add("iframe");
    }

    @Implementation
    protected static void nativeExtend2(String json) {
        Engine.sent.add("json:" + json);
    }
}
