package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster fork (obfuscated names): a collection of danmakus (upstream {@code IDanmakus}).
 */
public interface xq_d_2 {
    void addItem(xq_f danmaku);

    java.util.List<xq_f> items();
}
