/*
 * Shows the goods found by a search as a pager with one page per item, all built in the
 * constructor. Each page loads the item's image and fills in the name, cost price and profit once
 * the load ends. Tapping the image opens the goods detail route with the item's alias.
 * instantiateItem and destroyItem only add and remove these prebuilt views, so each page object is
 * its own view.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import java.util.ArrayList;
import java.util.List;

public class SearchResultPagerAdapter extends PagerAdapter {
    private Context context;
    private List<FenXiaoGoodsItem> items;
    /**
     * One view per item, indexed by position and built only once.
     */
    private List<View> pageViews = new ArrayList<>();

    public SearchResultPagerAdapter(Context context, List<FenXiaoGoodsItem> items) {
        this.context = context;
        this.items = items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            // Inflated without a parent; instantiateItem attaches it to the pager later.
            View view = LayoutInflater.from(context).inflate(R.layout.popup_shake_search_result, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.product_img);
            final TextView nameView = (TextView) view.findViewById(R.id.product_name);
            final TextView priceView = (TextView) view.findViewById(R.id.product_price);
            final TextView profitView = (TextView) view.findViewById(R.id.product_profit);
            final FenXiaoGoodsItem item = items.get(i);
            ImageLoader.getInstance().createRequest(context)
                    .load(item.image)
                    .into(imageView, new ImageLoader.ImageCallback() {

                        @Override
                        public void onStart() {
                            // Shows the placeholder while the image loads.
                            imageView.setImageResource(R.drawable.goods_empty);
                        }

                        // Name and prices are filled once the image load ends; if it fails, the
                        // page shows them beside the placeholder.
                        @Override
                        public void onSuccess() {
                            nameView.setText(item.name);
                            priceView.setText(String.format(SearchResultPagerAdapter.this.context.getString(R.string.goods_stock_product_list_cost_price), item.averageFxPrice + ""));
                            String profitText = String.format(SearchResultPagerAdapter.this.context.getString(R.string.goods_stock_product_list_profit), item.averageProfit + "");
                            // Colors the profit text from the first "￥" up to, but not including,
                            // the first "/" in the formatted string.
                            int start = profitText.indexOf("/");
                            int end = profitText.indexOf("￥");
                            SpannableString spannableString = new SpannableString(profitText);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(SearchResultPagerAdapter.this.context.getResources().getColor(R.color.theme_primary_color));
                            spannableString.setSpan(colorSpan, end, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            profitView.setText(spannableString);

                        }

                        @Override
                        public void onError() {
                            imageView.setImageResource(R.drawable.goods_empty);
                            // On failure the placeholder stays and the texts are filled exactly as
                            // on success.
                            onSuccess();
                        }
                    }).start();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the goods detail route with from_scheme set to true and the item's
                    // alias, using the adapter's context.
                    ARouter.getInstance().build("/market/searchgoods/detail")
                            .withBoolean("from_scheme", true)
                            .withString("goods_alias", item.alias)
                            .navigation(context);

                }
            });
            pageViews.add(view);
        }
    }

    @Override
    public int getCount() {
        // Reads the list's current size, while pageViews was sized when the adapter was built.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the page view itself.
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews and is added back when the page returns.
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
