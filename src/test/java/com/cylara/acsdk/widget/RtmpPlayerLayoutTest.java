package com.cylara.acsdk.widget;

import static org.junit.Assert.assertTrue;
import static com.cylara.acsdk.media.rtmp.RtmpPublishFilterTest.await;
import static com.cylara.acsdk.media.rtmp.RtmpPublishFilterTest.video;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.SurfaceHolder;

import com.cylara.acsdk.media.play.SurfaceViewPlayer;
import com.cylara.acsdk.media.rtmp.RtmpPublishFilter;
import com.example.engine.ShadowRTMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RtmpPlayerLayoutTest {
    private static final String URL = "rtmp://127.0.0.1/live/room";

    // The RTMP pull view (A7): a published stream is pulled, decoded into the layout's view, and shown as playing.
    @Test
    public void aPublishedStreamPlaysInTheLayoutsView() throws Exception {
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> out.put(in)));
        RtmpPublishFilter publisher = new RtmpPublishFilter(2, null);
        Bundle push = new Bundle();
        push.putString("rtmp_push_url", URL);
        push.putInt("trackIds", 2);
        publisher.configure(push);
        publisher.process(video(3, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x67, (byte) 0x42, (byte) 0, (byte) 0x1f,
                (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x68, (byte) 0xce));
        publisher.process(video(1, 0, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0x65, (byte) 0x88));
        await(() -> ShadowRTMP.STREAMS.containsKey(URL) && ShadowRTMP.STREAMS.get(URL).size() == 2);
        publisher.release();

        List<String> shown = new CopyOnWriteArrayList<>();
        RtmpPlayerLayout layout = new RtmpPlayerLayout(RuntimeEnvironment.getApplication()) {
            @Override public void onPlaying() { shown.add("playing"); }
        };
        layout.play(URL, true);
        SurfaceHolder holder = shadowOf(layout.videoView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(layout.videoView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        SurfaceViewPlayer decoder = (SurfaceViewPlayer) layout.mediaPipeline.videoFilters.getFirst();
        await(() -> shown.contains("playing") && decoder.frames > 0);
        assertTrue(layout.titleView.getText().toString().equals(URL) && decoder.surfaceView == layout.videoView);
        layout.stop();
    }
}
