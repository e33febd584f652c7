/*
 * A LinearLayout that inflates the navigation bar with back, home and tasks buttons. It sits in
 * the shared WidgetManager widget list while it exists. Every constructor ends in init, which
 * inflates the layout into this view and adds the widget to the list unless it is already present.
 * Detaching from the window removes it again. Callers attach one click listener for all three
 * buttons through setClickedListener, and show, hide or toggle the bar with updateVisibility.
 */
package com.sq.sdk.cloudgame.widget.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.widget.WidgetContract;
import com.sq.sdk.cloudgame.widget.WidgetManager;
import com.galravex.cloudphone.R;

/**
 * 系统导航栏（返回、首页、操作）
 */
public class NavigatorBarWidget extends LinearLayout implements WidgetContract {
    public View navBarView;

    public NavigatorBarWidget(Context context) {
        this(context, null);
    }

    public NavigatorBarWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatorBarWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * 设置可见性，-1 表示在显示与隐藏之间切换
     */
    public void updateVisibility(int mode) {
        // Any other mode goes straight to setVisibility, for example View.GONE. For -1, isShown
        // also checks the ancestors, so a bar inside a hidden parent is made VISIBLE rather than
        // hidden.
        if (mode != -1) {
            setVisibility(mode);
        } else if (isShown()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public final void init(Context context) {
        Log.i("NavigatorBarWidget", "create ...");
        // With this view as the root, inflate returns this view itself, so navBarView refers to
        // this widget and the buttons are found among its children.
        navBarView = View.inflate(context, R.layout.unisdk_view_sys_nav_bar, this);
        WidgetManager manager = WidgetManager.Holder.INSTANCE;
        if (!manager.widgets.contains(this)) {
            manager.widgets.add(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("NavigatorBarWidget", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("NavigatorBarWidget", "onDetachedFromWindow");
        WidgetManager manager = WidgetManager.Holder.INSTANCE;
        if (manager.widgets.contains(this)) {
            manager.widgets.remove(this);
        }
    }

    @Override
    public void onOrientationChange(int orientation) {}



    /**
     * 设置导航栏点击事件监听器
     * @param l 返回、首页、任务按钮共用的监听器
     */
    @Override
    public void setClickedListener(OnClickListener l){
        Log.i("NavigatorBarWidget", "setClickedListener entry");
        // The same listener serves all three buttons, so it must tell them apart by the view it
        // receives.
        ImageView ivBack = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_back);
        ImageView ivHome = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_home);
        ImageView ivTasks = navBarView.findViewById(R.id.sq_cloudplay_ctrl_sys_nav_bar_tasks);

        ivBack.setOnClickListener(l);
        ivHome.setOnClickListener(l);
        ivTasks.setOnClickListener(l);
    }
}
