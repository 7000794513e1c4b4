package com.dornevik.wxd.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.adapter.LayoutItemAdapter;
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.coreentity.Conversation;
import com.dornevik.wxd.common.coreentity.MultiCardItem;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ViewHolder;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.common.widget.emoji.EmojiconTextView;
import com.dornevik.wxd.message.R;

import java.util.Date;
import java.util.List;

/**
 * Desc:对话adapter
 */


public class ConversationAdapter extends LayoutItemAdapter<Conversation> {
    @Override
    public int getLayoutId() {
        return R.layout.item_trends;
    }

    @Override
    public void convert(Context context, ViewHolder vh, int index, Conversation item) {
        BezelImageView img_trends_avatar = (BezelImageView) vh.getImageView(R.id.img_trends_avatar);
        int wh = DensityUtils.dp2px(context, 45);
        // Avatars are loaded at 45dp, with the empty-goods image shown until the load completes
        // and if it fails.
        ImageLoader.getInstance().createRequest(context).load(item.avatar).
                size(wh, wh).placeholder(R.drawable.goods_empty).into(img_trends_avatar).start();

        TextView msg_count = vh.getTextView(R.id.textview_msg_count);
        // The unread badge only shows for a positive count; zero or negative hides it.
        if (item.unread > 0) {
            msg_count.setVisibility(View.VISIBLE);
            msg_count.setText(String.valueOf(item.unread));
        } else {
            msg_count.setVisibility(View.GONE);
        }

        long updateTime = item.updateTime;
        // updateTime is taken as epoch milliseconds, as the Date constructor expects.
        Date d = new Date(updateTime);
        String date = DateUtils.format(d);
        vh.getTextView(R.id.textview_trends_time).setText(date);
        vh.getTextView(R.id.textview_enterprise_name).setText(item.nickname);
        EmojiconTextView text = (EmojiconTextView) vh.getTextView(R.id.textview_trends_msg);

        // Multicard content is JSON with a "news" array; only the first entry's title is shown.
        // This assumes the array holds at least one item.
        if ("multicard".equals(item.msgType)) {
            String content = item.content;
            JsonObject jsonObject = JsonUtil.parseJsonObject(content);
            String newsObj = jsonObject.get("news").getAsJsonArray().toString();
            List<MultiCardItem> newsBean = JsonUtil.fromJsonList(newsObj, MultiCardItem.class);
            String title = newsBean.get(0).title;
            // An empty title falls back to a generic label for the message type.
            if (!StringUtils.isEmpty(title)) {
                text.setText(title);
            } else {
                text.setText(R.string.socket_im_message_type_multicard);
            }
        } else if ("card".equals(item.msgType)) {
            // A single card's content is JSON for one CardItem and is previewed the same way.
            CardItem cardItem = new Gson().fromJson(item.content, CardItem.class);
            String title = cardItem.title;
            if (!StringUtils.isEmpty(title)) {
                text.setText(title);
            } else {
                text.setText(R.string.socket_im_message_type_card);
            }
        } else if ("text".equals(item.msgType)) {
            // Only text messages show their raw content; other known types show a fixed label.
            text.setText(item.content);
        } else if ("scan".equals(item.msgType)) {
            text.setText(R.string.socket_im_message_type_scan);
        } else if ("music".equals(item.msgType)) {
            text.setText(R.string.socket_im_message_type_music);
        } else if ("location".equals(item.msgType)) {
            text.setText(R.string.socket_im_message_type_location);
        } else if ("video".equals(item.msgType)) {
            text.setText(R.string.socket_im_message_type_video);
        } else if ("image".equals(item.msgType)) {
            text.setText(R.string.socket_im_message_type_image);
        } else {
            // Any unrecognised or null message type gets the unknown-type label.
            text.setText(R.string.socket_im_message_type_unknown);
        }
    }
}
