/*
 * Share channel that passes the item to ShareManager.shareToCustomerService and leaves the
 * activity open.
 */
package com.dornevik.wxd.common.share.channel;

import android.app.Activity;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.send.ShareManager;

public class ShareWechatHandler extends ShareChannel {

    public ShareWechatHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(Activity context, ShareModel2 shareItem) {
        ShareManager.getInstance().shareToCustomerService(context, shareItem);
    }

}
