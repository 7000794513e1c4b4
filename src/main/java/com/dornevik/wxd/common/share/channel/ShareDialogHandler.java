/*
 * Share channel that opens a QrcodeShareDialog for the item on the given activity and leaves the
 * activity open.
 */
package com.dornevik.wxd.common.share.channel;

import android.app.Activity;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.QrcodeShareDialog;

public class ShareDialogHandler extends ShareChannel {

    public ShareDialogHandler(int nameResId, int iconResId) {
        super(nameResId, iconResId);
    }

    @Override
    public void share(final Activity context, final ShareModel2 shareItem) {
        new QrcodeShareDialog(context, shareItem).show();
    }

}
