/*
 * Shares an item to QQ Zone through ShareManager, in the same way as the QQ friend channel but
 * with its own tag. share_app items go out as a local web page and the rest as a remote web page
 * with a loading spinner. A completed share is reported with the tag, and completion, error and
 * cancel all finish the activity.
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

public class ShareQzoneHandler extends ShareChannel {

    private ProgressDialog progressDialog;
    /**
     * Holds the tag from the latest share call; the completion listener reads this field rather
     * than a local copy.
     */
    private String trackingTag;

    public ShareQzoneHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(final Activity context, final ShareModel2 shareItem) {
        if (shareItem == null) {
            return;
        }
        // Goods shares add the mtd segment to the wxd_qz tag; other types keep the bare tag.
        trackingTag = ShareTypeUtil.isGoodsShare(shareItem.shareType) ? "wxd_qz&mtd=sh_qz_wxd" : "wxd_qz";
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

        // A null shareType would throw on this equals call.
        if (shareItem.shareType.equals("share_app")) {
            ShareManager.getInstance().shareLocalWebPageToQzone(context, shareItem.title, url, shareItem.text, shareItem.picUrl, shareListener);
        } else {
            ShareManager.getInstance().shareWebPageToQzone(context, shareItem.title, url, shareItem.text, shareItem.picUrl, new ShareProgressListener() {
                @Override
                public void onStart() {
                    // Empty strings leave the dialog as a bare spinner.
                    progressDialog = ProgressDialog.show(context, "", "");
                }

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                public void onFinish() {
                    // Skips the dismiss once the activity is destroyed; isDestroyed needs API 17.
                    if (!context.isDestroyed()) {
                        progressDialog.dismiss();
                    }
                }
            }, shareListener);
        }
    }

}
