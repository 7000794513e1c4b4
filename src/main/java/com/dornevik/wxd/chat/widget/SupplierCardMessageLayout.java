/*
 * Renders one product card message on the left or right side of a chat. The side depends on
 * whether the item came from the app. bindCard fills in the image, title and formatted price. A
 * tap fetches the web module's service asynchronously and opens the item's link through it. Like
 * the other message layouts, each set call adds a new view, and clearCards removes them.
 */
package com.dornevik.wxd.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.web.api.WebService;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

public class SupplierCardMessageLayout extends FrameLayout {

    private Context context;

    public SupplierCardMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setCardMessageItem(final CardItem item) {
        View cardMessageView;
        // Items that came from the app use the right-side layout and all others use the left-side
        // layout, so both layouts must contain the same view ids for bindCard.
        if(item.isSourceApp){
            cardMessageView = LayoutInflater.from(context).inflate(R.layout.chat_right_card_message_item, null);
        }else{
            cardMessageView = LayoutInflater.from(context).inflate(R.layout.chat_left_card_message_item, null);
        }
        // Added before binding; bindCard looks up views only inside the inflated card, not the
        // whole layout.
        addView(cardMessageView);
        bindCard(cardMessageView, item);
    }

    public void clearCards(){
        removeAllViews();
    }

    private void bindCard(View cardMessageView, final CardItem item) {
        View cardView = cardMessageView.findViewById(R.id.chat_detail_card);
        ImageView productImage = (ImageView)cardMessageView.findViewById(R.id.chat_detail_card_product_img);
        TextView productPriceTv = (TextView)cardMessageView.findViewById(R.id.chat_detail_card_product_price);
        TextView productTitleTv = (TextView)cardMessageView.findViewById(R.id.chat_detail_card_product_title);
        ImageLoader.getInstance().createRequest(context)
                .load(item.imageUrl)
                .into(productImage)
                .start();
        productTitleTv.setText(item.title);
        // Reuses the product-cost format resource, with the price as its single argument.
        productPriceTv.setText(String.format(context.getString(R.string.supplier_chat_product_cost), item.price));
        cardView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The service is looked up by its class name string and handed over in a callback.
                // The link opens only once the service has been fetched, not during the click
                // itself.
                ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                        new ServiceCallback<WebService>() {
                            @Override
                            protected void onServiceFetched(WebService service) {
                                service.openUrl(context, item.link);
                            }
                        });
            }
        });
    }

}
