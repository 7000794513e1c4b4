package com.youzan.share.params;

import android.app.Activity;

/**
 * Text to copy to the clipboard and the toast shown after it.
 */
public class ClipboardParams {
    private final Activity activity;
    private final String text;
    private final boolean showToast;
    private final String toastMsg;

    public ClipboardParams(Activity activity, String text, boolean showToast, String toastMsg) {
        this.activity = activity;
        this.text = text;
        this.showToast = showToast;
        this.toastMsg = toastMsg;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getText() {
        return text;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public String getToastMsg() {
        return toastMsg;
    }
}
