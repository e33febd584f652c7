package com.sq.sdk.cloudgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.xq_f;
import master.flame.danmaku.ui.widget.DanmakuView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room's danmaku: once the view is prepared, the room's messages scroll across it until it stops. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuStateTest {

    @Test
    public void preparedViewGetsTheRoomsMessagesUntilStopped() throws Exception {
        DanmakuHolder holder = new DanmakuHolder();
        holder.messages.add("hello room");
        holder.danmakuView = new DanmakuView(RuntimeEnvironment.getApplication());
        holder.danmakuView.setCallback(new DanmakuDrawCallback(holder));
        holder.danmakuContext = new DanmakuContext();
        holder.danmakuView.xq_d(holder.parser, holder.danmakuContext);
        shadowOf(Looper.getMainLooper()).idle(); // prepared on the draw handler
        assertTrue(holder.running);

        long end = System.currentTimeMillis() + 5000;
        List<xq_f> shown = holder.danmakuView.xq_f.d.danmakus.items();
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shown = holder.danmakuView.xq_f.d.danmakus.items();
        }
        holder.running = false;
        assertEquals("hello room", shown.get(0).xq_e.toString());
        assertEquals(1, shown.get(0).type);
        assertTrue(shown.get(0).l);
    }
}
