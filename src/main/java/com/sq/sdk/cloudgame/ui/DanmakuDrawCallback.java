package com.sq.sdk.cloudgame.ui;

/**
 * The live activity's name for {@link DanmakuCallback}.
 */
public class DanmakuDrawCallback extends DanmakuCallback {
    public DanmakuDrawCallback(DanmakuHolder holder) {
        super(holder);
    }
}
