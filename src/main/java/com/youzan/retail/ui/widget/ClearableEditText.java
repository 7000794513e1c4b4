/*
 * An EditText that shows a clear icon as its right compound drawable, empties the text when a tap
 * lands on that icon, and can filter emoji input. The constructor reads two boolean attributes,
 * then initIcon picks the icon, adjusts padding and gravity, and installs the focus listener. The
 * text watcher calls updateClearIcon after every edit, and the focus listener calls it after every
 * focus change; it fits the icon to the view height and shows or hides it. The text watcher and
 * the emoji filter are bound when the view is attached to a window and unbound when it is
 * detached.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.youzan.retail.ui.R;

/**
 * <p>
 * 带清除按钮的输入框
 * <br>
 * 如果输入框进行 drawableStart 或者 drawableEnd 等设置，注意观察需求是否有冲突
 */
public final class ClearableEditText extends AppCompatEditText {

    /**
     * Taken from the right drawable set in XML if there is one, otherwise the default close icon.
     */
    private Drawable clearIcon;

    /**
     * Both flags come from XML attributes: emoji filtering defaults to on, and the always-visible
     * icon defaults to off.
     */
    private final boolean excludeEmoji;
    private final EmojiInputWatcher emojiFilter;
    private final boolean alwaysShowIcon;

    public interface ClearListener {
        void onClear();
    }

    private final EditTextBinder textWatcher = new EditTextBinder() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, so the icon appears once text is typed and disappears when the
            // text is deleted.
            updateClearIcon();
        }
    };

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiFilter = new EmojiInputWatcher(context, "");
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_ClearableEditText);
        excludeEmoji = ta.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_exclude_emoji, true);
        alwaysShowIcon = ta.getBoolean(R.styleable.yzwidget_ClearableEditText_yzwidget_always_show_icon, false);
        ta.recycle();

        initIcon();
    }

    private void initIcon() {
        int defaultPadding = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        // If any of the four paddings is zero, all four are replaced: the default on the left and
        // right, and zero on the top and bottom.
        if (getPaddingLeft() == 0 || getPaddingRight() == 0 ||
                getPaddingBottom() == 0 || getPaddingTop() == 0) {
            setPadding(defaultPadding, 0, defaultPadding, 0);
        }

        if (getCompoundDrawablePadding() == 0) {
            setCompoundDrawablePadding(defaultPadding);
        }
        // Index 2 is the right drawable, the slot the clear icon occupies.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.yzwidget_common_icon_close, null);
        }
        if (getGravity() == Gravity.NO_GRAVITY) {
            setGravity(Gravity.CENTER_VERTICAL);
        }

        // 调整图标大小到 4/5 的 res 设置值
        clearIcon.setBounds(0, 0,
                clearIcon.getIntrinsicWidth() * 4 / 5,
                clearIcon.getIntrinsicHeight() * 4 / 5
        );

        // focusListener is assigned by a field initializer, so it is already set when the
        // constructor body reaches this call.
        setOnFocusChangeListener(focusListener);
        updateClearIcon();
    }

    /**
     * Swaps only the right drawable and keeps the other three. setCompoundDrawables uses the
     * drawable's existing bounds, which initIcon and updateClearIcon set.
     */
    public final void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    private final View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        if (!hasFocus) {
            setClearIconVisible(false);
        }
        updateClearIcon();
    };

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                if (getCompoundDrawables()[2] != null) {
                    // The hit area spans the icon's width, just inside the right padding. For
                    // example, with width 300, right padding 10, a 20-wide icon and drawable
                    // padding 10, the total right padding is 40, so x must fall between 270 and
                    // 290.
                    boolean isClickInside = e.getX() > (getWidth() - (getTotalPaddingRight() - getCompoundDrawablePadding())) &&
                            (e.getX() < (getWidth() - getPaddingRight()));
                    if (isClickInside) {
                        //清空文本内容
                        setText(null);
                        if (clearListener != null) {
                            clearListener.onClear();
                        }
                    }
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so normal cursor and focus handling still happen after a
        // clear.
        return super.onTouchEvent(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        textWatcher.bind(this);
        if (excludeEmoji && emojiFilter != null) {
            emojiFilter.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textWatcher.unbind();
        if (emojiFilter != null) {
            emojiFilter.unbind();
        }
    }

    public final void updateClearIcon() {
        // 按照当前的高度缩减 clearIcon 的大小
        int height = getHeight();
        // Once the view has been laid out, an icon at least as tall as the view is resized to a
        // height-by-height square. For example, a 40px icon in a 32px view becomes 32 by 32.
        if (height != 0 && clearIcon.getIntrinsicHeight() >= height) {
            clearIcon.setBounds(0, 0, height, height);
        }
        // && binds tighter than ||, so the icon shows if alwaysShowIcon is set, or if the view has
        // focus and its text is non-empty.
        setClearIconVisible(alwaysShowIcon || hasFocus() && (!TextUtils.isEmpty(getText().toString())));
    }

    private ClearListener clearListener;

    /**
     * The listener runs after a tap on the icon has cleared the text; null turns off the callback.
     */
    public final void setClearTextListener(ClearListener listener) {
        this.clearListener = listener;
    }
}
