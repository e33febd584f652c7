/*
 * Loading overlay that shows a blurred thumbnail of the app screen behind a rotating spinner and
 * caption. setScreenThumb decodes and blurs the image and keeps the result for
 * getBlurBackgroundBitmap. When loading starts, the spinner appears at once if no thumbnail is
 * set, and otherwise only after showLoadingDelay ms. onFinishLoading cancels both the spinner and
 * any pending delayed start.
 */
package com.zallevan.client.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallevan.client.utils.Utils;
import com.galravex.cloudphone.R;

public class CloudAppBlurLoadingView extends BaseStartLoadingView {
    public ImageView screenThumb;
    /**
     * Holds the blurred image when blurring succeeded and the unblurred one otherwise;
     * getBlurBackgroundBitmap returns it.
     */
    public Bitmap blurredThumb;

    public ImageView loadingImage;

    public TextView loadingText;

    public ObjectAnimator rotationAnimator;
    /**
     * Milliseconds the thumbnail is shown alone before the spinner appears.
     */
    public long showLoadingDelay = 2000;

    public CloudAppBlurLoadingView(Context context) {
        super(context);
    }

    public CloudAppBlurLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudAppBlurLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews(View contentView) {
        // Runs from the base constructor, before this class's field initializers; the three view
        // fields have no initializer, so the values set here survive.
        initViews(contentView.getContext(), contentView);
    }

    @Override
    public void notifyStartLoading() {
        // Calls this class's public onStartLoading; the base method of that name is private, so
        // this is a separate method and not an override.
        onStartLoading();
    }

    @Override
    public void notifyStopLoading() {

    }

    @Override
    public void notifyEndLoading() {

    }

    @Override
    public void notifyLoadingProgress(float progress, int realProgress) {

    }

    @Override
    public Bitmap getBlurBackgroundBitmap() {
        return blurredThumb;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.streamsdk_blur_view_loading;
    }

    public void initViews(Context context, View view) {
        screenThumb = view.findViewById(R.id.screen_thumb);
        loadingImage = view.findViewById(R.id.loading_image);
        loadingText = view.findViewById(R.id.loading_text);
    }

    public void setShowLoadingDelay(long delay) {
        showLoadingDelay = delay;
    }

    public long getShowLoadingDelay() {
        return showLoadingDelay;
    }

    public void setScreenThumb(String screenThumbPath) {
        // A null or empty path leaves the current thumbnail unchanged.
        if (TextUtils.isEmpty(screenThumbPath)) {
            Log.d("CloudAppBlurLoadingView", " setScreenThumb screenThumbPath is null");
            return;
        }
        // decodeFile returns null when the file cannot be decoded, and that null is passed on.
        setScreenThumb(BitmapFactory.decodeFile(screenThumbPath));
    }

    public void setScreenThumb(Bitmap bitmap) {
        if (screenThumb == null) {
            Log.e("CloudAppBlurLoadingView", "The mScreenThumb has not init return");
            return;
        }
        Bitmap backgroundBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Blurs with radius 24 on API 17 and up; when that yields null, the original bitmap is
            // shown and stored instead.
            backgroundBitmap = Utils.blurBitmap(getContext(), bitmap, 24);
        }
        if (backgroundBitmap != null) {
            screenThumb.setImageBitmap(backgroundBitmap);
            blurredThumb = backgroundBitmap;
        } else {
            screenThumb.setImageBitmap(bitmap);
            blurredThumb = bitmap;
        }
    }

    private void startRotateAnimation() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        // One full turn every 1000 ms, restarting forever until onFinishLoading cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    public void onStartLoading() {
        if (screenThumb.getDrawable() == null) {
            startRotateAnimation();
        } else {
            // Posted on loadingImage so the removeCallbacks on the same view in onFinishLoading
            // can drop it if loading ends first.
            loadingImage.postDelayed(showLoadingRunnable, showLoadingDelay);
        }
    }

    public Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            startRotateAnimation();
        }
    };


    @Override
    public void onFinishLoading() {
        // Takes the place of the base version without calling it, so on this view finishLoading
        // stops and hides the spinner and caption instead of setting the streaming flag or
        // resuming the progress animator.
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        loadingImage.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        loadingImage.removeCallbacks(showLoadingRunnable);
    }
}
