package com.sq.sdk.cloudgame.ui;

import android.content.Context;

/**
 * The name {@link DialogUtils#showSelectedDialog} uses for {@link RateSelectDialog}: a dialog with one choice of a
 * radio group.
 */
public class SingleChoiceDialog extends RateSelectDialog {

    public interface OnSelectListener extends OnRateSelectListener {
    }

    public SingleChoiceDialog(Context context, int layoutId, OnSelectListener listener) {
        super(context, layoutId, listener);
    }
}
