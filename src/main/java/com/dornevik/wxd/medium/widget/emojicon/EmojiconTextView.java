/*
 * A TextView that passes every text it is given through EmojiconHandler, at a size read from the
 * Emojicon styleable that falls back to the text size.
 */
package com.dornevik.wxd.medium.widget.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, com.dornevik.wxd.ResourceIds.Styleable.Emojicon);
            emojiconSize = (int) a.getDimension(0, getTextSize());
            a.recycle();
        }
        // Setting the text again sends it back through the setText override, now with the size
        // just loaded.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes an empty builder, so the handler always gets a non-null Spannable to
        // work on.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        EmojiconHandler.addEmojicons(getContext(), builder, emojiconSize);
        super.setText(builder, type);
    }

    /**
     * Set the size of emojicon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        // The new size applies only at the next setText call; text already shown is not redone.
        emojiconSize = pixels;
    }

}
