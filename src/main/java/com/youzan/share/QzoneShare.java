package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Kept apart from QqShare with its own mTencent and listener, so initialising one does not
 * initialise the other.
 */
public enum QzoneShare {
    INSTANCE;

    private com.tencent.tauth.Tencent mTencent;

    /**
     * init tencent instance
     *
     * @param context tencent context
     * @param qqAppId app id for QQ share
     */
    void initTencent(Context context, String qqAppId) {
        createTencent(context, qqAppId);
    }

    /**
     * share to Qzone
     *
     * @param activity activity sharing to Qzone
     * @param shareType type of share
     * @param title title to sharing
     * @param summary summary to sharing
     * @param targetUrl url of target to sharing
     * @param imageUrlOrPathList list of image url or path in external storage
     */
    void shareToQzone(Activity activity,
                      int shareType,
                      String title,
                      String summary,
                      String targetUrl,
                      ArrayList<String> imageUrlOrPathList,
                      ShareListener listener) {
        // Created lazily from the saved QQ app id when initTencent was not called; an unsaved id
        // is passed as null.
        if (mTencent == null) {
            String qqAppId = SharePrefs.getQqAppId(activity);
            createTencent(activity, qqAppId);
        }

        Bundle params = new Bundle();
        params.putInt("req_type",
                shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl",
                targetUrl);
        // Images go as a string list under imageUrl, unlike the single string in QqShare; no cflag
        // is set here.
        params.putStringArrayList("imageUrl", imageUrlOrPathList);
        // Replaces the static listener, so only the latest share's ShareListener gets results.
        QzoneShare.listener = new QzoneListener(listener);
                mTencent.shareToQzone(activity, params, QzoneShare.listener);
    }

    /**
     * share to Qzone
     *
     * @param activity activity sharing to Qzone
     * @param shareType type of share
     * @param title title to sharing
     * @param summary summary to sharing
     * @param targetUrl url of target to sharing
     * @param imageUrlOrPathList list of image url or path in external storage
     */
    void shareToQzoneChannel(Activity activity,
                             int shareType,
                             String title,
                             String summary,
                             String targetUrl,
                             ArrayList<String> imageUrlOrPathList,
                             ShareListener listener) {
        // Same bundle as shareToQzone, so a change to one must be made to both.
        if (mTencent == null) {
            String qqAppId = SharePrefs.getQqAppId(activity);
            createTencent(activity, qqAppId);
        }

        Bundle params = new Bundle();
        params.putInt("req_type",
                shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl",
                targetUrl);
        params.putStringArrayList("imageUrl", imageUrlOrPathList);
        QzoneShare.listener = new QzoneListener(listener);
        mTencent.shareToQzone(activity, params, QzoneShare.listener);
    }

    /**
     * create a tencent instance
     *
     * @param context context to create tencent
     * @param qqAppId app id for QQ share
     */
    private void createTencent(Context context, String qqAppId) {
        // Replaces any existing instance for all later Qzone shares.
        mTencent = com.tencent.tauth.Tencent.createInstance(qqAppId, context);
    }

    /**
     * Qzone listener
     *
     */
    private class QzoneListener implements com.tencent.tauth.IUiListener {
        /**
         * Must be non-null: every SDK result is forwarded to it without a check.
         */
        private ShareListener callback;

        public QzoneListener(ShareListener callback) {
            this.callback = callback;
        }

        @Override
        public void onComplete(Object o) {
            callback.onComplete(o);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }

        @Override
        public void onError(com.tencent.tauth.UiError qqUiError) {
            callback.onError(qqUiError);
        }
    }

    /**
     * Static and public, so the current listener stays referenced after the share call; each new
     * share overwrites it.
     */
    public static QzoneListener listener;
}
