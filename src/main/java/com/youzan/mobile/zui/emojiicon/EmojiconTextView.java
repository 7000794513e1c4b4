/*
 * TextView that passes every text it is given through EmojiconSpanner.addEmojis before display.
 * The emoji size comes from the emojiconSize attribute, or from the text size when there are no
 * attributes or the attribute is missing. setText copies the text into a SpannableStringBuilder
 * and works on that copy, so the caller's CharSequence is not modified.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

/**
 * TextView to display Emojicon
 */
public class EmojiconTextView extends TextView {
    private int mEmojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs == null) {
            mEmojiconSize = (int) getTextSize();
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            typedArray.recycle();
        }


        // The superclass constructor already called setText while mEmojiconSize was still 0.
        // Setting the text again reruns addEmojis with the real size.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            // A null becomes an empty string so SpannableStringBuilder gets a valid source.
            text = "";
        }
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        EmojiconSpanner.addEmojis(getContext(), spannableText, mEmojiconSize);
        super.setText(spannableText, type);
    }

    public void setEmojiconSize(int pixels) {
        // Only later setText calls use the new size.
        mEmojiconSize = pixels;
    }
}
