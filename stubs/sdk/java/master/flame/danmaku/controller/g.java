package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.e;
import master.flame.danmaku.danmaku.model.xq_d_2;

/**
 * Stand-in for the DanmakuFlameMaster fork: the view's draw handler (upstream {@code DrawHandler}), on the main
 * looper. Messages: 3 resume, 7 pause, 11 redraw.
 */
public class g extends Handler {
    public static final int RESUME = 3;
    public static final int PAUSE = 7;
    public static final int NOTIFY_RENDERING = 11;

    /** prepared */
    public boolean hy_f;
    /** running (resumed) */
    public boolean r;
    /** the danmakus on screen (upstream draw task's {@code addDanmaku}) */
    public final Task d = new Task();
    /** the clock */
    public final e b = new e();
    /** the settings */
    public DanmakuContext xq_d;
    private final Runnable redraw;
    private xq_f callback;
    private long startTime;

    public g(DanmakuContext context, Runnable redraw) {
        super(Looper.getMainLooper());
        this.xq_d = context;
        this.redraw = redraw;
    }

    public void setCallback(xq_f callback) {
        this.callback = callback;
    }

    /** Prepares on this handler with the danmakus the parser gave, then tells the callback from there. */
    public void prepare(xq_d_2 first) {
        post(() -> {
            if (first != null) {
                for (master.flame.danmaku.danmaku.model.xq_f item : first.items()) {
                    d.SUnionSdkQQ(item);
                }
            }
            hy_f = true;
            if (callback != null) {
                callback.SUnionSdkTT();
            }
        });
    }

    /** Moves the clock to {@code now} (uptime). */
    public void xq_d(long now) {
        b.update(now - startTime);
        if (callback != null) {
            callback.SUnionSdkQQ(b);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case RESUME:
                if (!r) {
                    startTime = SystemClock.elapsedRealtime() - b.currMillisecond;
                }
                r = true;
                redraw.run();
                break;
            case PAUSE:
                r = false;
                break;
            case NOTIFY_RENDERING:
                if (r) {
                    xq_d(SystemClock.elapsedRealtime());
                }
                redraw.run();
                if (callback != null) {
                    callback.SUnionSdkQQ();
                }
                break;
            default:
                break;
        }
    }

    /** The danmakus shown (upstream {@code IDrawTask}). */
    public class Task {
        public final master.flame.danmaku.danmaku.model.android.hy_f danmakus =
                new master.flame.danmaku.danmaku.model.android.hy_f();

        public void SUnionSdkQQ(master.flame.danmaku.danmaku.model.xq_f danmaku) {
            danmakus.addItem(danmaku);
            if (callback != null) {
                callback.SUnionSdkQQ(danmaku);
            }
        }
    }

    /** The draw callback (upstream {@code DrawHandler.Callback}). */
    public interface xq_f {
        /** prepared */
        void SUnionSdkTT();

        /** a frame drawn */
        void SUnionSdkQQ();

        /** a danmaku shown */
        void SUnionSdkQQ(master.flame.danmaku.danmaku.model.xq_f danmaku);

        /** the clock moved */
        void SUnionSdkQQ(e timer);
    }
}
