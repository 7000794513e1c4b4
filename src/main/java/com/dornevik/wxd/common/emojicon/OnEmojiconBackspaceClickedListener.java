package com.dornevik.wxd.common.emojicon;

import android.view.View;

public interface OnEmojiconBackspaceClickedListener {
    void onEmojiconBackspaceClicked(View v);
}
