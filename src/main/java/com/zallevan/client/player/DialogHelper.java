package com.zallevan.client.player;

/** Listener of the announcement dialog ({@code Utils.showAlertDialog}). */
public final class DialogHelper {
    private DialogHelper() {
    }

    public interface OnDialogClickListener extends TipDialog.OnButtonClickListener {
    }
}
