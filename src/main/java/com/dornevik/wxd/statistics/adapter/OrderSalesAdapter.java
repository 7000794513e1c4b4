/*
 * Feeds a list view with ranked goods sales rows, each showing its 1-based rank, goods name,
 * thumbnail and a sales count. The label for the count depends on the period string fixed at
 * construction. Rows are recycled through a view holder kept in the view tag. The last row swaps
 * the half-width divider for the full one. setOrders swaps in a new list and redraws.
 */
package com.dornevik.wxd.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.statistics.entity.OrderSalesModel;

import com.dornevik.wxd.statistics.R;

import java.util.List;

/**
 * 商品销售排行适配器
 */
public class OrderSalesAdapter extends BaseAdapter {

    private List<OrderSalesModel> orders;
    /**
     * Selects the sales label in getView, where only "week", "month" and "quarter" are matched;
     * the constructor always overwrites this default.
     */
    private String period = "week";// week month quarter

    public OrderSalesAdapter(List<OrderSalesModel> orders, String period) {
        this.orders = orders;
        this.period = period;
    }

    public void setOrders(List<OrderSalesModel> orders) {
        // Keeps the caller's list itself rather than a copy, so later edits to it appear after the
        // next notifyDataSetChanged.
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderSalesViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false so the parent's layout params are applied while the list view,
            // not inflate, adds the row.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_order_item, parent,
                    false);
            holder = new OrderSalesViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.image = (ImageView) convertView.findViewById(R.id.pImage);
            holder.name = (TextView) convertView.findViewById(R.id.pName);
            holder.saleCount = (TextView) convertView.findViewById(R.id.sale_count);
            holder.halfLine = convertView.findViewById(R.id.half_hor_line);
            holder.normalLine = convertView.findViewById(R.id.normal_hor_line);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no view lookups are needed.
            holder = (OrderSalesViewHolder) convertView.getTag();
        }
        OrderSalesModel model = orders.get(position);
        // Rank is position plus one, e.g. position 0 shows "1".
        holder.number.setText((position + 1) + "");
        int resValue = -1;
        if ("week".equals(period)) {
            resValue = R.string.sale_count_7day;
        } else if ("month".equals(period)) {
            resValue = R.string.sale_count_30day;
        } else if ("quarter".equals(period)) {
            resValue = R.string.sale_count_90day;
        }
        String formatString = parent.getContext().getResources().getString(resValue);
        // The sales value is passed to the period's format string as the String the server sent,
        // with no parsing.
        holder.saleCount.setText(String.format(formatString, model.sales));
        holder.name.setText(model.goodsName);
        // Asks for the image address with "!200x200.jpg" appended, showing goods_empty until the
        // image is set.
        ImageLoader.getInstance().createRequest(parent.getContext())
                .load(model.image + "!200x200.jpg")
                .placeholder(R.drawable.goods_empty)
                .into(holder.image)
                .show();
        // Both branches set both lines because a recycled row keeps the visibility from its
        // previous position; only the last row shows the full-width line.
        if (position == orders.size() - 1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);
        } else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class OrderSalesViewHolder {
        TextView number;
        ImageView image;
        TextView name;
        TextView saleCount;
        View halfLine;
        View normalLine;
    }
}
