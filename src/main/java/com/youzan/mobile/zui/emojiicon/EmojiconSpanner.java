package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.text.Spannable;

/**
 * Puts an image span on each emoji of the text that has a picture among the app's drawables
 * (named emoji_ and the code point in hex, e.g. emoji_1f604); other emoji stay text.
 */
final class EmojiconSpanner {
    private EmojiconSpanner() {
    }

    static void addEmojis(Context context, Spannable text, int emojiSize) {
        if (text == null) {
            return;
        }
        int length = text.length();
        int index = 0;
        while (index < length) {
            int codePoint = Character.codePointAt(text, index);
            int charCount = Character.charCount(codePoint);
            if (codePoint > 0xff) {
                int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
                        "drawable", context.getPackageName());
                if (resId != 0) {
                    text.setSpan(new EmojiconSpan(context, resId, emojiSize), index, index + charCount,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            index += charCount;
        }
    }
}
