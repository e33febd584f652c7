/*
 * An EditText that passes what the user types into it on to AcsInputEx. Growth in the text goes
 * out as text input, and shrinking or replacement goes out as delete key presses followed by any
 * new text. Hardware key downs are forwarded as key presses. Showing the view empties it and
 * raises the soft keyboard, and hiding it lowers the keyboard. lastText and lastLength hold the
 * previous content so onTextChanged can work out what changed, and both are reset on each show.
 */
package com.cylara.acsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylara.acsdk.adapter.AcsInputEx;

/**
 * 虚拟键盘
 */
public class SoftInputView extends EditText implements View.OnKeyListener, TextWatcher {

    /**
     * Length of the text after the last forwarded change; a longer new text is treated as typing
     * and forwarded as text.
     */
    public int lastLength;
    /**
     * Whole text seen at the last callback, used to drop a callback whose text has not changed.
     */
    private String lastText = "";

    public SoftInputView(Context context) {
        super(context);
    }

    public SoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // clearing the box is not a delete on the cloud phone
            lastLength = 0;
            lastText = "";
            this.setText("");
            this.showKeyboard();
        } else {
            this.hideKeyboard();
        }
    }

    public void toggle() {
        // Only GONE counts as hidden, so an INVISIBLE view is made GONE by a toggle.
        setShown(getVisibility() == View.GONE);
    }

    public void setShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void sendText(CharSequence charSequence) {
        AcsInputEx.sendTextInput(charSequence.toString());
    }

    public void sendKey(int keyCode) {
        AcsInputEx.sendKeyDownUp(keyCode);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listeners are added on attach and removed on detach, so a detached view stops
        // forwarding input.
        setOnKeyListener(this);
        addTextChangedListener(this);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
    }

    @Override
    public void onDetachedFromWindow() {
        setOnKeyListener(null);
        this.removeTextChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down action is forwarded, once per press; returning true for every action keeps
        // the key, up included, from being handled by the EditText itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            sendKey(keyCode);
        }
        return true;
    }

    private void showKeyboard() {
        // The cast needs the view's context to be an Activity, or it throws ClassCastException.
        showSoftInput((Activity) getContext(), this);
    }

    private void hideKeyboard() {
        hideSoftInput((Activity) getContext(), this);
    }

    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        // s        计算之前的字符串
        // start    对应字符开始的位置
        // before   被替换的字符串长度，如果是新增的则为0
        // count    新字符串的长度
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s        变化后的字符串
        // start    对应字符开始的位置
        // before   被替换字符串的长度，新增为0，删除为长度差
        // count    新字符串的长度，删除为0
        if (s.toString().equals(lastText)) {
            return; // the same change, heard as the TextView's own callback and as its watcher
        }
        lastText = s.toString();
        // Example: "abc" becomes "abcd" with start 3, before 0, count 1, so "d" is sent. With
        // before greater than zero, only the characters past the replaced span are sent and no
        // delete is sent.
        if (s.length() > lastLength) {
            lastLength = s.length();
            CharSequence subSequence = 0 == before ?
                    s.subSequence(start, start + count) : s.subSequence(start + before, start + count);
            sendText(subSequence);
        } else if (before > 0) {
            lastLength = s.length();
            for (int i = 0; i < before; i++) {
                sendKey(KeyEvent.KEYCODE_DEL);
            }
            if (count > 0) {
                sendText(s.subSequence(start, start + count));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s 变化后的文本
    }

    // INPUT

    public static void sendTap(View view) {
        // The view's position within its parent is used as the touch point of both events.
        float x = view.getX();
        float y = view.getY();
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(
                downTime,
                downTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                0
        ));
        long upTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(
                upTime,
                upTime,
                MotionEvent.ACTION_UP,
                x,
                y,
                0
        ));
    }

    // IME

    public static boolean isKeyboardVisible(View view) {
        Rect info = new Rect();
        int height = view.getHeight();
        view.getWindowVisibleDisplayFrame(info);
        // Example: height 1800 gives 1200, so a visible frame ending at 1000 counts as a shown
        // keyboard.
        return height * 2 / 3 > info.bottom;
    }

    public static boolean isSoftInputShown(Activity activity) {
        return isKeyboardVisible(activity.getWindow().getDecorView());
    }

    public static void showSoftInput(Activity activity, View focusView) {
        // Each step is tried only while the keyboard is still not detected: first a synthetic tap
        // on the view, then the input method manager.
        if (isSoftInputShown(activity)) {
            return;
        }
        sendTap(focusView);
        if (isSoftInputShown(activity)) {
            return;
        }
        InputMethodManager manager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(Activity activity, View focusView) {
        // A null focusView falls back to the current focus; with neither, nothing is hidden.
        if (!isSoftInputShown(activity)) {
            return;
        }
        if (null == focusView) {
            focusView = activity.getCurrentFocus();
        }
        if (null != focusView) {
            InputMethodManager manager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), 0);
        }
    }

}
