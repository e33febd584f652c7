package com.zallevan.client.player;

import android.app.AlertDialog;
import android.content.Context;

/** The control-rights dialog of the user list ({@code AuthLayout}): a {@link TipDialog} built under short names. */
public class StreamSdkW {
    private final TipDialog dialog;

    StreamSdkW(TipDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows it. */
    public void StreamSdkR() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface StreamSdkY extends TipDialog.OnButtonClickListener {
        @Override
        void onClick(AlertDialog dialog);
    }

    public static final class StreamSdkT {
        private final TipDialog.Builder builder;

        public StreamSdkT(Context context) {
            builder = new TipDialog.Builder(context);
        }

        public StreamSdkT StreamSdkQ(int icon) {
            builder.setIcon(icon);
            return this;
        }

        public StreamSdkT StreamSdkE(String title) {
            builder.setTitle(title);
            return this;
        }

        public StreamSdkT StreamSdkQ(CharSequence content) {
            builder.setContent(content);
            return this;
        }

        public StreamSdkT StreamSdkQ(String cancel) {
            builder.setCancelText(cancel);
            return this;
        }

        public StreamSdkT StreamSdkW(String confirm) {
            builder.setConfirmText(confirm);
            return this;
        }

        public StreamSdkT StreamSdkQ(StreamSdkY listener) {
            builder.setConfirmListener(listener);
            return this;
        }

        public StreamSdkW StreamSdkQ() {
            return new StreamSdkW(builder.build());
        }
    }
}
