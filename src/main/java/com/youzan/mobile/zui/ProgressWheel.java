package com.youzan.mobile.zui;

import android.content.Context;
import android.util.AttributeSet;

/** The spinning progress wheel; the same widget as the app's common ProgressWheel. */
public class ProgressWheel extends com.dornevik.wxd.common.widget.ProgressWheel {
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
