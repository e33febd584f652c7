/*
 * Builds and shows a one- or two-button alert dialog, or one that hosts a caller-supplied view,
 * from settings collected by the nested Builder. Each show() call creates a fresh AlertDialog
 * through createDialog, applies window styling and cutout handling, then shows it. The button and
 * background click handlers dismiss the dialog first and then forward it to the confirm or cancel
 * listener. On dismiss, Utils.applyWindowStyle is reapplied to the host window.
 */
package com.zallevan.client.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallevan.client.utils.Utils;
import com.cylara.utils.Log;
import com.galravex.cloudphone.R;

public class TipDialog {

    private static String TAG = "AcsPlayDialog";

    private Context context;
    private String title;
    private CharSequence content;
    private boolean cancelable;
    private String confirmText;
    private String cancelText;

    private OnButtonClickListener confirmListener;
    private OnButtonClickListener cancelListener;

    private View customView;

    /**
     * Null until the first show(); every later show() replaces it with a new instance.
     */
    private AlertDialog dialog;

    /**
     * Builder values are copied, so changing the builder afterwards does not affect this dialog.
     */
    private TipDialog(Builder builder) {
        title = builder.title;
        content = builder.content;
        confirmText = builder.confirmText;
        confirmListener = builder.confirmListener;
        cancelText = builder.cancelText;
        cancelListener = builder.cancelListener;
        context = builder.context;
        customView = builder.customView;
        cancelable = builder.cancelable;
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AcsDialog);

        // The two-button layout is used only when both cancel and confirm text are non-empty;
        // otherwise the single-button layout is used, which is why cancelBtn is null-checked
        // below.
        View view = View.inflate(context, !TextUtils.isEmpty(cancelText) && !TextUtils.isEmpty(confirmText) ? R.layout.streamsdk_view_dialog_tip_two_button : R.layout.streamsdk_view_dialog_tip_single_button, null);
        TextView titleText = view.findViewById(R.id.dialog_title);
        TextView contentText = view.findViewById(R.id.dialog_content);
        TextView confirmBtn = view.findViewById(R.id.dialog_confirm);
        TextView cancelBtn = view.findViewById(R.id.dialog_cancel);
        ViewGroup parent = view.findViewById(R.id.parent);
        // A tap anywhere on the root view acts as cancel, but only when cancelable; the handler
        // reads the dialog field, which is assigned later in this method, before any click can
        // arrive.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cancelable) {
                    return;
                }
                dialog.dismiss();
                if (cancelListener == null) {
                    return;
                }
                cancelListener.onClick(dialog);
            }
        });

        // The custom view replaces the whole container, so the title, content and button listeners
        // below are not set up; it is detached from any previous parent first, because addView
        // throws IllegalStateException for a view that already has one.
        if (customView != null) {
            parent.removeAllViews();
            ViewGroup parentV = (ViewGroup) customView.getParent();
            if (parentV != null) {
                parentV.removeView(customView);
            }
            parent.addView(customView);
        } else {
            if (cancelBtn != null) {
                cancelBtn.setText(cancelText);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (cancelListener == null) {
                            return;
                        }
                        cancelListener.onClick(dialog);
                    }
                });
            }

            if (confirmBtn != null) {
                confirmBtn.setText(confirmText);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (confirmListener == null) {
                            return;
                        }
                        confirmListener.onClick(dialog);
                    }
                });
            }

            contentText.setText(content);
            // Falls back to the default title resource when the title is null or empty.
            titleText.setText(TextUtils.isEmpty(title) ? context.getResources().getText(R.string.streamsdk_dialog_title) : title);
            confirmBtn.setText(confirmText);
        }

        builder.setView(view);

        // Cancelable is set on both the builder and the created dialog; with false, the back key
        // and the root-view tap do nothing.
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.setCancelable(cancelable);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The window is created without focus; show() clears this flag right after the dialog
        // appears.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Restores the style on the host Activity's window when the context is an
                // Activity, and otherwise on the dialog's own window.
                Window window = null;
                if (context != null && context instanceof Activity) {
                    window = ((Activity) context).getWindow();
                } else {
                    window = TipDialog.this.dialog.getWindow();
                }
                Utils.applyWindowStyle(window);
            }
        });
    }

    /**
     * False before the first show().
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void show() {
        createDialog();
        if (dialog == null) {
            Log.error(TAG, "createDialog error, dialog is null");
            return;
        }

        // The style is applied before dialog.show() so the window appears with it already in
        // place.
        Utils.applyWindowStyle(dialog.getWindow());
        Window window = dialog.getWindow();
        // The cutout mode and layout flags need API 28; on older versions these steps are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 延伸区域到刘海
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
            // 设置应用窗口全屏显示，其中ActionBar会显示覆盖在窗口之上
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        dialog.show();
        // Clearing NOT_FOCUSABLE after showing lets the dialog take key and touch focus, including
        // the back key used for cancel.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Before the first show() this only logs an error.
     */
    public void dismiss() {
        if (dialog == null) {
            Log.error(TAG, "dismiss error, dialog is null");
            return;
        }
        dialog.dismiss();
    }


    /**
     * cancelable defaults to true, and the context must be supplied through the constructor.
     */
    public static final class Builder {
        String title;
        String confirmText;
        String cancelText;
        CharSequence content;
        OnButtonClickListener confirmListener;
        OnButtonClickListener cancelListener;
        Context context;
        int iconRes = R.drawable.streamsdk_ic_bell_white;
        View customView;
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int icon) {
            this.iconRes = icon;
            return this;
        }

        public Builder setIconUnused(int icon) {
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(OnButtonClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * setMessage, setPositiveText, setNegativeText and setOnConfirmListener forward to
         * setContent, setConfirmText, setCancelText and setConfirmListener.
         */
        public Builder setMessage(CharSequence message) {
            return setContent(message);
        }

        public Builder setPositiveText(String text) {
            return setConfirmText(text);
        }

        public Builder setNegativeText(String text) {
            return setCancelText(text);
        }

        public Builder setOnConfirmListener(OnButtonClickListener listener) {
            return setConfirmListener(listener);
        }

        /** The dialog follows the player's orientation on its own. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /**
         * Each call returns a new TipDialog that shares the listeners and custom view held by this
         * builder.
         */
        public TipDialog build() {
            return new TipDialog(this);
        }
    }

    /**
     * Every handler in createDialog calls this with the AlertDialog after dismissing it.
     */
    public interface OnButtonClickListener {
        void onClick(AlertDialog dialog);
    }
}
