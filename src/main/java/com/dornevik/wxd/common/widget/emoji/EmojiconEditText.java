package com.dornevik.wxd.common.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that shows the emoji codes it holds as emoji images (see {@link EmojiParser}).
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (getText() != null) {
            EmojiParser.addEmojiSpans(getContext(), getText(), (int) getTextSize());
        }
    }
}
