/*
 * Base for custom views built from a layout: each constructor inflates getLayoutResId into this
 * FrameLayout and passes the result to initView. While attached to a window the view is registered
 * with EventBus, if isBindEventBusHere returns true.
 */
package com.sq.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseWidgetView extends FrameLayout {

    public BaseWidgetView(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public BaseWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * 初始化填充视图，并调用initView(View)
     */
    public final void inflateLayout(Context context) {
        // Runs inside the superclass constructor, before subclass fields are initialized, so
        // getLayoutResId and initView must not depend on subclass field values. With this view as
        // parent the layout is attached here and inflate returns this view, not the layout's own
        // root.
        initView(View.inflate(context, getLayoutResId(), this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a view that is attached, detached and attached
        // again registers and unregisters in matching pairs.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 获取视图id，用于填充视图
     */
    public abstract int getLayoutResId();

    /**
     * 初始化子视图
     */
    public abstract void initView(View rootView);

    /**
     * 是否启用eventBus
     */
    public boolean isBindEventBusHere() {
        return false;
    }
}
