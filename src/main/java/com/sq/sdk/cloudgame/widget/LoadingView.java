/*
 * A loading view that keeps all of CloudPlayLoadingView's behavior but names its own layout and
 * paints itself white; any child id that layout lacks leaves the matching inherited field null.
 */
package com.sq.sdk.cloudgame.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.galravex.cloudphone.R;

public class LoadingView extends CloudPlayLoadingView {
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.unisdk_custom_view_loading;
    }

    public void initViews(Context context){
        // Runs after the super constructor, so white replaces any background set while that
        // constructor ran.
        setBackgroundColor(Color.WHITE);
    }
}
