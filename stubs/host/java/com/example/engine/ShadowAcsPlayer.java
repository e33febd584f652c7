package com.example.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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

    /** The player threads that inited the engine's one player: it is up until the last of them deinits it. */
    private static int users;

    @Implementation
    protected void nativeInit() {
        synchronized (Engine.class) {
            users = Engine.player == real ? users + 1 : 1;
            Engine.player = real;
        }
    }

    @Implementation
    protected void nativeDeinit() {
        synchronized (Engine.class) {
            if (Engine.player == real && --users <= 0) {
                Engine.player = null;
            }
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

    /** A quality change: the profile the client chose. */
    @Implementation
    protected static void nativeReqProfile(int profileId) {
        Engine.sent.add("profile:" + profileId);
    }

    @Implementation
    protected static void nativeRequestIframe() {
        Engine.sent.add("iframe");
    }

    private static HandlerThread engineThread;

    /** The cloud phone's app opens its microphone (1) or camera (2): the engine asks the client, from its thread. */
    public static synchronized void requestMedia(int category, String json) {
        if (engineThread == null || !engineThread.isAlive()) {
            engineThread = new HandlerThread("engine");
            engineThread.start();
        }
        AcsPlayer p = player();
        new Handler(engineThread.getLooper()).post(() -> p.outmediaInit(category, json));
    }

    /** The uplink: the cloud phone receives the sample's bytes on the track. */
    @Implementation
    protected static int nativeSendStream(int track, StreamSample sample) {
        ByteBuffer data = sample.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        Engine.sent.add("stream:" + track + "," + java.util.Arrays.toString(bytes));
        return bytes.length;
    }

    @Implementation
    protected static int nativeMicrophoneOpen(MediaInfo info, int arg) {
        Engine.sent.add("microphone:" + info.codec + "," + info.sampleRate + "," + info.channels);
        return 1;
    }

    @Implementation
    protected static int nativeCameraOpen(int index, MediaInfo info, int arg) {
        Engine.sent.add("camera:" + index + "," + info.codec + "," + info.width + "x" + info.height);
        return 1;
    }

    @Implementation
    protected static void nativeSetPlayTracks(int tracks) {
        Engine.config.put(Engine.key(11, "playTracks"), tracks);
    }

    @Implementation
    protected static void nativeRoomChatText(String text) {
        Engine.sent.add("chat:" + text);
    }

    @Implementation
    protected static void nativeExtend2(String json) {
        Engine.sent.add("json:" + json);
    }
}
