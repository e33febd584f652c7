package com.sq.sdk.cloudgame.ui;

/**
 * The player's listener of the resolution choice ({@link SingleChoiceDialog}).
 */
public class SelectedDialog {

    public interface OnSelectedListener extends SingleChoiceDialog.OnSelectListener {
        void onSelected(int id);

        @Override
        default void onRateSelect(int id) {
            onSelected(id);
        }
    }
}
