/*
 * Drag handler that moves a view with the finger, keeps it inside the screen, optionally slides it
 * to the nearer left or right edge on release, and treats a short touch with no movement as a
 * click. The view moved is targetView if it was set, otherwise the view that got the touch. DOWN
 * records the finger's offset from the view and the start time, MOVE uses that offset and sets the
 * moved flag, and UP/CANCEL reads the flag and the time. Screen size is measured lazily and
 * measured again when the orientation differs at DOWN.
 */
package com.sq.sdk.cloudgame.ui;

import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sq.sdk.cloudgame.Utils;

public class MoveTouchListener implements View.OnTouchListener {
    public int orientation;
    /**
     * -1 means not measured yet; onTouch fills these on the first event.
     */
    public int screenWidth = -1, screenHeight = -1, edgeSlop = -1;
    public float offsetX, offsetY;
    public boolean autoAlign;
    public long downTime;

    // 指定移动目标
    public View targetView;

    public boolean moved = false;

    public MoveTouchListener(boolean autoAlign) {
        this(autoAlign, null);
    }

    public MoveTouchListener(boolean autoAlign, View view) {
        this(autoAlign, true, view);
    }

    /**
     * @param autoAlign 自动拖动到左边或者右边边缘。
     * @param targetView 移动目标
     * @param horizontal 未使用
     */
    public MoveTouchListener(boolean autoAlign, boolean horizontal, View targetView) {
        this.autoAlign = autoAlign;
        this.targetView = targetView;
    }

    /**
     * Every clamped position from the MOVE branch passes through here, so a subclass can override
     * it to apply positions another way.
     */
    public void onMove(View view, float x, float y) {
        view.setX(x);
        view.setY(y);
    }

    @Override
    public boolean onTouch(View sourceView, MotionEvent event) {
        if (-1 == screenWidth || -1 == screenHeight) {
            screenWidth = sourceView.getContext() == null ? -1 : Utils.getDisplayMetrics(sourceView.getContext()).widthPixels;
            screenHeight = Utils.getScreenHeight(sourceView.getContext());
        }

        if (-1 == edgeSlop) {
            edgeSlop = ViewConfiguration.get(sourceView.getContext()).getScaledEdgeSlop();
        }

        int action = event.getAction();

        View view = this.targetView == null ? sourceView : this.targetView;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Example: the view is at x=100 and the finger touches at rawX=130, giving
                // offsetX=-30. When the finger later moves to 200, the view goes to 170, so the
                // same point of the view stays under the finger.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                downTime = System.currentTimeMillis();

                moved = false;

                Configuration configuration = view.getContext().getResources().getConfiguration();
                int screenOritation = configuration.orientation;
                // orientation starts at 0, the undefined value, so the first DOWN always measures
                // the size again.
                if (screenOritation != this.orientation) {
                    // 屏幕旋转后需要重新纠正屏幕宽高
                    screenWidth = sourceView.getContext() != null ? Utils.getDisplayMetrics(sourceView.getContext()).widthPixels : -1;
                    screenHeight = Utils.getScreenHeight(sourceView.getContext());
                    this.orientation = screenOritation;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.autoAlign) {
                    reLayout(view);
                }

                // 延迟的移除，或者移动超过一定的距离后手指抬起后的点击效果不触发。
                if (System.currentTimeMillis() - downTime > 200 || moved) {
                    break;
                }

                sourceView.performClick();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() + offsetX;
                float moveY = event.getRawY() + offsetY;
                if (moveX <= 0) {
                    moveX = 0;
                }

                if (moveY <= 0) {
                    moveY = 0;
                }

                // Example: screenWidth 1080 and view width 100 cap x at 980. These right and
                // bottom caps run after the zero floors, so a view larger than the screen ends up
                // at a negative position.
                if (moveX > (screenWidth - view.getWidth())) {
                    moveX = screenWidth - view.getWidth();
                }

                if (moveY > (screenHeight - view.getHeight())) {
                    moveY = screenHeight - view.getHeight();
                }

                // A move counts as a drag once a step shifts the view by at least the system edge
                // slop on either axis.
                if (Math.abs(moveX - view.getX()) >= edgeSlop || Math.abs(moveY - view.getY()) >= edgeSlop) {
                    this.moved = true;
                }

                onMove(view, moveX, moveY);
                break;

            default:
                // Any other action, such as a second finger, is also consumed without changing
                // state.
                return true;
        }

        return true;
    }

    public void reLayout(View view) {
        float endX = 0f;

        // Snaps by the view's center. Example: width 1080 gives a line at 540, and a view at x=500
        // with width 100 has its center at 550, so it goes to 980.
        float alignLine = screenWidth / 2;

        if (view.getX() + view.getWidth() / 2 > alignLine) {
            endX = screenWidth - view.getWidth();
        } else {
            endX = 0;
        }

        // Animates only the "x" property over 300 ms; y stays where the drag left it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "x", endX);
        objectAnimator.setDuration(300);

        objectAnimator.start();
    }
}
