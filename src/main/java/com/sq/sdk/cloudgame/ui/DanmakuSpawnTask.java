/*
 * Background loop that adds randomly chosen lines from the shared DanmakuState to its DanmakuView,
 * pausing between entries. It runs until state.running is cleared from elsewhere, and checks the
 * flag once before each entry and again at the top of each loop.
 */
package com.sq.sdk.cloudgame.ui;

import java.util.Random;

import master.flame.danmaku.controller.g;
import master.flame.danmaku.danmaku.model.xq_f;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuSpawnTask implements Runnable {
    public final DanmakuState state;

    public DanmakuSpawnTask(DanmakuState state) {
        this.state = state;
    }

    @Override
    public void run() {
        while (state.running) {
            //随机取一条弹幕文本
            int idx = new Random().nextInt(state.texts.size());
            // nextInt(texts.size()) throws IllegalArgumentException when texts is empty, which
            // ends this thread, so texts must be filled before running is set.
            String text = state.texts.get(idx);

            // Checked again so that a stop requested while a text was being picked does not add
            // one more entry.
            if (state.running) {
                xq_f danmaku = state.danmakuContext.a.xq_d(1, state.danmakuContext.a.d);
                danmaku.xq_e = text;
                danmaku.b = 6;
                danmaku.a = 56;
                danmaku.l = true;
                danmaku.hy_d = 0xffFFFFFF;
                danmaku.xq_d = state.danmakuView.getCurrentTime();

                DanmakuView danmakuView = state.danmakuView;
                // The entry is added only when the view has a controller and that controller's d
                // is non-null; otherwise it is dropped without notice and the loop goes on.
                if (danmakuView.xq_f != null) {
                    g controller = danmakuView.xq_f;
                    if (controller.d != null) {
                        danmaku.q = controller.xq_d.hy_e_2;
                        danmaku.m = controller.b;
                        controller.d.SUnionSdkQQ(danmaku);
                        controller.obtainMessage(11).sendToTarget();
                    }
                }
            }

            //间隔为随机下标加500毫秒
            int gap = idx + 500;
            try {
                // The pause is idx + 500 ms, so with 10 texts it ranges from 500 to 509 ms; an
                // interrupt is printed and the loop continues.
                Thread.sleep(gap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
