/*
 * Shows a full-screen splash image chosen by screen orientation, then hands control to the
 * subclass through onJHSplashFinish. onCreate removes the title bar, sets fullscreen and looks up
 * a drawable named for landscape or portrait. If no such drawable exists, it finishes at once.
 * Otherwise it shows the image center-cropped on a white layout and posts the finish call 2000 ms
 * later. Subclasses only supply onJHSplashFinish, which each onCreate reaches once in either
 * branch.
 */
package com.privevia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvevia.sdk.utils.StatusUtils;

public abstract class JHSplashActivity extends Activity {

    /**
     * 获取当前闪屏 id
     */
    private int getId(String resourceName) {
        // getIdentifier returns 0 when no drawable of that name is packaged, and onCreate treats
        // that as having no splash.
        return getResources().getIdentifier(resourceName, "drawable", getPackageName());

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window settings that follow must be applied before
        // setContentView, or Android rejects the feature request.
        super.onCreate(savedInstanceState);
        //去标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //创建闪屏属性
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setBackgroundColor(Color.WHITE);

        //创建和显示 ImageView
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        int imageId;
        if (StatusUtils.isLandscape(this)) {
            //横屏
            imageId = getId("splash_landscape");
        } else {
            //竖屏
            imageId = getId("splash_portrait");
        }
        // With no image the layout is never set as content and the subclass is called straight
        // away.
        if (imageId == 0) {
            onJHSplashFinish();
        } else {
            imageView.setImageDrawable(getResources().getDrawable(imageId, getTheme()));
            linearLayout.addView(imageView, lp);
            setContentView(linearLayout);
            // The Handler binds to this thread's looper, so the finish call runs on the UI thread
            // after 2000 ms; nothing cancels it if the activity is left earlier.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 关闭 闪屏
                    onJHSplashFinish();
                }
            }, 2000);
        }
    }

    /**
     * Called once the splash is done; the implementation decides what runs next.
     */
    public abstract void onJHSplashFinish();
}
