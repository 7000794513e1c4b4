/*
 * Share channel that hands the item to ShareManager.copyShareText and then finishes the activity
 * at once, without waiting for any result.
 */
package com.dornevik.wxd.common.share.channel;

import android.app.Activity;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.send.ShareManager;

public class ShareSaveHandler extends ShareChannel {
    public ShareSaveHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(Activity context, ShareModel2 shareItem) {
        ShareManager.getInstance().copyShareText(context, shareItem);
        context.finish();
    }
}
