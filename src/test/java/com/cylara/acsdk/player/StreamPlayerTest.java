package com.cylara.acsdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.media.record.CameraRecorder;
import com.cylara.acsdk.widget.PermissionCallback;
import com.example.engine.Engine;
import com.example.engine.ShadowAcsPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final StreamPlayer player = new StreamPlayer();

    private final PlayerCallback callback = new PlayerCallback() {
        @Override public void onInitialized() { events.add("initialized"); }
        @Override public void onFirstFrame() { events.add("firstFrame"); }
        @Override public void onOrientation(int orientation) { events.add("orientation"); }
        @Override public void onSample(int category, StreamSample sample) { events.add("sample" + category); }
        @Override public void onMessage(PlayerMessage message) { events.add("message:" + message.text); }
        @Override public void onMtuApplied() { }
        @Override public void onError(int code, String msg) { events.add("error:" + code + ":" + msg); }
        @Override public void onTerminated() { events.add("terminated"); }
        @Override public void requestPermissions(PermissionCallback cb, String[] permissions) {
            events.add("asked:" + String.join(",", permissions));
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            cb.onGranted(permissions);
        }
    };

    @Before
    public void setUp() {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        AcsSdk.initWorkspace(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        player.playerThread.quitSafely();
    }

    private void await(String event) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!events.contains(event) && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    @Test
    public void sessionConnectsPlaysPausesAndStops() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("address", "127.0.0.1");
        bundle.putString("ports", "[{\"localPort\":9002,\"publicPort\":30002},{\"localPort\":9001,\"publicPort\":30001}]");
        bundle.putString("traceId", "trace-1");

        assertTrue(player.setup(callback, null));
        assertTrue(player.launch(bundle));
        await("firstFrame");

        assertTrue(player.isPlaying());
        assertTrue(events.indexOf("initialized") < events.indexOf("firstFrame"));
        assertTrue(events.contains("sample2"));
        assertEquals(1, player.primaryMedia.getTrack(2).samples);
        assertEquals("trace-1", Engine.info.get("traceId"));

        player.pause(true);
        long end = System.currentTimeMillis() + 5000;
        while (!Engine.paused && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(Engine.paused);

        player.stop();
        await("terminated");
        assertTrue(Engine.sent.contains("stop:17,null"));
    }

    @Test
    public void launchWithoutAddressReportsInvalidParameters() throws Exception {
        assertTrue(player.setup(callback, null));
        assertTrue(player.launch(new Bundle()));
        await("error:-1000:Invalid parameters");
    }

    // The camera uplink (A5): the cloud phone asks for the camera; once the game grants it, the back camera's
    // preview goes through the H.264 encoder (feature 201) to the engine.
    @Test
    public void theCloudPhoneGetsTheCameraOnceItIsPermitted() throws Exception {
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                (in, out) -> out.put(in)));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Bundle bundle = new Bundle();
        bundle.putString("address", "127.0.0.1");
        assertTrue(player.setup(callback, null));
        assertTrue(player.launch(bundle));
        await("firstFrame");

        ShadowAcsPlayer.requestMedia(2, "{\"data\":{\"width\":320,\"height\":240}}");
        await("asked:android.permission.CAMERA");
        long end = System.currentTimeMillis() + 5000;
        while (!(player.secondaryMedia.filters.videoFilters.peekFirst() instanceof CameraRecorder
                && !((CameraRecorder) player.secondaryMedia.filters.videoFilters.getFirst()).freeInputBuffers.isEmpty())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        CameraRecorder camera = (CameraRecorder) player.secondaryMedia.filters.videoFilters.getFirst();
        Shadows.shadowOf(camera.camera).invokePreviewCallback(new byte[camera.previewWidth * camera.previewHeight * 3 / 2]);
        while (Engine.sent.stream().noneMatch(s -> s.startsWith("stream:2,")) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(Engine.sent.contains("camera:0,31,320x240"));
        assertTrue(Engine.sent.stream().anyMatch(s -> s.startsWith("stream:2,")));
        player.stop();
    }
}
