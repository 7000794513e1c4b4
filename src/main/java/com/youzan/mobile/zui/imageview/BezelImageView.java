package com.youzan.mobile.zui.imageview;

import android.content.Context;
import android.util.AttributeSet;

/** The masked image view; the same widget as the app's common BezelImageView. */
public class BezelImageView extends com.dornevik.wxd.common.widget.BezelImageView {
    public BezelImageView(Context context) {
        super(context);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
