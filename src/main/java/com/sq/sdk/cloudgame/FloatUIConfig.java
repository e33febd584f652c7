/*
 * A plain configuration object for the SDK's floating button, floating menu and device list UI.
 * Callers fill its public fields directly, and nothing here validates them. Unset fields keep Java
 * defaults (0, null or false), except floatStyle, which starts as PHONE.
 */
package com.sq.sdk.cloudgame;

import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Mutable and not synchronized. Changes to a field after the SDK has read it are not guaranteed to
 * take effect.
 */
public class FloatUIConfig {
    /**
     * Float UI style
     */
    public enum FloatStyle {
        DEFAULT,
        PHONE,
        GAME
    }

    /** Float UI style */
    public FloatStyle floatStyle = FloatStyle.PHONE;

    // SDK初始状态下，设置显示/隐藏悬浮窗
    public boolean isAutoOpenFloatWindow;
    // 更改悬浮窗图标
    public Drawable floatIconDrawable;
    /**
     * 更改悬浮窗图标
     */
    public int floatIconResId;
    // SDK设置悬浮框位置gravity属性
    public int floatMenuGravity;
    // SDK悬浮框位置坐标
    public int[] floatIconLocation;
    // 更改悬浮球大小，非必设
    public Size floatBtnSize;

    // 修改rtt状态按钮图标
    public int[] floatBtnNetRTTImgResId;
    /**
     * Holds images as Drawables, parallel to the resource-id array floatBtnNetRTTImgResId above.
     */
    public Drawable[] floatBtnNetRTTImgDrawables;

    //网络质量颜色
    public String[] menuNetRTTColors;
    // 弹幕布局
    public int danmukLayoutResId;
    // 悬浮菜单布局
    public int floatMenuLayoutResId;
    // 悬浮菜单背景
    public int floatMenuLayoutBackgroundResId;
    /**
     * 清晰度列表布局
     */
    public int qualityListLayoutResId;
    /**
     * 设备列表界面主布局id
     */
    public int deviceListMainLayoutResId;
    /**
     * 设备列表界面主布局背景
     */
    public int deviceListLayoutBackgroundResId;
    /**
     * 设备列表界面子布局
     */
    public int deviceListItemLayoutResId;
    /**
     * 清晰度控制
     */
    public ICloudSdkApi.QualityLevel qualityLevelCfg;

    //UI事件监听器
    public interface FloatUIEventListener{
        /**
         * Receives a popup window together with its content view.
         */
        void showPopupWindow(PopupWindow popupWindow, View contentView);
        /**
         * Receives the view that was clicked.
         */
        void clickedView(View view);
    }
    /**
     * UI事件监听器
     */

    public FloatUIEventListener floatUIEventListener;

    /**
     * 是否需要自行定义二级菜单窗口位置
     */
    public boolean customizeSecPopupWinLocation;

    /**
     * 自定义View的Id
     */
    public int[] customizeViewIds;

    //  是否启用模糊背景
    public boolean enableBlurBackground = false;
}
