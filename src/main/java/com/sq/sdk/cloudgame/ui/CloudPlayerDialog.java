/*
 * Builds and shows the SDK's themed alert dialog with one button, two buttons or a caller-supplied
 * view. A Builder gathers texts, listeners, layout id and the cancelable flag, and build() copies
 * them into a CloudPlayerDialog. show() calls createDialog(), which inflates the layout, applies
 * colours and sizes from the StartConfig's DialogUIConfig and wires the clicks, then shows and
 * sizes the window. Each click dismisses the dialog first and then calls the matching
 * DialogListener. On dismissal the system UI is hidden again on the activity or dialog window.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sq.sdk.cloudgame.CloudSdk;
import com.sq.sdk.cloudgame.DialogUIConfig;
import com.sq.sdk.cloudgame.Log;
import com.sq.sdk.cloudgame.StartConfig;
import com.sq.sdk.cloudgame.Utils;
import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.galravex.cloudphone.R;

/**
 * @desc 云游戏SDK UI主题弹框。 调用方修改调整style, 并根据{@link StartConfig#getDialogUIConfig()}配置统一调整.
 */
public class CloudPlayerDialog {
    private static final String TAG = "AcsPlayDialog";

    /**
     * Used to inflate the layout and build the AlertDialog; when it is an Activity, show() and the
     * dismiss handler also use it.
     */
    public Context context;
    /**
     * Null until createDialog() runs. Each show() replaces it with a freshly built dialog, so
     * dismiss() and isShowing() act on the latest one.
     */
    public AlertDialog dialog;

    public CharSequence content;
    /**
     * Zero means no override from the caller. A non-zero id wins over both the default layout and
     * any layout from the UI config.
     */
    public int dialogLayout;
    public String title;
    public String cancelText;
    public String confirmText;

    /**
     * confirmButton points at the single "ok" view or at the two-button "confirm" view, depending
     * on which mode createDialog() picks. It stays null until then, so autoClickConfirm() before
     * show() does nothing.
     */
    public TextView confirmButton, countdownView;
    public DialogListener cancelListener, confirmListener;
    public DialogInterface.OnDismissListener dismissListener;
    public View customView;

    /**
     * Drives both the AlertDialog's own cancel behaviour (back key) and whether a click on the
     * root view closes the dialog.
     */
    public boolean cancelable;

    /**
     * Copies every value out of the builder once, so Builder setters called after build() do not
     * reach this dialog.
     */
    public CloudPlayerDialog(Builder builder) {
        this.title = Builder.getTitle(builder);
        Builder.getIcon(builder);
        this.content = Builder.getContent(builder);

        // button click listener
        this.confirmText = Builder.getConfirmText(builder);
        this.confirmListener = Builder.getConfirmListener(builder);
        this.cancelText = Builder.getCancelText(builder);
        this.cancelListener = Builder.getCancelListener(builder);

        this.context = Builder.getContext(builder);
        this.customView = Builder.getCustomView(builder);
        this.cancelable = Builder.isCancelable(builder);
        this.dismissListener = Builder.getDismissListener(builder);
        this.dialogLayout = Builder.getDialogLayout(builder);
    }

    /**
     * default: 返回OK
     * twoButton: 左cancel取消后返回; 右Confirm确认返回
     */
    public final void createDialog() {
        // The view ids looked up below must exist in whichever layout is finally chosen; any that
        // are missing come back null and are skipped.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context, R.style.AcsDialog);
        int dialogLayout = R.layout.unisdk_dialog_tip_default;
        try {
            dialogLayout = R.layout.unisdk_dialog_tip_default;
        } catch (Throwable e) {
            Log.w(TAG, "createDialog error " + e.getMessage());
            dialogLayout = R.layout.unisdk_custom_view_dialog_tip_two_button;
        }

        // A null StartConfig or a null UI config leaves dialogConfig null, and every styling step
        // below is skipped.
        StartConfig sc = ((CloudSdk) CloudSdk.getInstance()).getStartConfig();
        DialogUIConfig dialogConfig = null;
        if (sc != null && sc.getDialogUIConfig() != null) {
            Log.i(TAG, "customize dialog style by upLayer ");
            DialogUIConfig config = sc.getDialogUIConfig();
            dialogConfig = config;
            if (config.customizeDialogXmlId != 0) {
                dialogLayout = config.customizeDialogXmlId;
            }
        }

        // Layout precedence, traced: config id A and builder id 0 gives A; config id A and builder
        // id B gives B; both 0 keeps the default layout.
        if (this.dialogLayout != 0) {
            dialogLayout = this.dialogLayout;
        }

        final View dialogRootview = View.inflate(this.context, dialogLayout, null);
        final TextView titleView = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_title);
        final TextView contentView = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_content);
        final View twoButton = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_two_button);
        final TextView oneButton = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_ok);
        final TextView cancelButton = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_cancel);
        // Two buttons are used only when both the cancel and the confirm text are non-empty. For
        // example, confirm "OK" with no cancel text shows the single ok button.
        if (TextUtils.isEmpty(this.cancelText) || TextUtils.isEmpty(this.confirmText)) {
            if (twoButton != null) {
                twoButton.setVisibility(View.GONE);
            }

            if (oneButton != null) {
                oneButton.setVisibility(View.VISIBLE);
            }

            this.confirmButton = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_ok);
            if (this.confirmButton != null && dialogConfig != null) {
                if (!TextUtils.isEmpty(dialogConfig.okColor)) {
                    // Colour strings must be in a form Color.parseColor accepts, such as
                    // "#RRGGBB". Any other string makes it throw, and createDialog() stops before
                    // the dialog exists.
                    this.confirmButton.setTextColor(Color.parseColor(dialogConfig.okColor));
                }

                // A size of zero or below means no override, and the layout's own text size is
                // kept. The same rule applies to the title and content sizes.
                if (dialogConfig.buttonTextSizeSp > 0) {
                    this.confirmButton.setTextSize(dialogConfig.buttonTextSizeSp);
                }
            }
        } else {
            if (twoButton != null) {
                twoButton.setVisibility(View.VISIBLE);
            }

            if (oneButton != null) {
                oneButton.setVisibility(View.GONE);
            }

            // In two-button mode the confirm view takes confirmColor, not okColor. Only this
            // branch styles the cancel view.
            this.confirmButton = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_confirm);
            if (this.confirmButton != null && dialogConfig != null) {
                if (!TextUtils.isEmpty(dialogConfig.confirmColor)) {
                    this.confirmButton.setTextColor(Color.parseColor(dialogConfig.confirmColor));
                }

                if (dialogConfig.buttonTextSizeSp > 0) {
                    this.confirmButton.setTextSize(dialogConfig.buttonTextSizeSp);
                }
            }

            if (cancelButton != null && dialogConfig != null) {
                if (!TextUtils.isEmpty(dialogConfig.cancelColor)) {
                    cancelButton.setTextColor(Color.parseColor(dialogConfig.cancelColor));
                }

                if (dialogConfig.buttonTextSizeSp > 0) {
                    cancelButton.setTextSize(dialogConfig.buttonTextSizeSp);
                }
            }
        }

        // May be null when the layout has no countdown view, and setCountdown() then does nothing.
        this.countdownView = dialogRootview.findViewById(R.id.sq_cloudplay_msg_dialog_count_down);
        // This container is used only to hold a custom view. A layout without it ignores
        // customView and falls back to the default content.
        ViewGroup parent = dialogRootview.findViewById(R.id.parent);
        if (dialogConfig != null) {
            if (titleView != null) {
                if (!TextUtils.isEmpty(dialogConfig.titleColor)) {
                    titleView.setTextColor(Color.parseColor(dialogConfig.titleColor));
                }

                if (dialogConfig.titleTextSizeSp > 0) {
                    titleView.setTextSize(dialogConfig.titleTextSizeSp);
                }
            }

            if (contentView != null) {
                if (!TextUtils.isEmpty(dialogConfig.contentColor)) {
                    contentView.setTextColor(Color.parseColor(dialogConfig.contentColor));
                }

                if (dialogConfig.contentTextSizeSp > 0) {
                    contentView.setTextSize(dialogConfig.contentTextSizeSp);
                }
            }

            // A non-empty title from the UI config replaces the builder's title for this dialog
            // and every later rebuild.
            if (!TextUtils.isEmpty(dialogConfig.titleAlert)) {
                this.title = dialogConfig.titleAlert;
            }
        }

        // 点击dialog以外的地方后取消
        dialogRootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog field is read only when a click happens, which is after
                // createDialog() has assigned it below.
                if (!CloudPlayerDialog.this.cancelable) {
                    return;
                }

                dialog.dismiss();
                if (cancelListener == null) {
                    return;
                }

                cancelListener.onClick(dialog);
            }
        });

        // In this branch the buttons get no text or click listeners, and the title and content are
        // not set. Closing then depends on the root-view click (when cancelable), on back, or on
        // dismiss().
        if (this.customView != null && parent != null) {
            // 如果有自定义view，使用自定义view
            parent.removeAllViews();
            // A View can have only one parent, and addView throws if it is still attached
            // elsewhere. Detaching it first lets the same custom view be reused across show()
            // calls.
            ViewGroup oldParent = (ViewGroup) this.customView.getParent();
            if (oldParent != null) {
                oldParent.removeView(this.customView);
            }

            parent.addView(this.customView);
        } else {
            // 如果没有自定义view，则使用默认样式
            if (cancelButton != null) {
                cancelButton.setText(this.cancelText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the listener runs, so the listener
                        // receives an already dismissed dialog. The confirm button follows the
                        // same order.
                        dialog.dismiss();
                        if (cancelListener == null) {
                            return;
                        }

                        cancelListener.onClick(dialog);
                    }
                });
            }

            if (this.confirmButton != null) {
                this.confirmButton.setText(this.confirmText);
                this.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (confirmListener == null) {
                            return;
                        }

                        confirmListener.onClick(dialog);
                    }
                });
            }

            if (contentView != null) {
                contentView.setText(this.content);
            }

            if (titleView != null) {
                // An empty or null title falls back to the default tips string from HotFixHandler.
                if (TextUtils.isEmpty(this.title)) {
                    titleView.setText(HotFixHandler.getString(R.string.unisdk_dialog_tips_title));
                } else {
                    titleView.setText(this.title);
                }
            }

            if (this.confirmButton != null) {
                this.confirmButton.setText(this.confirmText);
            }
        }

        // The builder's cancelable flag is applied again on the created dialog so both carry the
        // same value.
        dialogBuilder.setView(dialogRootview);
        dialogBuilder.setCancelable(this.cancelable);
        this.dialog = dialogBuilder.create();
        this.dialog.setCancelable(this.cancelable);
        // The transparent window background leaves only the inflated layout's own background
        // visible. The MATCH_PARENT width set here is replaced by WRAP_CONTENT in show().
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 窗口在显示前不可获取焦点, 显示后在 show() 中清除
        this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The caller's dismiss listener runs first, then system UI is hidden on the activity
        // window when the context is an Activity, otherwise on the dialog's own window.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface);
                }

                boolean isActivity = CloudPlayerDialog.this.context != null && CloudPlayerDialog.this.context instanceof Activity;
                Window window;
                if (isActivity) {
                    window = ((Activity) context).getWindow();
                } else {
                    window = dialog.getWindow();
                }

                Utils.hideSystemUi(window);
            }
        });
    }

    /**
     * 自动点击{@link #confirmButton}确认按钮.
     */
    public void autoClickConfirm() {
        // performClick runs the listener set in createDialog(), so it dismisses and then calls
        // confirmListener. With a custom view no listener is set and only the click itself
        // happens.
        if (this.confirmButton != null) {
            this.confirmButton.performClick();
        }
    }

    /**
     * Logs and returns when show() has never built a dialog.
     */
    public void dismiss() {
        if (this.dialog == null) {
            Log.e(TAG, "dismiss error, dialog is null");
            return;
        }

        this.dialog.dismiss();
    }

    public boolean isShowing() {
        if (this.dialog == null) {
            return false;
        }

        return this.dialog.isShowing();
    }

    /**
     * 显示倒计时.
     *
     * @param count 倒计时数值
     */
    public void setCountdown(int count) {
        if (this.countdownView != null) {
            this.countdownView.setVisibility(View.VISIBLE);
            String ct = count + "";
            this.countdownView.setText(ct);
        }
    }

    public void show() {
        // Every call rebuilds the dialog and overwrites dialog, confirmButton and countdownView,
        // so repeated show() calls create separate windows.
        createDialog();
        if (dialog == null) {
            Log.e(TAG, "createDialog error, dialog is null");
            return;
        }

        // For a finishing Activity the dialog is built but not shown, and isShowing() stays false.
        if (this.context != null && this.context instanceof Activity) {

            if (((Activity) this.context).isFinishing()) {
                return;
            }
        }

        dialog.show();
        // System UI is hidden after show() while the window is still not focusable. The flag is
        // cleared only at the end of this method.
        final Window window = dialog.getWindow();
        Utils.hideSystemUi(window);

        //适配刘海屏
        WindowManager.LayoutParams params = window.getAttributes();
        // Display cutout mode exists only from Android P. The change reaches the window through
        // setAttributes below, and only when params is not null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (params != null) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The window is sized to its content in both directions here, replacing the width set in
        // createDialog().
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static final class Builder {
        public int icon;
        public boolean cancelable;

        public int dialogLayout;
        public Context context;

        public String title;
        public CharSequence content;
        public DialogListener cancelListener, confirmListener;
        public String cancelText, confirmText;

        public View customView;
        public DialogInterface.OnDismissListener dismissListener;

        /**
         * Defaults are not cancelable and the bell icon. All text, listeners, layout and custom
         * view start as null or zero.
         */
        public Builder(Context context) {
            this.icon = R.drawable.unisdk_ic_bell_white;
            this.cancelable = false;
            this.context = context;
        }

        public Builder orientation(int orientation) {
            return this;
        }

        public Builder setDialogLayout(int dialogLayout) {
            this.dialogLayout = dialogLayout;
            return this;
        }

        /**
         * @param title 标题文本, 为空时使用默认标题
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * @param text 取消按钮文本, 与确认按钮文本都不为空时显示两个按钮
         */
        public Builder cancel(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * @param listener 取消事件回调.
         */
        public Builder cancelListener(DialogListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * @param text 确认按钮文本
         */
        public Builder confirm(String text) {
            this.confirmText = text;
            return this;
        }

        /**
         * @param listener 确认事件回调.
         */
        public Builder confirmListener(DialogListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * @param view 自定义View, 替换布局中 parent 容器的内容
         */
        public Builder customView(View view) {
            this.customView = view;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CloudPlayerDialog build() {
            return new CloudPlayerDialog(this);
        }

        /**
         * These static readers exist for the CloudPlayerDialog constructor, which reads each
         * builder value through them.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static CharSequence getContent(Builder builder) {
            return builder.content;
        }

        public static int getIcon(Builder builder) {
            return builder.icon;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static DialogListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        public static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        public static DialogListener getConfirmListener(Builder builder) {
            return builder.confirmListener;
        }

        public static View getCustomView(Builder builder) {
            return builder.customView;
        }

        public static DialogInterface.OnDismissListener getDismissListener(Builder builder) {
            return builder.dismissListener;
        }

        public static int getDialogLayout(Builder builder) {
            return builder.dialogLayout;
        }

    }

    /**
     * Receives the AlertDialog that was clicked. When called from the buttons or the root view,
     * the dialog has already been dismissed.
     */
    public interface DialogListener {
        void onClick(AlertDialog dialog);
    }
}
