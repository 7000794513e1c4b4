package com.youzan.share.params;

import android.app.Activity;

/**
 * Text of an SMS to send.
 */
public class SmsParams {
    private final Activity activity;
    private final String content;

    public SmsParams(Activity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getContent() {
        return content;
    }
}
