/*
 * A loading screen built on BaseStartLoadingView, with a GIF or PNG icon, a tips line, a progress
 * bar, a percent label and a thumb that slides along the bar. findViews binds these children from
 * the layout that getLayoutResId names. notifyStartLoading and notifyStopLoading play and pause
 * the GIF icon, and notifyLoadingProgress updates the bar, the label and the thumb. The PNG
 * setters switch away from the GIF variant by hiding the GIF view.
 */
package com.sq.sdk.cloudgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallevan.client.widget.BaseStartLoadingView;
import com.zallevan.client.widget.GifView;
import com.sq.sdk.cloudgame.Log;
import com.galravex.cloudphone.R;

public class CloudPlayLoadingView extends BaseStartLoadingView {
    public static final String TAG = "CloudPlayLoadingView";
    /**
     * Each child field stays null when the layout has no view with its id; the setters and
     * play/pause check for that.
     */
    public GifView mLoadingIconGif;
    public RCImageView mLoadingIconPng;
    public TextView mLoadingTipsText;
    public GifView mLoadingProgressThumbGif;
    public RCImageView mLoadingProgressThumbPng;
    public ProgressBar mLoadingProgressBar;
    public TextView mLoadingProgressText;

    public CloudPlayLoadingView(Context context) {
        this(context, null);
    }

    public CloudPlayLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPlayLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void findViews(View view) {
        // Lookups run on this view itself, not on the view passed in.
        mLoadingIconGif = findViewById(R.id.sq_cloudplayer_loading_view_gif_icon);
        mLoadingTipsText = findViewById(R.id.sq_cloudplayer_loading_view_tips);
        mLoadingProgressBar = findViewById(R.id.sq_cloudplayer_loading_view_progressbar);
        mLoadingProgressThumbGif = findViewById(R.id.sq_cloudplayer_loading_view_progress_gif_thumb);
        mLoadingProgressText = findViewById(R.id.sq_cloudplayer_loading_view_loading_progress_text);
        mLoadingIconPng = findViewById(R.id.sq_cloudplayer_loading_view_png_icon);
        mLoadingProgressThumbPng = findViewById(R.id.sq_cloudplayer_loading_view_progress_png_thumb);
        com.sq.sdk.cloudgame.Log.d(TAG, "findViews done");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.unisdk_view_cloudplay_loading;
    }

    @Override
    public void notifyEndLoading() {
        com.sq.sdk.cloudgame.Log.i(TAG, "===notifyEndLoading ====");
    }

    /**
     * @param progress 进度比例，用于计算进度条上滑块的位置
     * @param p        进度百分比，取值范围是0~100
     */
    @Override
    public void notifyLoadingProgress(float progress, int p) {
        mLoadingProgressBar.setProgress(p);
        mLoadingProgressText.setText(p + "%");
        if (mLoadingProgressThumbGif != null && mLoadingProgressThumbGif.getVisibility() == View.VISIBLE) {
            // Centers the thumb on the filled end of the bar: bar width 600, progress 0.5 and
            // thumb width 40 give 300 - 20 = 280.
            int moveDistance = (int) (mLoadingProgressBar.getWidth() * progress) - mLoadingProgressThumbGif.getWidth() / 2;
            // Near the start the thumb would pass the left edge, e.g. 600 * 0.02 - 20 = -8, so it
            // stays where it is; this return also skips the PNG thumb below.
            if (moveDistance < 0) {
                return;
            }
            mLoadingProgressThumbGif.setX(moveDistance);
        }
        if (mLoadingProgressThumbPng != null && mLoadingProgressThumbPng.getVisibility() == View.VISIBLE) {
            int moveDistance = (int) (progress * mLoadingProgressBar.getWidth()) - mLoadingProgressThumbPng.getWidth() / 2;
            if (moveDistance < 0) {
                return;
            }
            mLoadingProgressThumbPng.setX(moveDistance);
        }
    }

    @Override
    public void notifyStartLoading() {
        if (mLoadingIconGif != null) {
            // Only the GIF icon animates; a PNG icon is not affected.
            mLoadingIconGif.play();
        }
    }

    @Override
    public void notifyStopLoading() {
        if (mLoadingIconGif != null) {
            mLoadingIconGif.pause();
        }
    }

    /**
     * Does not hide a PNG icon set earlier.
     */
    public void setLoadingGifIcon(int loadingResourceId) {
        if (mLoadingIconGif != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingIcon " + loadingResourceId);
            mLoadingIconGif.setGif(loadingResourceId);
        }
    }

    /**
     * Hides the GIF icon; none of these methods make it visible again.
     */
    public void setLoadingPngIcon(int loadingPngId) {
        if (mLoadingIconPng != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingIcon " + loadingPngId);
            if (mLoadingIconGif != null) {
                mLoadingIconGif.setVisibility(View.GONE);
            }
            mLoadingIconPng.setImageResource(loadingPngId);
        }
    }

    public void setLoadingProgressGifThumb(int progressThumbGifResId) {
        if (mLoadingProgressThumbGif != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingProgressThumb " + progressThumbGifResId);
            mLoadingProgressThumbGif.setGif(progressThumbGifResId);
        }
    }

    /**
     * Hiding the GIF thumb also means notifyLoadingProgress moves only the PNG thumb, since it
     * moves visible thumbs only.
     */
    public void setLoadingProgressPngThumb(int progressThumbPngResourceId) {
        if (mLoadingProgressThumbPng != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingProgressThumb " + progressThumbPngResourceId);
            if (mLoadingProgressThumbGif != null) {
                mLoadingProgressThumbGif.setVisibility(View.GONE);
            }
            mLoadingProgressThumbPng.setImageResource(progressThumbPngResourceId);
        }
    }

    /**
     * The next notifyLoadingProgress overwrites this with the percent text.
     */
    public void setLoadingProgressText(String text) {
        if (mLoadingProgressText != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingText " + text);
            mLoadingProgressText.setText(text);
        }
    }

    public void setLoadingText(String text) {
        if (mLoadingTipsText != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingText " + text);
            mLoadingTipsText.setText(text);
        }
    }

    /**
     * color is a color resource id resolved through getResources, not an ARGB value; the log shows
     * the id.
     */
    public void setLoadingTextColor(int color) {
        if (mLoadingTipsText != null) {
            com.sq.sdk.cloudgame.Log.d(TAG, "setLoadingTextColor " + color);
            mLoadingTipsText.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * textSize is read in sp units.
     */
    public void setLoadingTextSize(int textSize) {
        if (mLoadingTipsText != null) {
            mLoadingTipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

}
