package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster fork: the view's clock (upstream {@code DanmakuTimer}).
 */
public class e {
    public long currMillisecond;

    public long update(long millis) {
        long last = currMillisecond;
        currMillisecond = millis;
        return millis - last;
    }
}
