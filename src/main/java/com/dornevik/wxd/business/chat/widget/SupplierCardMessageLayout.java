/*
 * Renders one card chat message for this package's CardItem. The sender decides between the left
 * and right layouts. The image loads through the app's ImageLoader, and the price uses the
 * supplier cost string. A tap hands item.link to LinkUtils.openLink. Each call appends another
 * child, so clear() must run before a reused view binds a new item.
 */
package com.dornevik.wxd.business.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.chat.entity.CardItem;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.utils.LinkUtils;

public class SupplierCardMessageLayout extends FrameLayout {
    private Context mContext;

    public SupplierCardMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setCardMessageItem(CardItem item) {
        View view;
        if (item.isSourceApp) {
            // 本端发出的消息显示在右侧
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_right_card_message_item, null);
        } else {
            // 对方的消息显示在左侧
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_left_card_message_item, null);
        }
        addView(view);

        bindCardItem(view, item);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * Both card layouts must contain all four ids used below; otherwise findViewById returns null
     * and the bind fails.
     */
    private void bindCardItem(View view, final CardItem item) {
        View chatDetailCard = view.findViewById(R.id.chat_detail_card);
        ImageView img = (ImageView) view.findViewById(R.id.chat_detail_card_product_img);
        TextView price = (TextView) view.findViewById(R.id.chat_detail_card_product_price);
        TextView title = (TextView) view.findViewById(R.id.chat_detail_card_product_title);
        ImageLoader.getInstance().with(mContext).load(item.imageUrl).into(img).show();
        title.setText(item.title);
        // The cost format resource takes item.price as its only argument.
        String priceString = mContext.getString(R.string.supplier_chat_product_cost);
        priceString = String.format(priceString, item.price);
        price.setText(priceString);
        chatDetailCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开卡片链接
                LinkUtils.openLink(mContext, item.link);
            }
        });
    }
}
