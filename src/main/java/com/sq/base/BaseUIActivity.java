/*
 * Base for activities with a shared outer layout: onCreate reads the intent extras, optionally
 * registers with EventBus, then passes getLayout to setContentView. setContentView wraps the
 * subclass layout in a common root, pads that root below the status bar when toggleTransStatusBar
 * returns true, and hands the inner view to initView. Subclasses supply getLayout and initView and
 * may override the two boolean hooks; isBindEventBusHere is read again in onDestroy to unregister,
 * so it must give the same answer both times.
 */
package com.sq.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.galravex.cloudphone.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseUIActivity extends FragmentActivity {

    public String TAG = BaseUIActivity.class.getSimpleName();
    public Bundle mBundle;

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Resources resources = context.getResources();
            // Reads the platform's status bar height dimension; 44dp is used only below KitKat.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            result = BaseUIActivity.dp2px(context, 44);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned because the field initializer names the base class, so log tags now carry the
        // concrete subclass name.
        TAG = getClass().getSimpleName();
        // Null when the launching intent carried no extras.
        mBundle = getIntent().getExtras();

        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }

        setContentView(getLayout());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // RootView
        ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.activity_base_ui, null);

        // 去沉浸
        if (toggleTransStatusBar()) {
            rootView.setPadding(0, BaseUIActivity.getStatusBarHeight(getApplicationContext()), 0, 0);
        }

        // 子ContentView
        ViewGroup childRootView = (ViewGroup) View.inflate(this, layoutResID, null);
        // The child goes inside the padded root, so with padding on its content starts below the
        // status bar.
        rootView.addView(childRootView);

        // init
        super.setContentView(rootView.getRootView());
        // Runs after the content is set; by default it only calls toggleTransStatusBar again and
        // ignores the result.
        initStatusBar();
        initView(childRootView);
    }

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        toggleTransStatusBar();
    }

    /**
     * 返回Activity Layout id
     */
    public abstract int getLayout();

    /**
     * 对 subContentView 初始化
     */
    public abstract void initView(ViewGroup subContentView);

    /**
     * 设置刷新方法
     */
    public void refresh() {

    }

    /**
     * Returning true makes setContentView add a top padding equal to the status bar height.
     */
    public boolean toggleTransStatusBar() {
        return true;
    }

    /**
     * When true, the subclass needs EventBus subscriber methods, because EventBus register throws
     * for a class that has none.
     */
    public boolean isBindEventBusHere() {
        return false;
    }
}
