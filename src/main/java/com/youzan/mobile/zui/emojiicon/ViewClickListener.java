/*
 * Callback that receives the View the user clicked.
 */
package com.youzan.mobile.zui.emojiicon;

import android.view.View;

public interface ViewClickListener {

    void onViewClick(View view);
}
