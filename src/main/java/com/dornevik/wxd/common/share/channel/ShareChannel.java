/*
 * Abstract base for a share channel: a HunterItem built from an id and an order that shares a
 * ShareModel2 from an Activity.
 */
package com.dornevik.wxd.common.share.channel;

import android.app.Activity;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.wxd.common.share.entity.ShareModel2;

public abstract class ShareChannel extends HunterItem {
    public abstract void share(Activity activity, ShareModel2 shareEntity);

    public ShareChannel(int id, int order) {
        super(id, order);
    }

}
