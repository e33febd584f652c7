/*
 * An EditText whose right compound drawable works as a clear button: it shows only while there is
 * text (and, after a focus change, only while focused), and an up-touch over it empties the field.
 * The constructor ends in initDrawables, which snapshots the four compound drawables, keeps the
 * right one as the icon, hides it and installs this view as its own focus listener. Text callbacks
 * are forwarded to an optional OnTextChangeListener.
 */
package com.sq.sdk.cloudgame.ui.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 含有清除图标，可监听文本变化的EditText
 */
public class RightIconEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * The clear icon; while it is null, setCleanIconVisible does nothing and touches never clear
     * the text.
     */
    public Drawable rightDrawable;

    public RightIconEditText(Context context) {
        this(context,null);
    }

    public RightIconEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RightIconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * Read once in initDrawables as left, top, right, bottom; the left, top and bottom entries are
     * reused each time the right slot is toggled.
     */
    public Drawable[] compoundDrawables;

    /**
     * The drawables must be captured before the icon is hidden, otherwise the right slot would
     * already be empty. Setting another focus listener from outside stops the focus-based hiding.
     */
    public final void initDrawables() {
        compoundDrawables = this.getCompoundDrawables();
        rightDrawable = compoundDrawables[2];
        setCleanIconVisible(false);
        setOnFocusChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
        if (textChangeListener != null) {
            textChangeListener.beforeTextChanged(text, i, i1, i2);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setCleanIconVisible(getText().length() > 0);
        } else {
            setCleanIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int i, int i1, int i2) {
        setCleanIconVisible(text.toString().length() > 0);
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(text, i, i1, i2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && rightDrawable != null) {
            // 点击落在右侧图标区域时清空文本
            boolean touchable = getWidth() - getCompoundPaddingRight() < event.getX() && getWidth() - getPaddingRight() > event.getX();
            // Example: width 300, paddingRight 10, a 24px icon and drawablePadding 6 give
            // compoundPaddingRight 40, so an x between 260 and 290 clears the text.
            if (touchable) {
                setText("");
                setCleanIconVisible(false);
                // Consuming the up event keeps it from the default EditText handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCleanIconVisible(boolean visible) {
        // Also covers calls made before initDrawables has set the fields, so compoundDrawables is
        // not read while it is still null.
        if (rightDrawable == null){
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], visible ? rightDrawable : null, compoundDrawables[3]);
    }

    public void setCompoundRightDrawable(Drawable drawable) {
        this.rightDrawable = drawable;
        // Here visibility depends only on whether there is text, not on focus.
        setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0],
                compoundDrawables[1],
                getText().length() > 0 ? rightDrawable : null,
                compoundDrawables[3]);
    }

    public OnTextChangeListener textChangeListener;

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence text, int i, int i1, int i2);

        void onTextChanged(CharSequence text, int i, int i1, int i2);

        void afterTextChanged(Editable editable);
    }
}
