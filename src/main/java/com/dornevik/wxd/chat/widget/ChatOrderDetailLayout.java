/*
 * Shows an order summary card. setChatOrderDetailItem inflates the card layout and fills in the
 * order number, the product count with the supplier name, and the price from format strings. A tap
 * on the card body opens the item's link in an in-app web page titled as an order detail. The
 * Context kept from the constructor is used for inflation, string lookup and routing.
 */
package com.dornevik.wxd.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.wxd.chat.ProductDetailListener;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.coreentity.ChatOrderDetailItem;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class ChatOrderDetailLayout extends FrameLayout {

    /**
     * Kept from the constructor so inflation, resource strings and web routing all use the Context
     * the view was created with.
     */
    private Context context;

    private ProductDetailListener onSendLinkListener;

    public ChatOrderDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setOnSendLinkClickListener(ProductDetailListener listener) {
        this.onSendLinkListener = listener;
    }

    public void setChatOrderDetailItem(final ChatOrderDetailItem item) {

        // 每次调用都会重新加载并添加一个新的订单详情控件
        View chatOrderDetailView = LayoutInflater.from(context).inflate(R.layout.supplier_chat_order_detail_item, null);
        // Inflated with a null parent, so the XML root's layout attributes are dropped and addView
        // gives the card FrameLayout's default params instead.
        addView(chatOrderDetailView);

        View chatOrderDetailViewContainer = chatOrderDetailView
                .findViewById(R.id.supplier_chat_order_detail_item_view);
        // Set visible in code, so the card shows even if the layout declares this container
        // hidden.
        chatOrderDetailViewContainer.setVisibility(VISIBLE);
        // The final item is captured, so each card opens the link of the item it was bound with,
        // even after later calls add more cards.
        chatOrderDetailViewContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Page refresh is turned off and the detail title style is used, with the
                // order-detail string as the title.
                WebRouter.openWebConfig(
                        context,
                        WebConfig.forUrl(item.link)
                                .setTitle(context.getResources().getString(R.string.order_detail_title))
                                .setTitleStyle(WebConstants.DETAIL_TITLE_STYLE)
                                .setCanRefresh(false)
                );

            }
        });

        TextView orderNumTv = (TextView) chatOrderDetailView.findViewById(R.id.supplier_chat_order_detail_item_num);
        // The format resource takes the order number as its only argument.
        orderNumTv.setText(String.format(context.getString(R.string.supplier_chat_order_num), item.orderNum));

        TextView orderInfoExceptNumAndPriceTv = (TextView) chatOrderDetailView.findViewById(R.id.supplier_chat_order_detail_item_info_except_num_and_price);
        // Argument order matters: productCount fills the first placeholder and supplierName the
        // second, matching the format resource.
        orderInfoExceptNumAndPriceTv.setText(String.format(context.getString(R.string.supplier_chat_order_info_except_num_and_price),
                item.productCount, item.supplierName));

        TextView priceTv = (TextView) chatOrderDetailView.findViewById(R.id.supplier_chat_order_detail_item_price);
        priceTv.setText(String.format(context.getString(R.string.supplier_chat_order_price), item.price));

        Button sendLinkBtn = (Button) chatOrderDetailView.findViewById(R.id.supplier_chat_order_detail_item_send_btn);
        sendLinkBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onSendLinkListener != null){

                }
            }
        });

    }

}
