/*
 * Shows an order summary inside a chat. setChatOrderDetailItem inflates the order layout, appends
 * it to this FrameLayout, and fills in the order number, the product count with the supplier name,
 * and the amount payable from formatted string resources. Tapping the order area opens item.link
 * in WebActivity with the toolbar hidden and the order-detail subtitle. Each call appends another
 * copy of the layout, because nothing here removes earlier children.
 */
package com.dornevik.wxd.business.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.chat.OnSendItemClickListener;
import com.dornevik.wxd.business.chat.entity.ChatOrderDetailItem;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

/**
 * 聊天订单详情前端布局
 */
public class ChatOrderDetailLayout extends FrameLayout {

    private Context mContext;
    /**
     * Set through setOnSendLinkClickListener; it may stay null, and the send button checks it when
     * tapped.
     */
    private OnSendItemClickListener sendLinkListener;

    public ChatOrderDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setOnSendLinkClickListener(OnSendItemClickListener listener) {
        this.sendLinkListener = listener;
    }

    /**
     * item must be non-null, because its fields are read at once and item.link is read again when
     * the order area is tapped.
     */
    public void setChatOrderDetailItem(final ChatOrderDetailItem item) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.supplier_chat_order_detail_item, null);
        addView(view);

        View orderView = view.findViewById(R.id.supplier_chat_order_detail_item_view);
        // Forces the order area visible, whatever its visibility in the layout resource.
        orderView.setVisibility(VISIBLE);
        orderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到订单详情页面
                YouzanWeb.create(mContext).setSubtitleRes(R.string.order_detail_title).setBufferSize(0x00000020).setUrl(item.link).setShowToolbar(false).start(WebActivity.class);
            }
        });

        //设置订单号
        TextView txtNum = (TextView) view.findViewById(R.id.supplier_chat_order_detail_item_num);
        String numTxt = mContext.getString(R.string.supplier_chat_order_num);
        // The resource text needs a placeholder that fits the type of item.orderNum, or
        // String.format throws.
        numTxt = String.format(numTxt, item.orderNum);
        txtNum.setText(numTxt);

        //设置订单的商品数、供应商名
        TextView txtInfoExceptNumAndPriceTxt = (TextView) view.findViewById(R.id.supplier_chat_order_detail_item_info_except_num_and_price);
        // The arguments go in this order, productCount then supplierName, so the resource's first
        // two placeholders must accept them in that order.
        txtInfoExceptNumAndPriceTxt.setText(String.format(mContext.getString(R.string.supplier_chat_order_info_except_num_and_price), item.productCount, item.supplierName));

        //设置应付款
        TextView txtPrice = (TextView)view.findViewById(R.id.supplier_chat_order_detail_item_price);
        String priceTxt = mContext.getString(R.string.supplier_chat_order_price);
        priceTxt = String.format(priceTxt, item.price);
        txtPrice.setText(priceTxt);

        //"发送"按钮
        Button btn = (Button) view.findViewById(R.id.supplier_chat_order_detail_item_send_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendLinkListener != null) {
                }
            }
        });
    }

}
