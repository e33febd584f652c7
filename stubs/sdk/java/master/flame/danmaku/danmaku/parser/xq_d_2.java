package master.flame.danmaku.danmaku.parser;

/**
 * Stand-in for the DanmakuFlameMaster fork: the source of the first danmakus (upstream {@code BaseDanmakuParser}).
 */
public abstract class xq_d_2 {
    /** The danmakus parsed from the source. */
    public abstract master.flame.danmaku.danmaku.model.xq_d_2 SUnionSdkEE();
}
