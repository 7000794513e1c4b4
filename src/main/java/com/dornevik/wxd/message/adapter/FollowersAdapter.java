/*
 * Binds follower rows inflated from item_follow, each showing the follower's name and loading
 * their thumbnail into the avatar image view.
 */
package com.dornevik.wxd.message.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dornevik.wxd.common.adapter.LayoutItemAdapter;
import com.dornevik.wxd.common.business.entity.FollowersItem;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ViewHolder;
import com.dornevik.wxd.message.R;

/**
 * Desc:粉丝列表
 */


public class FollowersAdapter extends LayoutItemAdapter<FollowersItem> {
    @Override
    public int getLayoutId() {
        return R.layout.item_follow;
    }

    @Override
    public void convert(Context context, ViewHolder vh, int index, FollowersItem item) {
        vh.getTextView(R.id.textview_follow_name).setText(item.name);
        ImageView imageView = vh.getImageView(R.id.img_follow_avatar);
        // The avatar is requested at 45dp converted to pixels on both sides, e.g. a 90px square at
        // density 2, with goods_empty shown until it loads.
        int wh = DensityUtils.dp2px(context, 45);
        ImageLoader.getInstance().createRequest(context).load(item.thumbLogo).
                size(wh, wh).placeholder(R.drawable.goods_empty).into(imageView).start();
    }
}
