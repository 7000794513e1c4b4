package com.dornevik.wxd.account;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dornevik.wxd.AppTestBase;


import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: a finger tap that reaches touch listeners, the words a dialog shows. */
abstract class AccountScreens extends AppTestBase {

    /** A tap as the finger gives it (down, then up): the login and SMS buttons act on touch, not on click. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** All the words the latest dialog shows. */
    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The server outlives a test (one per class): calls before this test are not this test's. */
    private int callsBefore;

    @Before
    public void markCalls() {
        synchronized (server.calls) {
            callsBefore = server.calls.size();
        }
    }

    /** Whether this test's screens called the API (by name or path). */
    boolean called(String name) {
        synchronized (server.calls) {
            return server.calls.subList(callsBefore, server.calls.size()).contains(name);
        }
    }
}
