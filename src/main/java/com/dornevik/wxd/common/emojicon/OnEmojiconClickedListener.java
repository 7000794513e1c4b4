package com.dornevik.wxd.common.emojicon;

public interface OnEmojiconClickedListener {
    void onEmojiconClicked(Emojicon emojicon);
}
