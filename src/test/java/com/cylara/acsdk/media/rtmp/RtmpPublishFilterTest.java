package com.cylara.acsdk.media.rtmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.cylara.acsdk.core.StreamSample;
import com.cylara.acsdk.rtmp.RtmpPlayer;
import com.example.engine.ShadowRTMP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RtmpPublishFilterTest {
    private static final String URL = "rtmp://127.0.0.1/live/game";
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final RtmpPublishFilter filter = new RtmpPublishFilter(2, null);

    @After
    public void tearDown() {
        filter.release();
    }

    /** Lets time pass for the workers' delayed messages (the Android clock is Robolectric's). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A video sample (track 2) of {@code subtype}, recorded at {@code ticks}. */
    public static StreamSample video(int subtype, long ticks, byte... data) {
        StreamSample s = new StreamSample();
        s.trackId = 2;
        s.subtype = subtype;
        s.data = ByteBuffer.wrap(data);
        s.perf.ticks[2] = ticks;
        return s;
    }

    private void publish(String urls) {
        filter.invoke("setCallback", new RtmpPublishFilter.Callback() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onError(String level, int code, String message) { events.add("error:" + message); }
        });
        Bundle options = new Bundle();
        options.putString("rtmp_push_url", urls);
        options.putInt("trackIds", 2);
        filter.configure(options);
    }

    @Test
    public void aPushedStreamConnectsSendsConfigThenFramesAndPlaysBack() throws Exception {
        ShadowRTMP.STREAMS.remove(URL);
        publish(URL);
        filter.release(); // a push stopped before it sent anything, then started again
        publish(URL);
        // SPS and PPS, each behind a start code, then a key frame
        assertTrue(filter.process(video(3, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x67, (byte) 0x42, (byte) 0, (byte) 0x1f,
                (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x68, (byte) 0xce)));
        assertTrue(filter.process(video(1, 1000, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x65, (byte) 0x88)));
        await(() -> ShadowRTMP.STREAMS.containsKey(URL) && ShadowRTMP.STREAMS.get(URL).size() == 2);
        assertTrue(events.contains("connected"));
        assertEquals("audio=0,video=14", ShadowRTMP.METADATA.get(URL));
        assertEquals(9, ShadowRTMP.STREAMS.get(URL).get(0).m_packetType);
        assertEquals(3, ShadowRTMP.STREAMS.get(URL).get(0).frameType);
        assertEquals(0, ShadowRTMP.STREAMS.get(URL).get(1).m_nTimeStamp);

        List<StreamSample> pulled = new CopyOnWriteArrayList<>();
        RtmpPlayer player = new RtmpPlayer() {
            @Override public void onSample(StreamSample sample) {
                ByteBuffer copy = ByteBuffer.allocate(sample.data.remaining());
                copy.put(sample.data.duplicate()).flip();
                StreamSample s = video(sample.subtype, 0);
                s.data = copy;
                pulled.add(s);
            }
            @Override public void onDisconnected() { }
            @Override public void onStreamError(String url) { }
        };
        Bundle pull = new Bundle();
        pull.putString("rtmp_pull_url", URL);
        player.configure(pull);
        player.start();
        await(() -> pulled.size() == 2);
        player.stop();
        assertEquals(3, pulled.get(0).subtype);
        assertEquals(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1f, 0, 0, 0, 1, 0x68, (byte) 0xce}), pulled.get(0).data);
        assertEquals(1, pulled.get(1).subtype);
        assertEquals(ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x65, (byte) 0x88}), pulled.get(1).data);
    }

    @Test
    public void aServerThatNeverAnswersIsGivenUpAsAnError() throws Exception {
        publish("rtmp://203.0.113.9/live/none");
        filter.process(video(3, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x67, (byte) 0x42, (byte) 0, (byte) 0x1f,
                (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x68, (byte) 0xce));
        // no key frame within 5 s: the connection times out with the reason
        await(() -> events.contains("error:rtmp://203.0.113.9/live/none: no.video.key.frame"));
    }
}
