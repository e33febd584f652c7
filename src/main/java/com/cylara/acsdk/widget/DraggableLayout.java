/*
 * A FrameLayout that the user can drag around its parent by changing its left and top margins.
 * Touches are watched in onInterceptTouchEvent, which passes down, move and up events to helpers
 * that share the last raw position, the down time and the dragging flag. A drag starts only after
 * the finger has been down over 100 ms and has moved more than 5 px on one axis. On release the
 * view snaps horizontally to the left or right edge. The parent must give this view
 * MarginLayoutParams.
 */
package com.cylara.acsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖放的浮层
 */
public class DraggableLayout extends FrameLayout {

    // 可拖放标志
    public boolean dragging = false;

    // 拖放逻辑判断
    public long downTime = 0L; // 触摸时间
    /**
     * Last raw screen position seen; each drag step adds the change since this point to the
     * margins, then stores the new point.
     */
    public int lastRawX = 0, lastRawY = 0; // 触摸位置
    /**
     * Largest left and top margins that keep the view inside the parent; computed once, when a
     * drag starts.
     */
    public int maxX = 0, maxY = 0; // 拖放边界

    public DraggableLayout(Context context) {
        super(context);
    }

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean handled = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Returns true only after a real drag, so the layout takes the release and
                // children don't see it as a tap.
                handled = handleUp(event);
                break;
            default:
                break;
        }
        // Downs and moves are not claimed here, so children still get them unless the default
        // logic intercepts.
        if (!handled) {
            handled = super.onInterceptTouchEvent(event);
        }
        return handled;
    }

    private void handleDown(MotionEvent event) {
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        dragging = false;
        downTime = System.currentTimeMillis();
    }

    private void handleMove(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Example: held 150 ms and moved 7 px on x starts a drag; a 3 px wobble, or any movement
        // within the first 100 ms, does not.
        if (!dragging && System.currentTimeMillis() - downTime > 100 // 点击不放
                && (Math.abs(rawX - lastRawX) > 5 || Math.abs(rawY - lastRawY) > 5)) { // 手指移动
            dragging = true;
            updateBounds();
        }
        if (dragging) {
            // The first step measures from the down position, so it includes the movement that
            // passed the threshold.
            moveBy(rawX - lastRawX, rawY - lastRawY);
            lastRawX = rawX;
            lastRawY = rawY;
        }
    }

    private boolean handleUp(MotionEvent event) {
        if (dragging) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            // With maxX = 600, a left margin of 300 or less snaps to 0 and 301 snaps to 600; the
            // top margin stays where it was dropped.
            layoutParams.leftMargin = (layoutParams.leftMargin <= (maxX >> 1)) ? 0 : maxX;
            setLayoutParams(layoutParams);
            invalidate();
        }
        return dragging;
    }

    /**
     * 刷新拖动边界。
     */
    private void updateBounds() {
        ViewGroup parent = (ViewGroup) getParent();
        // Negative when this view is wider than the parent; moveBy applies the upper clamp last,
        // so the margin is then held at this negative value.
        maxX = parent.getWidth() - getWidth();
        maxY = parent.getHeight() - getHeight();
    }

    /**
     * 拖动父容器内视图。
     *
     * @param x 水平拖动位移
     * @param y 垂直拖动位移
     */
    private void moveBy(int x, int y) {
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin += x;
        layoutParams.topMargin += y;
        layoutParams.leftMargin = Math.max(layoutParams.leftMargin, 0);
        layoutParams.topMargin = Math.max(layoutParams.topMargin, 0);
        layoutParams.leftMargin = Math.min(layoutParams.leftMargin, maxX);
        layoutParams.topMargin = Math.min(layoutParams.topMargin, maxY);
        // Reassigning the params triggers a new layout pass at the changed margins.
        setLayoutParams(layoutParams);
        invalidate();
    }

}
