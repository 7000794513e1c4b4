/*
 * Binds TradeModel records to revenue_detail_list_item rows for a ListView, reusing inflated rows
 * through a ViewHolder kept in each row's tag. QRCODE trades show their price as the profit and
 * are always marked settled. Other trades show profit formatted to two decimals and take their
 * status from the handled flag or the refund-state text. Every row also shows the title, price and
 * creation time, and loads a thumbnail asynchronously.
 */
package com.dornevik.wxd.cashier.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.order.api.entity.TradeModel;

import java.util.List;

public class TradeAdapter extends BaseAdapter {

    /**
     * Held by reference and never replaced, so the list must be non-null for getCount.
     */
    private List<TradeModel> trades;

    public TradeAdapter(List<TradeModel> trades) {
        this.trades = trades;
    }

    @Override
    public int getCount() {
        return trades.size();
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
        // A null convertView means no recycled row is available, so a row is inflated once and its
        // child views are cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.revenue_detail_list_item,
                    parent, false);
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
        final TradeModel trade = trades.get(position);
        String handled = trade.handled;
        // QRCODE rows reuse the raw price string as the profit and skip the handled check
        // entirely.
        if ("QRCODE".equals(trade.type)) {
            holder.profit.setText("￥" + trade.price);
            holder.commissionStatus.setText(R.string.consumer_commission_settled);
        } else {
            if (StringUtils.isEmpty(trade.profit)) {
                holder.profit.setText("");
            } else {
                // Parses the profit string, so "12.5" shows as "￥12.50"; a non-numeric value
                // throws NumberFormatException and fails the bind.
                float tradeprofit = Float.valueOf(trade.profit);
                holder.profit.setText("￥" + String.format("%1$.2f", tradeprofit));
            }
            // A null, empty or "0" handled value falls back to the refund-state text; any other
            // value, for example "1", reads as settled.
            if ((!StringUtils.isEmpty(handled) && !handled.equals("0"))) {
                holder.commissionStatus.setText(R.string.consumer_commission_settled);
            } else {
                holder.commissionStatus.setText(trade.getRefundStateText());
            }
        }

        holder.name.setText(trade.title);
        holder.price.setText("￥" + trade.price);
        holder.tradeTime.setText(trade.created);
        // Resets the image before the async load so a recycled row does not briefly show the
        // previous trade's picture.
        holder.image.setImageResource(R.drawable.goods_empty);
        ImageLoader.getInstance().createRequest(parent.getContext()).load(trade.pic_thumb_path).placeholder(
                R.drawable.goods_empty).into(holder.image).show();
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
