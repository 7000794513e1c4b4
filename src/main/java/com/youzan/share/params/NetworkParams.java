package com.youzan.share.params;

import android.app.Activity;

import com.youzan.share.ActionCallback;

/**
 * The activity whose network is checked and what runs when there is none.
 */
public class NetworkParams {
    private final Activity activity;
    private final ActionCallback networkFailedCallback;

    public NetworkParams(Activity activity, ActionCallback networkFailedCallback) {
        this.activity = activity;
        this.networkFailedCallback = networkFailedCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public ActionCallback getNetworkFailedCallback() {
        return networkFailedCallback;
    }
}
