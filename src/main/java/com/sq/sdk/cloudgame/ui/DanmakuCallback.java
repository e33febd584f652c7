/*
 * Starts the scrolling text feed: when the controller calls SUnionSdkTT, the shared state is
 * marked running and a background DanmakuSpawnTask begins, while the other callbacks do nothing.
 */
package com.sq.sdk.cloudgame.ui;

import master.flame.danmaku.controller.g;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.xq_f;

public class DanmakuCallback implements g.xq_f {

    public final DanmakuState state;

    public DanmakuCallback(DanmakuState state) {
        this.state = state;
    }

    @Override
    public void SUnionSdkTT() {
        // Set before the thread starts, because DanmakuSpawnTask loops only while this flag is
        // true.
        state.running = true;
        state.danmakuView.hy_d();
        //开启弹幕线程
        new Thread(new DanmakuSpawnTask(state)).start();
    }

    @Override
    public void SUnionSdkQQ() { }

    @Override
    public void SUnionSdkQQ(xq_f danmaku) { }

    @Override
    public void SUnionSdkQQ(e danmakuTimer) { }
}
