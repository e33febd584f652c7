/*
 * Mutable holder shared by DanmakuCallback and DanmakuSpawnTask: the running flag, the view and
 * context they draw with, the pool of texts to pick from, and a parser.
 */
package com.sq.sdk.cloudgame.ui;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.hy_f;
import master.flame.danmaku.danmaku.parser.xq_d_2;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuState {
    public boolean running;

    public DanmakuView danmakuView;
    public DanmakuContext danmakuContext;

    public List<String> texts = new ArrayList<>();
    public xq_d_2 parser = new xq_d_2() {
        @Override
        public master.flame.danmaku.danmaku.model.xq_d_2 SUnionSdkEE() {
            return new hy_f();
        }
    };
}
