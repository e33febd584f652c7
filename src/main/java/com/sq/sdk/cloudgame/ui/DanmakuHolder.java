package com.sq.sdk.cloudgame.ui;

import java.util.List;

/**
 * The live activity's name for {@link DanmakuState}: the texts the danmaku thread picks from are its messages.
 */
public class DanmakuHolder extends DanmakuState {
    public final List<String> messages = texts;
}
