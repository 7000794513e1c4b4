/*
 * Reports the notice text as focused whenever it is limited to one line, so a MARQUEE ellipsize
 * scrolls without the view holding real focus; with any other line limit, focus is reported
 * normally.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class NoticeBarTextView extends TextView {

    public NoticeBarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoticeBarTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public NoticeBarTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean isFocused() {
        return this.getMaxLines() != 1 ? super.isFocused() : true;
    }
}
