package com.galvelin.sdk.sdk_inter.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏界面弹出软键盘时, 把内容高度缩到可见区域, 使输入框不被遮住
 */
public class KeyBoardListener {
    private final Activity activity;
    private View content;
    private int usableHeightPrevious;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    public void init() {
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null) return;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom - r.top;
                if (usableHeight != usableHeightPrevious && usableHeight > 0) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = usableHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
