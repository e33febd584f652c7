package com.sq.sdk.cloudgame.callback;

/**
 * {@link RecentClickHelper} for the multi-task window: the recent-apps key and the home key.
 */
public class HomeWatcher extends RecentClickHelper {

    public interface OnHomeKeyListener {
        void onRecentClick();

        void onHomeClick();
    }

    public HomeWatcher(android.content.Context context, final OnHomeKeyListener listener) {
        super(context, new RecentClickListener() {
            @Override
            public void onRecentClick() {
                listener.onRecentClick();
            }

            @Override
            public void onRecentDismiss() {
                listener.onHomeClick();
            }
        });
    }
}
