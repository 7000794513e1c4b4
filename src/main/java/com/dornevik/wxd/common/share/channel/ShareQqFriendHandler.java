/*
 * Shares an item to QQ friends through ShareManager. It picks a tracking tag by share type and
 * builds the tagged share URL. It then sends either a local web page for share_app, or a remote
 * web page with a progress dialog shown while it loads. On completion the share is reported with
 * the same tag, and completion, error and cancel each finish the hosting activity.
 */
package com.dornevik.wxd.common.share.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.share.send.ShareManager;
import com.tencent.tauth.UiError;
import com.youzan.share.ShareListener;
import com.youzan.share.ShareProgressListener;

public class ShareQqFriendHandler extends ShareChannel {

    private ProgressDialog progressDialog;
    /**
     * Set on every share call and read later by the completion listener, so a second share made
     * before the first completes is reported with the newer tag.
     */
    private String trackingTag;

    public ShareQqFriendHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(final Activity context, final ShareModel2 shareItem) {
        if (shareItem == null) {
            return;
        }
        // Goods shares get an extra mtd segment added to the tag; every other type uses the bare
        // tag.
        trackingTag = ShareTypeUtil.isGoodsShare(shareItem.shareType) ? "wxd_qfrd&mtd=sh_qfrd_wxd" : "wxd_qfrd";
        String url = ShareManager.getInstance().buildShareUrl(shareItem.detailUrl,
                shareItem.shareType, trackingTag);
        ShareListener shareListener = new ShareListener() {
            @Override
            public void onComplete(Object arg) {
                ShareManager.getInstance().reportShare(context, shareItem.shareType, trackingTag);
                context.finish();
            }

            @Override
            public void onError(UiError arg) {
                context.finish();
            }

            @Override
            public void onCancel() {
                context.finish();
            }
        };

        // shareType must be non-null here, because equals is called on it.
        if (shareItem.shareType.equals("share_app")) {
            ShareManager.getInstance().shareLocalWebPageToQQ(context, shareItem.title, url, shareItem.text, shareItem.picUrl, shareListener);
        } else {
            ShareManager.getInstance().shareWebPageToQQ(context, shareItem.title, url, shareItem.text, shareItem.picUrl, new ShareProgressListener() {
                @Override
                public void onStart() {
                    // With an empty title and message, the dialog shows only a spinner.
                    progressDialog = ProgressDialog.show(context, "", "");
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onFinish() {
                    // isDestroyed needs API 17, hence the TargetApi note; the dismiss is skipped
                    // once the activity is destroyed.
                    if (!context.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }

            }, shareListener);
        }
    }

}
