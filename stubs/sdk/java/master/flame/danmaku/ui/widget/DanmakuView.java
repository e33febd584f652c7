package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.g;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.xq_f;
import master.flame.danmaku.danmaku.parser.xq_d_2;

/**
 * Stand-in for the DanmakuFlameMaster fork: the danmaku view (upstream {@code DanmakuView}); each danmaku crosses
 * the view from right to left in {@link #DURATION} ms from its time.
 */
public class DanmakuView extends View {
    public static final long DURATION = 4000;

    /** drawing cache enabled */
    public boolean hy_e;
    /** the draw handler, once prepared */
    public g xq_f;
    /** resume tries */
    public int i;
    /** resumes the handler */
    public final Runnable j = new Runnable() {
        @Override
        public void run() {
            if (xq_f != null) {
                i++;
                xq_f.sendEmptyMessage(g.RESUME);
            }
        }
    };
    private g.xq_f callback;
    private xq_d_2 parser;
    private DanmakuContext context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(g.xq_f callback) {
        this.callback = callback;
        if (xq_f != null) {
            xq_f.setCallback(callback);
        }
    }

    /** Prepares with {@code parser}'s danmakus and {@code context} (upstream {@code prepare}). */
    public void xq_d(xq_d_2 parser, DanmakuContext context) {
        this.parser = parser;
        this.context = context;
        hy_e();
    }

    /** Prepares again with the last parser and context. */
    public void hy_e() {
        xq_f = new g(context, this::postInvalidate);
        xq_f.setCallback(callback);
        xq_f.prepare(parser == null ? null : parser.SUnionSdkEE());
    }

    /** Starts (upstream {@code start}). */
    public void hy_d() {
        if (xq_f == null) {
            hy_e();
        }
        xq_f.sendEmptyMessage(g.RESUME);
    }

    /** Stops and lets go of the handler (upstream {@code release}). */
    public void xq_f() {
        if (xq_f != null) {
            xq_f.removeCallbacksAndMessages(null);
            xq_f.r = false;
            xq_f = null;
        }
    }

    /** The view's clock in ms. */
    public long getCurrentTime() {
        return xq_f == null ? 0 : xq_f.b.currMillisecond;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (xq_f == null) {
            return;
        }
        long now = getCurrentTime();
        float y = 0;
        for (xq_f danmaku : xq_f.d.danmakus.items()) {
            long age = now - danmaku.xq_d;
            if (age < 0 || age > DURATION || danmaku.xq_e == null) {
                continue;
            }
            paint.setColor(danmaku.hy_d);
            paint.setTextSize(danmaku.a);
            y += danmaku.a + danmaku.b;
            float x = getWidth() - (getWidth() + paint.measureText(danmaku.xq_e.toString())) * age / DURATION;
            canvas.drawText(danmaku.xq_e.toString(), x, y, paint);
        }
    }
}
