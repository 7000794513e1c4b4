package com.dornevik.wxd.common.share.channel;

import android.app.Activity;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.send.ShareManager;

/**
 * All QR logic lives in ShareManager; the activity is not finished here.
 */
public class ShareQqHandler extends ShareChannel {

    public ShareQqHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(Activity context, ShareModel2 shareItem) {
        ShareManager.getInstance().shareToQq(context, shareItem);
    }

}
