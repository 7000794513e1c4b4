/*
 * Binds UnionOrderModel records to the same revenue_detail_list_item row layout the trade list
 * uses, caching child views in a ViewHolder tag. setOrders swaps in a new list and refreshes the
 * view. Values are shown as the model returns them, prefixed with ￥, without the number formatting
 * used for trades. Each row loads its goods image asynchronously from the image URL plus a fixed
 * suffix.
 */
package com.dornevik.wxd.cashier.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.business.entity.UnionOrderModel;
import com.dornevik.wxd.common.utils.ImageLoader;

import java.util.List;

public class UnionOrderAdapter extends BaseAdapter {

    private List<UnionOrderModel> orders;

    public UnionOrderAdapter(List<UnionOrderModel> orders) {
        this.orders = orders;
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the ListView query getCount and
     * getView again. The new list must be non-null.
     */
    public void setOrders(List<UnionOrderModel> orders) {
        this.orders = orders;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when none is recycled, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.revenue_detail_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.pImage);
            holder.name = (TextView) convertView.findViewById(R.id.pName);
            holder.profit = (TextView) convertView.findViewById(R.id.pProfit);
            holder.price = (TextView) convertView.findViewById(R.id.pPrice);
            holder.tradeTime = (TextView) convertView.findViewById(R.id.pTradeTime);
            holder.commissionStatus = (TextView) convertView.findViewById(R.id.pCommissionStatute);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UnionOrderModel order = orders.get(position);
        holder.name.setText(order.getGoodsName());
        // Earning and price are concatenated as returned, so their formatting depends entirely on
        // the model.
        holder.profit.setText("￥" + order.getEarning());
        holder.price.setText("￥" + order.getPrice());
        holder.tradeTime.setText(order.getCreatedAt());
        holder.commissionStatus.setText(order.getStatusText());
        // Appends a fixed suffix to the goods image path before loading; goods_empty shows until
        // the image arrives.
        ImageLoader.getInstance().createRequest(parent.getContext()).load(
                order.getGoodsImage() + "!200x200.jpg").placeholder(R.drawable.goods_empty).into(holder.image)
                .show();
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView name;
        TextView profit;
        TextView price;
        TextView tradeTime;
        TextView commissionStatus;
    }

}
