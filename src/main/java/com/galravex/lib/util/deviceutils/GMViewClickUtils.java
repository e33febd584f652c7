/*
 * Enables or disables a Button depending on whether one or two EditText fields hold text, and
 * swaps its background between two drawables looked up by name through ProxyUtils. Each method
 * resolves both drawables once, then registers TextWatchers whose onTextChanged reads the field's
 * current length and updates the button. The two-field method keeps both lengths in static fields
 * shared by its two watchers, so each watcher can check the other field's latest length. Because
 * these fields are static, every registration writes the same values.
 */
package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.galravex.lib.util.ProxyUtils;

/**
 * @description: 是否可点击
 */
public class GMViewClickUtils {

    /**
     * Written only by the isOnClick1 watcher, holding the length of its field after the latest
     * change.
     */
    public static int singleInputLength;
    /**
     * Shared by both isOnClick2 watchers: each watcher updates its own length and reads the other
     * one.
     */
    public static int firstInputLength;
    public static int secondInputLength;

    /**
     * The button's enabled flag and background follow whether the single field is non-empty.
     */
    public static void isOnClick1(Context context, final EditText mTextContainerInputText, final Button next) {
        Drawable drawable1 = null;
        Drawable drawable2 = null;

        // The resource names are resolved to ids at runtime; "xqhy_bg_noclick" serves as the
        // disabled background and "xqhy_bg_btn" as the enabled one.
        drawable1 = ContextCompat.getDrawable(context, ProxyUtils.getDrawable(context, "xqhy_bg_noclick"));
        drawable2 = ContextCompat.getDrawable(context, ProxyUtils.getDrawable(context, "xqhy_bg_btn"));

        final Drawable finalDrawable = drawable2;
        final Drawable finalDrawable1 = drawable1;
        mTextContainerInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field's full text rather than the changed range, so typing "a" into an
                // empty field gives 1 and enables the button, and deleting it gives 0 and disables
                // it.
                singleInputLength = mTextContainerInputText.getText().toString().length();

                if (singleInputLength != 0) {
                    //设置可以点击
                    next.setBackground(finalDrawable);
                    next.setEnabled(true);
                } else {
                    //设置不可点击
                    next.setBackground(finalDrawable1);
                    next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public static void isOnClick2(Context context,final EditText mTextContainerInputText, final EditText mTextContainerInputText2, final Button next) {
        Drawable drawable1 = null;
        Drawable drawable = null;
        Drawable drawable2 = ContextCompat.getDrawable(context, ProxyUtils.getDrawable(context, "xqhy_bg_noclick"));
        Drawable drawable21 = ContextCompat.getDrawable(context, ProxyUtils.getDrawable(context, "xqhy_bg_btn"));
        drawable1 = drawable2;
        drawable = drawable21;

        final Drawable finalDrawable = drawable;
        final Drawable finalDrawable1 = drawable1;
        // Seeded before the watchers are attached, so that text already present in one field
        // counts when the other field is first edited.
        firstInputLength = mTextContainerInputText.getText().toString().length();
        secondInputLength = mTextContainerInputText2.getText().toString().length();
        mTextContainerInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                firstInputLength = mTextContainerInputText.getText().toString().length();

                // Both fields must be non-empty. For example, a first length of 3 with a second
                // length of 0 disables the button.
                if (firstInputLength != 0 && secondInputLength != 0) {
                    //设置可以点击
                    next.setBackground(finalDrawable);
                    next.setEnabled(true);
                } else {
                    //设置不可点击
                    next.setBackground(finalDrawable1);
                    next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mTextContainerInputText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the first watcher, so an edit to either field re-evaluates both lengths.
                secondInputLength = mTextContainerInputText2.getText().toString().length();

                if (firstInputLength != 0 && secondInputLength != 0) {
                    //设置可以点击
                    next.setBackground(finalDrawable);
                    next.setEnabled(true);
                } else {
                    //设置不可点击
                    next.setBackground(finalDrawable1);
                    next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
}
