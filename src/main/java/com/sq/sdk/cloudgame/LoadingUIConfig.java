package com.sq.sdk.cloudgame;

import com.zallevan.client.widget.BaseStartLoadingView;

/**
 * The player's loading view: the host's own view, or the default one with these resources.
 */
public class LoadingUIConfig {
    public BaseStartLoadingView startLoadingView;
    public int loadingLayoutBackgroundResId;
    public int tipsGifIconResId;
    public int tipsPngIconResId;
    public String tipsText;
    public int progressGifThumbResId;
    public int progressPngThumbResId;
    public int tipsTextColor;
    public int tipsTextSize;
}
