/*
 * Renders one card chat message inside this FrameLayout. setCardMessageItem picks the right-side
 * layout when this app sent the message and the left-side one otherwise, then appends it.
 * bindCardItem fills in the image, title and formatted price, and makes the card open its link.
 * Each call adds another child, so a reused view needs clear() before it binds a new item.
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
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.squareup.picasso.Picasso;

/**
 * 卡片消息前端布局
 */
public class CardMessageLayout extends FrameLayout {

    private Context mContext;

    /**
     * One Picasso instance, taken in the constructor and reused for every bind.
     */
    private Picasso mImageLoader;

    public CardMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mImageLoader = Picasso.get();
    }

    /**
     * Replaces the context used by later inflation and string lookups; the click handler reads
     * this field only when tapped, so an already bound card also opens its link with the new
     * context.
     */
    public void setContext(Context context) {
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

    private void bindCardItem(View view, final CardItem item) {
        View chatDetailCard = view.findViewById(R.id.chat_detail_card);
        ImageView img = (ImageView) view.findViewById(R.id.chat_detail_card_product_img);
        TextView price = (TextView) view.findViewById(R.id.chat_detail_card_product_price);
        TextView title = (TextView) view.findViewById(R.id.chat_detail_card_product_title);
        // fit() makes Picasso wait until the ImageView has been measured and then scale the image
        // to its bounds.
        mImageLoader.load(item.imageUrl).fit().into(img);
        title.setText(item.title);
        // The price resource is a format string with item.price as its only argument; a specifier
        // that doesn't fit the price's type makes String.format throw.
        String priceString = mContext.getString(R.string.web_im_card_detail_price);
        priceString = String.format(priceString, item.price);
        price.setText(priceString);
        chatDetailCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开卡片链接
                WebRouter.openUrl(mContext, item.link);
            }
        });
    }
}
