package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.DanmakuFlags;
import master.flame.danmaku.danmaku.model.xq_f;

/**
 * Stand-in for the DanmakuFlameMaster fork: the danmaku settings with their factory (upstream
 * {@code DanmakuContext}).
 */
public class DanmakuContext {
    /** the factory */
    public final Factory a = new Factory(this);
    /** the global flags */
    public final DanmakuFlags hy_e_2 = new DanmakuFlags();

    /** Makes danmakus (upstream {@code DanmakuFactory}). */
    public static class Factory {
        /** the context it makes them for */
        public final DanmakuContext d;

        Factory(DanmakuContext context) {
            d = context;
        }

        /** A danmaku of {@code type} (1: scrolling right to left). */
        public xq_f xq_d(int type, DanmakuContext context) {
            xq_f danmaku = new xq_f();
            danmaku.type = type;
            danmaku.q = context.hy_e_2;
            return danmaku;
        }
    }
}
