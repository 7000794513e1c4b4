/*
 * Shows a product in a chat with a send button. setChatProductDetailItem inflates the product
 * layout, appends it, wires two click handlers and then fills in the icon, name and cost. Tapping
 * the product area opens item.link in WebActivity with the toolbar hidden. Tapping send hands the
 * item to the registered OnSendItemClickListener along with the string "card". Each call adds
 * another copy of the layout.
 */
package com.dornevik.wxd.business.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.chat.OnSendItemClickListener;
import com.dornevik.wxd.business.chat.entity.ChatProductDetailItem;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.ImageLoader;

/**
 * 聊天产品详情前端布局
 */
public class ChatProductDetailLayout extends FrameLayout {

    private Context mContext;
    /**
     * Optional. It is read only when the send button is tapped, so a listener set after binding
     * still receives clicks.
     */
    private OnSendItemClickListener sendProductListener;

    public ChatProductDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setOnSendProductClickListener(OnSendItemClickListener listener) {
        this.sendProductListener = listener;
    }

    /**
     * Both click handlers capture item, so later taps act on the item passed here; it must be
     * non-null.
     */
    public void setChatProductDetailItem(final ChatProductDetailItem item) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.supplier_chat_product_detail_item, null);
        addView(view);

        //产品图标
        ImageView imgIcon = (ImageView) view.findViewById(R.id.supplier_chat_product_detail_item_img);
        //产品名称
        TextView txtName = (TextView) view.findViewById(R.id.supplier_chat_product_detail_item_name);
        //产品成本价
        TextView txtCost = (TextView) view.findViewById(R.id.supplier_chat_product_detail_item_cost);

        View productView = view.findViewById(R.id.supplier_chat_product_detail_item_view);
        productView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到产品详情页面
                YouzanWeb.create(mContext).setSubtitleRes(R.string.product_detail).setBufferSize(0x00000020).setUrl(item.link).setShowToolbar(false).start(WebActivity.class);
            }
        });

        Button btn = (Button) view.findViewById(R.id.supplier_chat_product_detail_item_send_btn);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sendProductListener != null) {
                    // Passes the bound item and the fixed string "card"; nothing is sent when no
                    // listener is set.
                    sendProductListener.onSendClick(item, "card");
                }
            }
        });

        //设置产品详情
        ImageLoader.getInstance().with(mContext).load(item.imageUrl).into(imgIcon).show();
        txtName.setText(item.productName);
        // The cost text comes from a format resource with item.costing as its only argument; a
        // placeholder that doesn't fit the type of costing makes String.format throw.
        txtCost.setText(String.format(mContext.getString(R.string.supplier_chat_product_cost), item.costing));
    }

}
