/*
 * Holds a recents entry for one cloud phone: it shows a still screenshot, sets the task title and
 * icon, and starts CloudPlayerActivity in a new task to play that phone. onCreate reads the phone
 * id, title, screenshot path, method and extras from the intent, records userPhoneId against this
 * task id in MultiTaskCollector.tasks, and launches the player after the first layout pass. The
 * screenshot is reloaded when the player pauses or the recents key is pressed. onRestart launches
 * the player again, and onDestroy undoes the receiver, the task record and the lifecycle
 * registration.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zallevan.client.launch.LaunchCost;
import com.zallevan.client.utils.notch.NotchScreenManager;
import com.sq.base.MultiTaskCollector;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.callback.HomeWatcher;
import com.sq.sdk.cloudgame.ui.help.UIHelper;
import com.sq.sdk.cloudgame.widget.helper.ViewHelper;
import com.galravex.cloudphone.R;

import java.io.File;

/**
 * describe:多任务显示云机任务的页面，可以显示一个静止的页面
 */
public class MultiTaskActivity extends FragmentActivity {

    private static final String TAG = "MultiTaskActivity";

    /**
     * Set in onCreate; refreshScreenshot does nothing while it is null.
     */
    public ImageView screenshotView;

    public String userPhoneId;

    /**
     * Image file path from the intent; when the file exists it takes priority over desktopBitmap.
     */
    public String screenshotPath;

    //手机桌面展示的
    public Bitmap desktopBitmap;

    /**
     * Decoded from the taskIcon byte extra; on API 21+ it falls back to the rocket mipmap before
     * it is used in the task description.
     */
    public Bitmap taskIcon;

    /**
     * Passed to CloudPlayerActivity; onRestart relaunches only when it is non-empty.
     */
    public String method;

    /**
     * All of the intent's extras, forwarded unchanged to every launch of the player.
     */
    public Bundle launchExtras;

    /**
     * Watches the home and recents keys; its receiver is unregistered and cleared in onDestroy.
     */
    public HomeWatcher callbackHelper;

    /**
     * Registered on the Application, so it sees every activity in the process; only a paused
     * CloudPlayerActivity triggers a refresh, which reloads this page's image when the player
     * leaves the foreground.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.i(TAG, "onActivityCreated " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.i(TAG, "onActivityPaused " + activity);
            if (activity instanceof CloudPlayerActivity) {
                refreshScreenshot(MultiTaskActivity.this);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * 刷新截图
     *
     * @param multiTaskActivity
     */
    public static void refreshScreenshot(MultiTaskActivity multiTaskActivity) {
        // Static wrapper used by the anonymous listeners; it does the same as calling
        // refreshScreenshot on the given instance.
        multiTaskActivity.refreshScreenshot();
    }

    /**
     * Picks the image in this order: the file at screenshotPath if it exists as a regular file,
     * else desktopBitmap, else the current image is kept. A null screenshotPath makes new File
     * throw NullPointerException, and the catch falls back to desktopBitmap in the same way.
     */
    public final void refreshScreenshot() {
        if (null != screenshotView) {
            android.util.Log.i(TAG, "updateScreenshot " + hashCode());
            try {
                File screenshot = new File(screenshotPath);
                if (screenshot.exists() && screenshot.isFile()) {
                    Log.i(TAG, " --- set localScreenshot path ---" + screenshot.getAbsolutePath());
                    // ImageView ignores setImageURI with a Uri equal to its current one, so a file
                    // rewritten at the same path would stay stale without this reset.
                    screenshotView.setImageURI(null);//重要的位置-不然更新不上：清空
                    screenshotView.setImageURI(Uri.fromFile(screenshot));
                } else if (desktopBitmap != null) {
                    Log.i(TAG, " --- setImageBitmap bitmap def---" + desktopBitmap);
                    screenshotView.setImageBitmap(desktopBitmap);
                } else {
                    Log.i(TAG, " --- setImageResource without config ---");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, " --- setImageResource my default ---");
                if (desktopBitmap != null) {
                    Log.i(TAG, " --- setImageBitmap bitmap def---" + desktopBitmap);
                    screenshotView.setImageBitmap(desktopBitmap);
                } else {
                    Log.i(TAG, " --- setImageResource without config ---");
                }
            }
            screenshotView.invalidate();//重新刷新
        }
    }


    /**
     * Starts the player in a new task with no transition animation; extras must be non-null,
     * because its toString is logged first. putExtras runs after putExtra, so a "method" key
     * inside extras replaces the argument, and with launchExtras both carry the same value.
     */
    public final void launchCloudPhone(String method, Bundle extras) {
        Log.i(TAG, "launchCloudPhone begin " + extras.toString());

        LaunchCost.traceCostInPartKey(extras, "UI_call_activity_begin");

        Intent intent = new Intent(this, CloudPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("method", method);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewHelper.hideNavigation(getWindow());

        super.onCreate(savedInstanceState);
        android.util.Log.i(TAG, "onCreate");

        setContentView(R.layout.unisdk_activity_multitask);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        screenshotView = findViewById(R.id.sq_multitask_cloud_phone_screen_shot);

        // Keys the task record; when the id is empty or missing, both registering and removing the
        // record are skipped.
        userPhoneId = getIntent().getStringExtra("userPhoneId");
        String taskTitle = getIntent().getStringExtra("taskName");
        screenshotPath = getIntent().getStringExtra("screenshotPath");
        method = getIntent().getStringExtra("method");
        // Holds every extra, including method and the byte arrays, so all of them are forwarded to
        // the player.
        launchExtras = getIntent().getExtras();

        //传递具体需要用某个文件了：byte转bitmap
        try {
            byte[] byte1 = getIntent().getByteArrayExtra("taskIcon");
            if (byte1 != null && byte1.length > 0) {
                // decodeByteArray returns null for data it cannot decode, which leaves the field
                // null and triggers the fallbacks later.
                taskIcon = BitmapFactory.decodeByteArray(byte1, 0, byte1.length);
                Log.i(TAG, " get byteBitmapTaskIcon ");
            }
            byte[] byte2 = getIntent().getByteArrayExtra("screenshotPhoneDesktopBP");
            if (byte2 != null && byte2.length > 0) {
                desktopBitmap = BitmapFactory.decodeByteArray(byte2, 0, byte2.length);
                Log.i(TAG, " get byteBitmap ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //关闭的时候需要remove掉，防止无效的排序来排序：在onDestroy的时候取掉
        MultiTaskCollector.getInstance();
        // Stored as a string so that MultiTaskCollector.tasks maps the phone id to the recents
        // task showing it.
        String taskId = String.valueOf(getTaskId());
        com.sq.base.pub.Log.print("MultiTaskCollector",
                "addNewTask before " + userPhoneId + ", " + taskId + MultiTaskCollector.tasks.size());
        if (!TextUtils.isEmpty(userPhoneId)) {
            MultiTaskCollector.tasks.put(userPhoneId, taskId);
            com.sq.base.pub.Log.print("MultiTaskCollector",
                    "addNewTask after " + MultiTaskCollector.tasks.size());
        }

        //设置TaskDescription，在5.0及以上
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i(TAG, "onCreate TaskDescription ");
            // Without a title the phone id is used as the task label.
            if (TextUtils.isEmpty(taskTitle)) {
                taskTitle = userPhoneId;
            }
            if (taskIcon == null) {
                taskIcon = UIHelper.getBitmapFromResId(this, R.mipmap.unisdk_ic_rocket);
            }
            //强制设置了
            setTaskDescription(new ActivityManager.TaskDescription(taskTitle));
            // This call replaces the title-only description set just above with one that also
            // carries the icon.
            setTaskDescription(new ActivityManager.TaskDescription(taskTitle, taskIcon));
        }

        // Shown straight away so the page is not blank before the player starts.
        refreshScreenshot();
        // The launch waits until this page has been laid out with its screenshot. The listener
        // removes itself so that later layout passes do not start the player again.
        screenshotView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.i(TAG, "onGlobalLayout done");
                screenshotView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                launchCloudPhone(method, launchExtras);
                screenshotView.setVisibility(View.VISIBLE);
            }
        });

        //点击最近任务时通知更新截图
        callbackHelper = new HomeWatcher(this, new HomeWatcher.OnHomeKeyListener() {
            @Override
            public void onRecentClick() {
                Log.i(TAG, " onRecentClick notify to updateScreenshot ");
                MultiTaskActivity.refreshScreenshot(MultiTaskActivity.this);
            }

            @Override
            public void onHomeClick() {
                //do nothing
            }
        });
        // onDestroy unregisters this, because the Application outlives the activity and would
        // otherwise keep calling refreshScreenshot on it.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        android.util.Log.i(TAG, "onDestroy");

        //注销home键监听广播
        if (callbackHelper != null && callbackHelper.receiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the field is cleared
            // afterwards to block a second call.
            callbackHelper.context.unregisterReceiver(callbackHelper.receiver);
            callbackHelper.receiver = null;
        }

        //移除任务记录
        if (!TextUtils.isEmpty(userPhoneId)) {
            // Uses the same userPhoneId key as onCreate, so the task record goes away with this
            // page.
            Log.i(TAG, "onDestroy remove task ");
            MultiTaskCollector.getInstance();
            com.sq.base.pub.Log.print("MultiTaskCollector",
                    "removeTask before " + MultiTaskCollector.tasks.size() + ", " + userPhoneId);
            if (!TextUtils.isEmpty(userPhoneId) && MultiTaskCollector.tasks.size() != 0
                    && MultiTaskCollector.tasks.containsKey(userPhoneId)) {
                MultiTaskCollector.tasks.remove(userPhoneId);
            }
        }

        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Apart from onRestart, the lifecycle overrides from here on only log.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        Log.i(TAG, "---- onMultiWindowModeChanged -----" + isInMultiWindowMode);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
        // When this stopped page starts again, it shows the screenshot and starts the player again
        // with the original method and extras; an empty method is only logged.
        if (!TextUtils.isEmpty(method) && null != method) {
            screenshotView.setVisibility(View.VISIBLE);//恢复
            launchCloudPhone(method, launchExtras);
        } else {
            Log.i(TAG, "onRestart return line 133");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged hasFocus " + hasFocus);

    }
}
