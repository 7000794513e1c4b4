/*
 * Callback interface that receives the Emojicon the user picked.
 */
package com.dornevik.wxd.common.emojicon;

public interface EmojiClickListener {

    void onEmojiSelected(Emojicon emojicon);
}
