package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that counts up from the number it shows to a target number.
 */
public class AutoNumberTextView extends AppCompatTextView {

    private static final int STEPS = 30;
    private static final long STEP_MILLIS = 30L;

    public AutoNumberTextView(Context context) {
        super(context);
    }

    public AutoNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Counts from the current number to target in steps posted on handler; a target that is not
     * a number is shown at once.
     */
    public void animateTo(final String target, final Handler handler) {
        final long end;
        long start;
        try {
            end = Long.parseLong(target);
        } catch (NumberFormatException e) {
            setText(target);
            return;
        }
        try {
            start = Long.parseLong(getText().toString());
        } catch (NumberFormatException e) {
            start = 0;
        }
        final long from = start;
        for (int i = 1; i <= STEPS; i++) {
            final int step = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long value = step == STEPS ? end : from + (end - from) * step / STEPS;
                    setText(String.valueOf(value));
                }
            }, STEP_MILLIS * i);
        }
    }
}
