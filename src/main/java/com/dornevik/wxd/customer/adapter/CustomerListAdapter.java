/*
 * Binds customer rows for the item_customer layout: display name, formatted total spend, a
 * highlighted count of orders waiting to ship, a divider, and an avatar. updateItem finds the
 * stored entry equal to an edited customer, copies its remark and trade_to_send into that entry,
 * and refreshes the list. The avatar falls back from an image URL, to two-character text initials
 * from the default name, to an empty-user drawable.
 */
package com.dornevik.wxd.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.adapter.LayoutItemAdapter;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ViewHolder;
import com.dornevik.wxd.common.utils.SpanUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.customer.R;
import com.squareup.picasso.Picasso;

/**
 * 客户管理列表页面Adapter.
 */
public class CustomerListAdapter extends LayoutItemAdapter<CustomerItem> {

    /**
     * 更新单个客户信息
     *
     * @param customerItem 更新后的单个客户item
     */
    public void updateItem(CustomerItem customerItem) {
        // Ignores null input. Only the first entry that equals the argument is updated, and the
        // list is refreshed even when none matches.
        if (items == null || customerItem == null) {
            return;
        }
        for (CustomerItem item : items) {
            if (item.equals(customerItem)) {
                item.remark = customerItem.remark;
                item.trade_to_send = customerItem.trade_to_send;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_customer;
    }

    @Override
    public void convert(Context context, ViewHolder holder, int position, CustomerItem item) {

        // 客户名称
        TextView nameTextView = holder.getTextView(R.id.textview_customer_name);
        // The name and the initials below both come from getDefaultName.
        nameTextView.setText(item.getDefaultName());

        // 客户总消费
        String totalAmountText = context.getResources().getString(R.string
                .format_customer_management_item_total_cost, item.total_amount);
        TextView totalCostTextView = holder.getTextView(R.id.textview_customer_total_cost);
        totalCostTextView.setText(totalAmountText);

        // 订单待发货数量
        int toSend = item.trade_to_send;
        TextView waitSendTextView = holder.getTextView(R.id.textview_customer_wait_send);
        // Zero or negative counts hide the line with INVISIBLE, which keeps its space. For a count
        // of 3, "3" is formatted into the template and passed to SpanUtils.highlight along with
        // the colour.
        if (toSend > 0) {
            waitSendTextView.setVisibility(View.VISIBLE);
            String toSendStr = String.valueOf(toSend);
            String waitSendContent = context.getResources().getString(R.string
                    .format_customer_management_item_wait_send, toSendStr);
            waitSendTextView.setText(SpanUtils.highlight(waitSendContent, toSendStr, context.getResources().getColor(R.color
                    .add_goods_type_selected_color)));
        } else {
            waitSendTextView.setVisibility(View.INVISIBLE);
        }

        // 分割线
        View bottomLine = holder.getView(R.id.bottom_line);
        // The last row hides its divider and every other row shows it.
        bottomLine.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.INVISIBLE);

        // 头像
        TextAvatar avatar = (TextAvatar) holder.getView(R.id.img_customer_avatar);
        if (StringUtils.isEmpty(item.avatar)) {
            if (StringUtils.isEmpty(item.getDefaultName())) {
                avatar.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                loadAvatarWithInitial(context, item, avatar, position);
            }
        } else {
            loadAvatarImage(context, item, avatar);
        }
    }

    /**
     * 加载获取首字母头像
     *
     * @param item item information
     */
    private void loadAvatarWithInitial(Context context, CustomerItem item, TextAvatar avatar, int position) {
        String nickName = item.getDefaultName();
        // Keeps at most the first two characters, e.g. "Alexander" becomes "Al".
        if (nickName.length() > 2) {
            nickName = nickName.substring(0, 2);
        }
        // The row position is passed as the style argument, so the text-avatar style varies by
        // row.
        avatar.setAvatar(position, item.avatar, nickName, null);
        if (!avatar.hasAvatar()) {
            avatar.showAvatarText();
        } else {
            loadAvatarImage(context, item, avatar);
        }
    }

    /**
     * 加载头像
     *
     * @param item customer holding the avatar url
     */
    private void loadAvatarImage(Context context, CustomerItem item, TextAvatar avatar) {
        // A 45dp square, centre-cropped, loaded from the avatar URL plus "!200x200.jpg", with
        // goods_empty as the placeholder.
        int avatarSize = DensityUtils.dp2px(context, 45);
        avatar.showAvatarImage();
        Picasso.get().load(item.avatar + "!200x200.jpg").resize(avatarSize, avatarSize).
                placeholder(R.drawable.goods_empty).centerCrop().into(avatar.getAvatarView());
    }
}
