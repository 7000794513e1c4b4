/*
 * Shares an item as a web page to a WeChat session through ShareManager, showing a spinner while
 * the share is prepared. No completion callback is passed here. Instead the activity, item and
 * tracking tag are stored, so a later reshare call can report the share. The activity is never
 * finished by this class.
 */
package com.dornevik.wxd.common.share.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.share.send.ShareManager;
import com.youzan.share.ShareProgressListener;

public class ShareWechatFriendHandler extends ShareChannel {

    private ProgressDialog progressDialog;
    private Context context;
    private ShareModel2 shareItem;
    private String trackingTag;

    public ShareWechatFriendHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(final Activity context, ShareModel2 shareItem) {
        // Stored before the null check, so a null item replaces any earlier item and turns reshare
        // into a no-op.
        this.context = context;
        this.shareItem = shareItem;
        if (shareItem == null) {
            return;
        }
        // Goods shares add the mtd segment to the wxd_frd tag; other types use it bare.
        trackingTag = ShareTypeUtil.isGoodsShare(shareItem.shareType) ? "wxd_frd&mtd=sh_frd_wxd" : "wxd_frd";
        String url = ShareManager.getInstance().buildShareUrl(shareItem.detailUrl,
                shareItem.shareType, trackingTag);

        ShareManager.getInstance().shareWebPageToWxSession(context, shareItem.title, url, shareItem.text, shareItem.picUrl, new ShareProgressListener() {
            @Override
            public void onStart() {
                progressDialog = ProgressDialog.show(context, "", "");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFinish() {
                // The null check covers an onFinish that arrives without a prior onStart.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Reports the last stored item with its tag; does nothing if share was never called or last
     * received null.
     */
    public void reshare() {
        if (shareItem != null) {
            ShareManager.getInstance().reportShare(context, shareItem.shareType, trackingTag);
        }
    }

}
