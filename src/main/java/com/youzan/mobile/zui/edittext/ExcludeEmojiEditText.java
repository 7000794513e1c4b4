/*
 * EditText that hooks an EmojiExcludeWatcher to itself while it is attached to a window. When
 * android:maxLength is set in XML, it also replaces its input filters with a MixedLengthFilter of
 * that limit.
 */
package com.youzan.mobile.zui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText， 过滤 Emoji
 */
public class ExcludeEmojiEditText extends EditText {

    private final EmojiExcludeWatcher emojiWatcher = new EmojiExcludeWatcher();

    public ExcludeEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyMaxLength(attrs);
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyMaxLength(attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        emojiWatcher.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        emojiWatcher.detach();
    }

    private void applyMaxLength(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        // A value of -1 means the attribute is absent. setFilters replaces the whole filter array,
        // so the only length limit left is the mixed one, which counts non-ASCII chars as 2.
        int maxLength = typedArray.getInt(0, -1);
        if (maxLength > -1) {
            setFilters(new InputFilter[]{new MixedLengthFilter(getContext(), maxLength)});
        }
    }
}
