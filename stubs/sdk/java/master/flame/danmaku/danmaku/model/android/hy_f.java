package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.xq_d_2;
import master.flame.danmaku.danmaku.model.xq_f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DanmakuFlameMaster fork: a list of danmakus (upstream {@code Danmakus}).
 */
public class hy_f implements xq_d_2 {
    private final List<xq_f> items = new ArrayList<>();

    @Override
    public synchronized void addItem(xq_f danmaku) {
        items.add(danmaku);
    }

    @Override
    public synchronized List<xq_f> items() {
        return new ArrayList<>(items);
    }
}
