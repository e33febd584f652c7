package com.cylara.acsdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceView;

import com.cylara.acsdk.AcsSdk;
import com.cylara.acsdk.SdkConfig;
import com.cylara.acsdk.SdkManager;
import com.cylara.acsdk.libyuv.LibYUV;
import com.cylara.acsdk.media.codec.VideoEncoder;
import com.cylara.acsdk.media.play.SurfaceViewInput;
import com.cylara.acsdk.media.play.SurfaceViewPlayer;
import com.cylara.acsdk.media.record.MicrophoneRecorder;
import com.cylara.acsdk.player.PlayerCallback;
import com.cylara.acsdk.player.PlayerMessage;
import com.cylara.acsdk.player.StreamPlayer;
import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.widget.PermissionCallback;
import com.example.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {
    @Before
    public void setUp() {
        Engine.reset();
        AcsSdk.loadLibs(RuntimeEnvironment.getApplication(), null);
        AcsSdk.initWorkspace(RuntimeEnvironment.getApplication(), null);
        // the device's H.264 decoder: hands its input on as its output
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> out.put(in)));
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(what, done.call());
    }

    // A session's video (feature 101): the engine's key frame goes through the MediaCodec decoder to the bound view.
    @Test
    public void theSessionsVideoIsDecodedForItsView() throws Exception {
        StreamPlayer player = new StreamPlayer();
        player.setup(new PlayerCallback() {
            @Override public void onInitialized() { }
            @Override public void onFirstFrame() { }
            @Override public void onOrientation(int orientation) { }
            @Override public void onSample(int category, StreamSample sample) { }
            @Override public void onMessage(PlayerMessage message) { }
            @Override public void onMtuApplied() { }
            @Override public void onError(int code, String msg) { }
            @Override public void onTerminated() { }
            @Override public void requestPermissions(PermissionCallback cb, String[] permissions) { }
        }, null);
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        player.bind(view);
        Bundle bundle = new Bundle();
        bundle.putString("address", "127.0.0.1");
        player.launch(bundle);

        FilterManager filters = player.primaryMedia.filters;
        await("decoded", () -> filters.videoFilters.size() == 2
                && ((SurfaceViewPlayer) filters.videoFilters.getFirst()).frames == 1);
        SurfaceViewPlayer decoder = (SurfaceViewPlayer) filters.videoFilters.getFirst();
        assertTrue(filters.videoFilters.get(1) instanceof SurfaceViewInput);
        assertEquals(view, decoder.surfaceView);
        assertEquals("->SurfaceViewPlayer->SurfaceViewInput", filters.describeFilters(2));
        player.stop();
        player.playerThread.quitSafely();
    }

    // The microphone uplink (feature 200): PCM from the AudioRecord, AAC from the encoder, to the engine; set up
    // on a thread of its own, as the player's daemon thread does.
    @Test
    public void theMicrophoneIsEncodedAndSentToTheEngine() throws Exception {
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> out.put(in)));
        FilterManager filters = new FilterManager();
        Bundle options = new Bundle();
        options.putInt("codec", 61);
        options.putInt("sampleRate", 16000);
        options.putInt("channels", 1);
        HandlerThread daemon = new HandlerThread("daemon");
        daemon.start();
        new Handler(daemon.getLooper()).post(() -> {
            filters.setupFilters(200);
            filters.sendConfig(1, options);
            filters.startFilters(1);
        });

        await("sent", () -> Engine.sent.stream().anyMatch(s -> s.startsWith("stream:1,")));
        filters.stopFilters(1);
        daemon.quitSafely();
        assertTrue(filters.audioFilters.getFirst() instanceof MicrophoneRecorder);
        assertTrue(Engine.sent.toString(), Engine.sent.contains("microphone:61,16000,1"));
    }

    // RTMP push's pipeline (A6): frames of the screen are encoded for the engine (feature 300), or, with an RTMP
    // server set, for the RTMP publisher (301).
    @Test
    public void framesPushedIntoThePipelineAreEncodedForTheEngineOrTheRtmpServer() throws Exception {
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20,
                (in, out) -> out.put(in)));
        SdkConfig.PushConfig push = SdkManager.getInstance().getPushConfig();
        push.width = 320;
        push.height = 240;
        push.fps = 30;
        push.bitrate = 1000;
        FilterPipeline pipeline = new FilterPipeline();
        pipeline.start(320, 240, LibYUV.FOURCC_I420, 0);
        VideoEncoder encoder = (VideoEncoder) pipeline.filterManager.videoFilters.getFirst();
        await("encoder ready", () -> {
            shadowOf(Looper.getMainLooper()).idle(); // the encoder's callbacks come on this thread's looper
            return !encoder.inputQueue.isEmpty();
        });
        pipeline.pushFrame(ByteBuffer.wrap(new byte[320 * 240 * 3 / 2]));
        await("sent", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return Engine.sent.stream().anyMatch(s -> s.startsWith("stream:2,"));
        });
        pipeline.stop();

        push.rtmpPushUrl = "rtmp://127.0.0.1/live/screen";
        pipeline.start(320, 240, LibYUV.FOURCC_I420, 0);
        assertEquals("->MCVideoEncoder->RtmpPublishFilter", pipeline.filterManager.describeFilters(2));
        pipeline.stop();
    }
}
