/*
 * Declares getters for the currently visible danmakus, the x and y offsets and the click listener,
 * whose three callbacks each return a boolean.
 */
package master.flame.danmaku.controller;

public interface a_2 {

    master.flame.danmaku.danmaku.model.xq_d_2 getCurrentVisibleDanmakus();

    float getXOff();

    float getYOff();

    xq_d_2 getOnDanmakuClickListener();

    /**
     * 弹幕及弹幕视图的点击回调
     */
    public static interface xq_d_2 {
        boolean xq_d(master.flame.danmaku.danmaku.model.xq_d_2 danmakus);

        boolean xq_e(master.flame.danmaku.danmaku.model.xq_d_2 danmakus);

        boolean xq_d(a_2 view);
    }
}
