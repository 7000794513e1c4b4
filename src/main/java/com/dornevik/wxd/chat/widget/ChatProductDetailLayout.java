/*
 * Shows a product card with image, name and cost. setChatProductDetailItem inflates the card and
 * binds one item to it. Tapping the card body opens the product link in an in-app web page.
 * Tapping the send button hands the item to the listener set through
 * setOnSendProductClickListener. The listener is read at click time, so it may be set before or
 * after binding.
 */
package com.dornevik.wxd.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.chat.ProductDetailListener;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.coreentity.ChatProductDetailItem;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class ChatProductDetailLayout extends FrameLayout {

    private Context context;

    /**
     * May stay null; the send button then does nothing.
     */
    private ProductDetailListener onSendProductListener;

    public ChatProductDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnSendProductClickListener(ProductDetailListener listener) {
        this.onSendProductListener = listener;
    }

    public void setChatProductDetailItem(final ChatProductDetailItem item) {

        // 每次调用都会重新加载并添加一个新的商品详情控件
        View chatProductDetailView = LayoutInflater.from(context).inflate(R.layout.supplier_chat_product_detail_item, null);
        // Inflated without a parent, so the root's XML layout params are ignored and FrameLayout's
        // defaults apply once it is added.
        addView(chatProductDetailView);

        ImageView imgIv = (ImageView) chatProductDetailView.findViewById(R.id.supplier_chat_product_detail_item_img);
        TextView nameTv = (TextView) chatProductDetailView.findViewById(R.id.supplier_chat_product_detail_item_name);
        TextView costTv = (TextView) chatProductDetailView.findViewById(R.id.supplier_chat_product_detail_item_cost);

        View chatProductDetailViewContainer = chatProductDetailView
                .findViewById(R.id.supplier_chat_product_detail_item_view);
        // Opens the item's link with the product-detail title and the detail title style, and with
        // refresh turned off.
        chatProductDetailViewContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                WebRouter.openWebConfig(
                        context,
                        WebConfig.forUrl(item.link)
                                .setTitle(context.getResources().getString(R.string.product_detail))
                                .setTitleStyle(WebConstants.DETAIL_TITLE_STYLE)
                                .setCanRefresh(false)
                );

            }
        });

        Button sendProductBtn = (Button) chatProductDetailView.findViewById(R.id.supplier_chat_product_detail_item_send_btn);
        sendProductBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onSendProductListener != null){
                    // Passes the bound item and the fixed tag "card", so the listener receives the
                    // item tied to this card rather than a later one.
                    onSendProductListener.onSendProductDetail(item, "card");
                }
            }
        });

        // The image loads asynchronously after the text is set, so the name and cost can appear
        // before the picture.
        ImageLoader.getInstance().createRequest(context)
                .load(item.imageUrl)
                .into(imgIv)
                .start();
        nameTv.setText(item.productName);
        // Cost is put into the product-cost format resource as its single argument.
        costTv.setText(String.format(context.getString(R.string.supplier_chat_product_cost), item.costing));
    }

}
