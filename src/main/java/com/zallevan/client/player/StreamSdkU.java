package com.zallevan.client.player;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Drags a view (or {@code target}) with the finger; a touch that does not move is a tap ({@link #StreamSdkQ(View)}). */
public class StreamSdkU implements View.OnTouchListener {
    private final View target;
    private final boolean autoAlign;
    private float lastX;
    private float lastY;
    private boolean moved;

    public StreamSdkU(boolean autoAlign) {
        this(autoAlign, null);
    }

    public StreamSdkU(boolean autoAlign, View target) {
        this.autoAlign = autoAlign;
        this.target = target;
    }

    /** A tap. */
    public void StreamSdkQ(View v) {
    }

    /** A move by (dx, dy). */
    public void StreamSdkQ(View v, float dx, float dy) {
        v.setX(v.getX() + dx);
        v.setY(v.getY() + dy);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View view = target == null ? v : target;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    StreamSdkQ(view, dx, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    StreamSdkQ(view);
                } else if (autoAlign && view.getParent() instanceof View) {
                    int width = ((View) view.getParent()).getWidth();
                    view.setX(view.getX() + view.getWidth() / 2f < width / 2f ? 0 : width - view.getWidth());
                }
                return true;
            default:
                return false;
        }
    }
}
