/*
 * Callback fired with the Emojicon the user picked.
 */
package com.youzan.mobile.zui.emojiicon;

import com.youzan.mobile.zui.emojiicon.emoji.Emojicon;

public interface EmojiconClickListener {

    void onEmojiconClick(Emojicon emojicon);
}
