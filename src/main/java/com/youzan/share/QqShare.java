package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * One enum instance, so mTencent and the static listener are shared by every QQ share call.
 */
public enum QqShare {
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
     * share to QQ
     *
     * @param activity activity sharing to QQ
     * @param shareType type of share
     * @param title title to sharing
     * @param summary summary to sharing
     * @param targetUrl url of target to sharing
     * @param imageUrlOrPath image url or path in external storage
     */
    void shareToQq(Activity activity,
                   int shareType,
                   String title,
                   String summary,
                   String targetUrl,
                   String imageUrlOrPath,
                   ShareListener listener) {
        // Created lazily from the saved QQ app id when initTencent was not called; an unsaved id
        // is passed on as null.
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
        params.putString("imageUrl",
                imageUrlOrPath);
        params.putInt("cflag", 2);
        // Stored in the static field, replacing the previous one; only the latest share's
        // ShareListener gets results.
        QqShare.listener = new QqListener(listener);
        mTencent.shareToQQ(activity, params, QqShare.listener);
    }

    /**
     * share to QQ channel
     *
     * @param activity activity sharing to QQ
     * @param shareType type of share
     * @param title title to sharing
     * @param summary summary to sharing
     * @param targetUrl url of target to sharing
     * @param imageUrlOrPath image url or path in external storage
     */
    void shareToQqChannel(Activity activity,
                          int shareType,
                          String title,
                          String summary,
                          String targetUrl,
                          String imageUrlOrPath,
                          ShareListener listener) {
        // Builds the same bundle as shareToQq, so a change to one must be made to both.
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
        params.putString("imageUrl",
                imageUrlOrPath);
        params.putInt("cflag", 2);
        QqShare.listener = new QqListener(listener);
        mTencent.shareToQQ(activity, params, QqShare.listener);
    }

    /**
     * share image to QQ
     *
     * @param activity activity of share to QQ
     * @param imagePath local path of image
     * @param qqShareListener qq share listener
     */
    void shareImage(Activity activity, String imagePath, ShareListener qqShareListener) {
        if (mTencent == null) {
            String qqAppId = SharePrefs.getQqAppId(activity);
            createTencent(activity, qqAppId);
        }

        Bundle shareParams = new Bundle();
        shareParams.putString("imageLocalUrl", imagePath);
        // Only the local image path and req_type 5 are sent, with no title, summary or link.
        shareParams.putInt("req_type", 5);
        QqShare.listener = new QqListener(qqShareListener);
        mTencent.shareToQQ(activity, shareParams, QqShare.listener);
    }

    /**
     * create a tencent instance
     *
     * @param context context to create tencent
     * @param qqAppId app id for QQ share
     */
    private void createTencent(Context context, String qqAppId) {
        // Replaces any existing instance, so a later initTencent with another id applies to all
        // later shares.
        mTencent = com.tencent.tauth.Tencent.createInstance(qqAppId, context);
    }

    /**
     * QQ listener
     *
     */
    private class QqListener implements com.tencent.tauth.IUiListener {
        /**
         * Must be non-null: every SDK result is forwarded to it without a check.
         */
        private ShareListener callback;

        public QqListener(ShareListener callback) {
            this.callback = callback;
        }

        /**
         * SDK results are forwarded as they are: completion, cancel and error.
         */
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
     * Static and public, so the current listener stays referenced after the share method returns;
     * the next share overwrites it.
     */
    public static QqListener listener;
}
