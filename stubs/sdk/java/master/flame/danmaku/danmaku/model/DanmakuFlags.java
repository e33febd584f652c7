package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster fork: the global flag values a danmaku carries (upstream
 * {@code GlobalFlagValues}).
 */
public class DanmakuFlags {
    public int visibleResetFlag;
}
