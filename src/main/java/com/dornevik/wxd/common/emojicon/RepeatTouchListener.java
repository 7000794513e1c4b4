/*
 * Turns a press into repeated clicks. The click listener runs on touch down, again after
 * initialDelay ms, then every repeatInterval ms until up, cancel or an outside touch. Repeats are
 * posted on a Handler bound to the constructing thread's Looper, and each is tagged with the
 * pressed view as its token so that release can remove them.
 */
package com.dornevik.wxd.common.emojicon;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    private int initialDelay;
    private final int repeatInterval;
    private final View.OnClickListener clickListener;

    private View pressedView;
    private Handler handler = new Handler();

    public RepeatTouchListener(int initialDelay, int repeatInterval, View.OnClickListener clickListener) {
        if (clickListener == null) {
            throw new IllegalArgumentException("null runnable");
        }

        if (initialDelay < 0 || repeatInterval < 0) {
            throw new IllegalArgumentException("negative interval");
        }

        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                // Clearing any pending repeat first keeps a second down event from leaving two
                // repeat chains running.
                handler.removeCallbacks(repeatRunnable);
                handler.postAtTime(repeatRunnable, pressedView, SystemClock.uptimeMillis() + initialDelay);
                clickListener.onClick(v);
                // Returning true claims the gesture, so the later up or cancel event reaches this
                // listener.
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // If no down event came first, pressedView is null, and a null token removes every
                // pending callback on this handler.
                handler.removeCallbacksAndMessages(pressedView);
                pressedView = null;
                return true;

            default:
                break;
        }

        return false;
    }

    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                handler.removeCallbacksAndMessages(pressedView);
                // The runnable reposts itself before clicking to keep the chain going; with delays
                // of 600 and 50, clicks land at 0, 600, 650, 700 ms and so on.
                handler.postAtTime(this, pressedView, SystemClock.uptimeMillis() + repeatInterval);
                clickListener.onClick(pressedView);
            }
        }
    };
}
