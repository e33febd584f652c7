/*
 * Stand-alone loading overlay with an animated GIF, a progress bar, a percentage label and a thumb
 * GIF that slides along the bar. startLoading shows the view, plays the GIF and runs a value
 * animator that updates the bar, the label and the thumb position. In fast-launch mode the
 * animator pauses at 30% until onFinishLoading marks the player as streaming and resumes it.
 * finishLoading resumes the animator and fades the view out, after which the view is hidden,
 * message 5013 goes to the handler and onFinishAnimationEnd runs. Without fast launch, the
 * fade-out starts as soon as loading starts.
 */
package com.zallevan.client.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class CloudAppLoadingView extends FrameLayout {
    public static final String TAG = "AcsLoadingView";
    public GifView mLoadingAnimation;
    public ProgressBar mLoadingProgress;
    public TextView mLoadingProgressText;
    public LinearLayout mLoadingProgressTextContainer;
    public GifView mLoadingThumb;
    public ValueAnimator mProgressAnimator;
    /**
     * Upper value of the progress animator, which runs for 200 ms less, so the default 1000 plays
     * over 800 ms; values of 200 or less make the duration zero or negative.
     */
    public int delayMillis = 1000;
    /**
     * Fade-out length in ms.
     */
    public int mStopDuration = 300;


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
     * Set when the animator is held at 30% so it pauses only once; cleared by onFinishLoading and
     * onError.
     */
    public volatile AtomicBoolean mPaused = new AtomicBoolean(false);
    public Handler mHandler;

    public CloudAppLoadingView(Context context) {
        this(context, null);
    }

    public CloudAppLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudAppLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public void initViews(Context context) {
        // Runs during construction, so overrides of getLayoutResId or findViews execute before a
        // subclass's own field initializers.
        setBackgroundResource(R.drawable.streamsdk_loading_background);

        final View view = View.inflate(context, getLayoutResId(), this);
        findViews(view);
    }

    private void delayStopAnimation() {
        stopLoadingAnimation();
    }

    public void setStartDuration(int duration) {
        delayMillis = duration;
    }

    public void setStopDuration(int duration) {
        this.mStopDuration = duration;
    }

    /**
     * 设置Handler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 进度条动画
     */
    private void startProgressAnimation() {
        // The value runs from 0 to delayMillis and is divided back by it, so with 1000 a value of
        // 500 gives progress 0.5 and the label 50%.
        mProgressAnimator = ValueAnimator.ofInt(0, delayMillis);
        mProgressAnimator.setDuration(delayMillis - 200);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    float theTime = (int) animation.getAnimatedValue() * 1f;
                    float progress = theTime / delayMillis;
                    int randomProgress = (int) (progress * 100);
                    mLoadingProgress.setProgress(randomProgress);
                    mLoadingProgressText.setText(randomProgress + "%");

                    // Centres the thumb on the bar's filled end: a 600 px bar and a 40 px thumb at
                    // 0.5 give 300 - 20 = 280. Near the start the offset is negative, as with 12 -
                    // 20 = -8 at 0.02, and the update returns before moving the thumb or checking
                    // for the pause.
                    int offset = (int) (progress * mLoadingProgress.getWidth()) - mLoadingThumb.getWidth() / 2;
                    if (offset < 0) {
                        return;
                    }
                    Log.info(TAG, "===xOffset====" + offset);
                    mLoadingThumb.setX(offset);

                    if (isFastLaunch()) {
                        // With max 1000, a value of 300 gives 30, so the animator pauses there if
                        // streaming has not started; mPaused stops later updates from pausing it
                        // again.
                        int progressValue = (int) (((theTime / delayMillis) * 100));
                        Log.info(TAG, "===progressValue====" + offset);
                        /* 进度到30且尚未出流时暂停 */
                        if (progressValue >= 30 && !mPlayerIsStreaming.get() && !mPaused.get()) {
                            mProgressAnimator.pause();
                            mPaused.set(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mProgressAnimator.start();
    }

    /*
     * loading结束，显示浮标
     * */
    private void showFloatMenu() {
        // Message 5013 goes to the handler's target; with no handler, only a log line is written.
        if (mHandler != null) {
            mHandler.obtainMessage(5013).sendToTarget();
        } else {
            Log.info(TAG, " ===== showFloatMenu mHandler is null ==== ");
        }
    }

    /**
     * 连接失败回调
     */
    public void onError(String msg) {
        // Hides at once, skipping the fade, the float-menu message and onFinishAnimationEnd.
        setVisibility(View.GONE);
        mPaused.set(false);
    }

    /**
     * 出流回调
     */
    public void onFinishLoading() {
        // The flag is set before resuming; this view has no jump-to-end, so the resumed animator
        // continues from 30% at its normal pace.
        mPlayerIsStreaming.set(true);
        mPaused.set(false);
        if (isFastLaunch() && mProgressAnimator != null) {
            Log.info(TAG, "==========resume=========");
            mProgressAnimator.resume();
        }
    }

    /**
     * 完全结束，包括 开始加载、加载过程出现异常、开始加载后出流
     */
    public void finishLoading() {
        Log.info(TAG, "==========finishLoading=========");
        // Resuming first lets the bar keep moving while the fade-out plays.
        onFinishLoading();
        delayStopAnimation();
    }


    /**
     * 动画结束
     */
    private void stopLoadingAnimation() {
        if (mLoadingAnimation != null) {
            // The loading GIF is paused as the fade starts, when the layout has one.
            mLoadingAnimation.pause();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(mStopDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
                /* 显示浮标 */
                showFloatMenu();
                /* 结束动画 */
                onFinishAnimationEnd();
            }
        });
        animator.start();
    }

    /**
     * Empty hook called last, after the view is gone and the handler has been messaged; subclasses
     * can override it.
     */
    public void onFinishAnimationEnd() {

    }

    /**
     * 释放，取消进度动画
     */
    public void onDetached() {
        // Cancels only the progress animator; a fade-out already started runs to its end.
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

    public int getLayoutResId() {
        return R.layout.streamsdk_view_loading;
    }

    public void findViews(View view) {
        mLoadingAnimation = view.findViewById(R.id.loading_animation);
        mLoadingProgressTextContainer = view.findViewById(R.id.loading_progress_text_container);
        mLoadingProgress = view.findViewById(R.id.loading_progress);
        mLoadingThumb = view.findViewById(R.id.loading_thumb);
        mLoadingProgressText = view.findViewById(R.id.loading_progress_text);
    }

    public void startLoading() {
        onStartLoading();
        // Without fast launch, the fade-out starts right away alongside the progress animation, so
        // the overlay is gone after mStopDuration.
        if (!isFastLaunch()) {
            delayStopAnimation();
        }
    }

    public void onStartLoading() {
        setVisibility(View.VISIBLE);

        // Plays the GIF only when the layout provides one.
        if (mLoadingAnimation != null) {
            mLoadingAnimation.play();
        }
        startProgressAnimation();
    }
}
