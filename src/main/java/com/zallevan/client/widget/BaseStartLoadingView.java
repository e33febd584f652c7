/*
 * Base for a full-screen loading overlay shown while a cloud app stream starts. Subclasses supply
 * the layout, look up their views and fill in the notify hooks, and this class drives those hooks.
 * startLoading makes the view visible, calls notifyStartLoading and runs a value animator whose
 * updates feed notifyLoadingProgress. In fast-launch mode the animator pauses near 99% until
 * onFinishLoading marks the player as streaming and resumes it. finishLoading then fades the view
 * out, hides it, calls notifyEndLoading and messages the handler, while onError hides the view at
 * once and back stops the client before taking the finish path.
 */
package com.zallevan.client.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zallevan.client.api.CloudAppClient;
import com.zallevan.client.player.CloudAppClientInternal;
import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseStartLoadingView extends FrameLayout {
    /**
     * Replaced in initView with the runtime subclass's simple name, so log lines name the concrete
     * view.
     */
    public String TAG = BaseStartLoadingView.class.getSimpleName();

    /**
     * Created anew by each startLoading and null until then, which onFinishLoading and onDetached
     * check for.
     */
    public ValueAnimator mProgressAnimator;
    /**
     * Receives message 5013 when the fade-out ends; if it is never set, no message is sent.
     */
    public Handler mHandler;

    /**
     * Minimum uptime gap in ms before an animator update is passed on to notifyLoadingProgress.
     */
    public final int PROGRESS_TIMESTAMP = 100;
    /**
     * Upper value of the progress animator, which runs for 200 ms less, so the default 2000 plays
     * over 1800 ms.
     */
    public int mProgressMaxMillis = 2000;

    public int mStopDuration = 100;

    /**
     * 是否正在loading
     */
    public boolean mIsLoading;

    /**
     * 用于判断进度更新间隔的时间戳
     */
    public long mLastProgressTime;

    /**
     * 是否加速出流
     */
    public boolean mFastLaunch = true;

    /**
     * AcsPlayer是否已经出流
     * 自动加速状态下需要将动画迅速推进到结束
     * 非自动加速则不需要
     */
    public volatile AtomicBoolean mPlayerIsStreaming = new AtomicBoolean(false);
    /**
     * Set when the animator is held at 99% so the pause happens only once; cleared by
     * onFinishLoading and onError.
     */
    public volatile AtomicBoolean mPaused = new AtomicBoolean(false);


    public BaseStartLoadingView(Context context) {
        this(context, null);
    }

    public BaseStartLoadingView(Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStartLoadingView(Context context,
                                AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseStartLoadingView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    private void initView(Context context) {
        // Runs during construction, so getLayoutResId and findViews execute before a subclass's
        // own field initializers; a subclass field with an explicit initializer would be reset
        // after findViews sets it.
        TAG = this.getClass().getSimpleName();
        setBackgroundResource(getBackgroundResource());

        // Inflates straight into this FrameLayout, so the returned view is this view and findViews
        // searches its new children.
        final View view = View.inflate(context, getLayoutResId(), this);
        findViews(view);
    }

    private void delayStopAnimation() {
        // Starts the fade-out right away; no delay is applied.
        stopLoadingAnimation();
    }

    /**
     * 设置加载动画显示时长，默认 2s
     */
    public void setStartDuration(int duration) {
        // Takes effect on the next startLoading; the animator then runs duration minus 200 ms, so
        // 200 or less gives a zero or negative duration, and ValueAnimator.setDuration rejects
        // negative values.
        mProgressMaxMillis = duration;
    }

    /**
     * 加载动画结束动画时长
     */
    public void setStopDuration(int duration) {
        this.mStopDuration = duration;
    }

    /**
     * 是否正在Loading
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * 设置Handler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    public Activity getActivity() {
        // Walks the ContextWrapper chain and returns the first Activity; it returns null when the
        // chain ends without one, as with an application context.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void back() {
        // Stops the client, runs the normal finish path so the overlay fades out, then reports
        // event 5021201; an exception is printed and swallowed, and any steps after the throwing
        // call are skipped.
        try {
            Log.info(TAG, "----- loadingView back -----");
            CloudAppClient.stop();

            finishLoading();
            CloudAppClientInternal.reportEvent(5021201, "back");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isInternalLoopProgress() {
        // True once more than 100 ms of uptime separate now from mLastProgressTime; since it
        // starts at 0, the first check passes, and resetting it to 0 makes the next check pass as
        // well.
        return SystemClock.uptimeMillis() - mLastProgressTime > PROGRESS_TIMESTAMP;
    }

    /** Shows the view and runs the progress until the first frame or a failure ends it. */
    public void startLoading() {
        // Set before the hooks run so isLoading already reports true inside notifyStartLoading.
        mIsLoading = true;
        onStartLoading();
    }

    private void onStartLoading() {
        setVisibility(View.VISIBLE);

        // The subclass hook runs after the view is visible and before the progress animator
        // starts.
        notifyStartLoading();

        startProgressAnimation();
    }


    private void startProgressAnimation() {
        // Animates an int from 0 to mProgressMaxMillis and each update divides it back by the max,
        // so with 2000 a value of 1000 gives progress 0.5 and 50.
        mProgressAnimator = ValueAnimator.ofInt(0, mProgressMaxMillis);
        mProgressAnimator.setDuration(mProgressMaxMillis - 200);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float theTime = ((int) animation.getAnimatedValue()) * 1f;
                    float progress = theTime / mProgressMaxMillis;
                    // Truncated percentage from 0 to 100, passed with the fraction to
                    // notifyLoadingProgress.
                    int randomProgress = (int) (progress * 100);
                    if (isInternalLoopProgress()) {
                        notifyLoadingProgress(progress, randomProgress);
                        if (isFastLaunch()) {
                            // With max 2000, a value of 1980 yields 99, so the animator pauses
                            // there until streaming starts; mPaused keeps later updates from
                            // pausing it again.
                            int progressValue = (int) (((theTime / mProgressMaxMillis) * 100));
                            /* 进度到99且尚未出流时暂停 */
                            if (progressValue >= 99 && !mPlayerIsStreaming.get() && !mPaused.get()) {
                                mProgressAnimator.pause();
                                mPaused.set(true);
                            }
                            /* 已出流，progress直接设置为 100 */
                            else if (mPlayerIsStreaming.get() && progress < 1) {
                                // Once streaming, the next update jumps the animator to its end on
                                // API 22 and up; on older versions it keeps running to 100 at its
                                // normal pace.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    mProgressAnimator.setCurrentFraction(1);
                                }
                                // Resetting the timestamp makes the following update pass the
                                // throttle at once.
                                mLastProgressTime = 0;
                                Log.info(TAG, "onAnimationUpdate==> launched set 100 end ");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mProgressAnimator.start();
    }

    private void showFloatMenu() {
        if (mHandler != null) {
            mHandler.obtainMessage(5013).sendToTarget();
        }
    }

    public void onError(String msg) {
        // Hides at once, skipping the fade, notifyEndLoading and the float-menu message.
        mIsLoading = false;
        setVisibility(View.GONE);
        mPaused.set(false);
    }

    /**
     * 出流回调
     */
    public void onFinishLoading() {
        // The streaming flag is set before resuming, so in fast-launch mode the resumed animator's
        // next update takes the jump-to-end branch; subclasses that override this method replace
        // that step.
        mPlayerIsStreaming.set(true);
        mPaused.set(false);
        if (isFastLaunch() && mProgressAnimator != null) {
            mProgressAnimator.resume();
        }
    }


    /**
     * 完全结束，包括 开始加载、加载过程出现异常、开始加载后出流
     */
    public void finishLoading() {
        // The loading flag drops first, then the streaming callback runs, then the fade-out
        // starts.
        mIsLoading = false;
        onFinishLoading();
        delayStopAnimation();
    }


    /**
     * 动画结束
     */
    private void stopLoadingAnimation() {
        // This hook runs before the fade starts; notifyEndLoading runs only after the fade ends.
        notifyStopLoading();

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0)
                .setDuration(mStopDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the fade the view is gone, and then notifyEndLoading, the float-menu
                // message and the view's own onAnimationEnd run in that order.
                setVisibility(View.GONE);
                /* 结束动画 */
                notifyEndLoading();
                /* 显示浮标 */
                showFloatMenu();
                /* 结束动画 */
                BaseStartLoadingView.this.onAnimationEnd();
            }
        });
        animator.start();
    }

    /**
     * 释放，取消进度动画
     */
    public void onDetached() {
        // Clears the flag and cancels the progress animator; the fade-out animator is left
        // running.
        mIsLoading = false;

        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }


    /**
     * true: 加速loading
     */
    public void setFastLaunch(boolean enable) {
        this.mFastLaunch = enable;
    }

    /**
     * 是否实现加速loading
     */
    public boolean isFastLaunch() {
        return mFastLaunch;
    }



    /**
     * 获取布局id
     *
     * @return layoutId
     */
    public abstract int getLayoutResId();

    public abstract void findViews(View contentView);

    public abstract void notifyStartLoading();

    public abstract void notifyStopLoading();

    public abstract void notifyEndLoading();

    public abstract void notifyLoadingProgress(float progress, int realProgress);


    public int getBackgroundResource() {
        return R.drawable.streamsdk_loading_background;
    }

    public Bitmap getBlurBackgroundBitmap() {
        // No blurred background by default; subclasses that keep one return it here.
        return null;
    }


    public static Bitmap blurBP(Context context, Bitmap bmp, float radius) {
        Bitmap bitmap = null;
        // Returns null below API 17; otherwise it returns whatever Utils.blurBitmap gives for the
        // radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            bitmap = Utils.blurBitmap(context, bmp, radius);
        }
        return bitmap;
    }
}
