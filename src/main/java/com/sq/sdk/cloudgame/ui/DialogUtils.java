/*
 * Static helpers that build and immediately show the SDK's dialogs and popup menus, plus a picker
 * that returns the Chinese or English text from a two-entry array based on the device's default
 * locale. Each show method creates its UI, wires the caller's listener and displays it. Only
 * showOkDialog returns the dialog, so only that one can be dismissed or inspected later by the
 * caller.
 */
package com.sq.sdk.cloudgame.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupMenu;

import com.sq.sdk.cloudgame.handler.HotFixHandler;
import com.galravex.cloudphone.R;

import java.util.Locale;

public final class DialogUtils {

    /**
     * @param customizeStrings 按照中文、英文的顺序为查找进行赋值, 仅两项,分别为中文、英文. index0(中), index1(英)
     */
    public static String getDialogCustomizeDefineText(String[] customizeStrings) {
        if (customizeStrings == null) {
            return null;
        }

        if (customizeStrings.length != 2) {
            // 非中英的支持
            return null;
        }

        String customizeString;
        //适配界面语言
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {// 获取中文字符串
            customizeString = customizeStrings[0];
        } else { // 其他语言获取英文字符串
            customizeString = customizeStrings[1];
        }

        return customizeString;
    }

    /**
     * Builds a one-button dialog whose button label comes from HotFixHandler. The listener is
     * attached to that confirm button.
     */
    public static CloudPlayerDialog showOkDialog(Context context, String content, CloudPlayerDialog.DialogListener listener) {
        CloudPlayerDialog dialog = new CloudPlayerDialog.Builder(context)
                .content(content)
                .confirm(HotFixHandler.getString(R.string.unisdk_dialog_cloudplay_ok))
                .confirmListener(listener)
                .build();
        dialog.show();
        return dialog;
    }

    public static void showPopupMenu(final Context context, final View anchor, int menuId, int selectedIndex, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu menu = new PopupMenu(context, anchor);
        menu.getMenuInflater().inflate(menuId, menu.getMenu());
        // selectedIndex is a position in the inflated menu, so it must fall within the menu's item
        // count.
        menu.getMenu().getItem(selectedIndex).setChecked(true);
        menu.show();
        menu.setOnMenuItemClickListener(listener);
    }

    public static void showSelectedDialog(Context context, int layoutId, int selectedIndex, SingleChoiceDialog.OnSelectListener listener) {
        SingleChoiceDialog dialog = new SingleChoiceDialog(context, layoutId, listener);
        dialog.radioGroup.check(selectedIndex);
        dialog.dialog.show();
    }

    public static void showSimpleChooseDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Item 0 starts out checked. The listener is called on each tap with the tapped position.
        builder.setSingleChoiceItems(items, 0, listener);
        builder.show();
    }

}
