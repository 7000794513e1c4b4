/*
 * Backs a list of daily income rows. For each position, getView reuses a recycled row through a
 * ViewHolder kept in the view's tag, then fills the date, price and profit text from that
 * IncomeModel. setIncomes swaps the list and tells the list view to redraw. The showProfit flag,
 * fixed at construction, decides whether the profit line is shown or removed from the row's
 * layout.
 */
package com.dornevik.wxd.statistics.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.statistics.R;

import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.statistics.entity.IncomeModel;

import java.util.List;

/**
 * 每日实收adapter
 *
 */
public class IncomeListAdapter extends BaseAdapter {
    private List<IncomeModel> incomes;
    private boolean showProfit = false;

    public IncomeListAdapter(List<IncomeModel> incomes, boolean showProfit) {
        this.incomes = incomes;
        this.showProfit = showProfit;
    }

    /**
     * The list is kept by reference, not copied. It must not be null, since getCount calls size on
     * it, and later edits to it appear only after another notifyDataSetChanged.
     */
    public void setIncomes(List<IncomeModel> incomes) {
        this.incomes = incomes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return incomes.size();
    }

    @Override
    public Object getItem(int position) {
        return incomes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its three TextViews looked up. A recycled row gets
        // the same holder back from its tag, which saves findViewById on each scroll.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.dashboard_income_item, parent, false);
            holder = new ViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.profitView = (TextView) convertView.findViewById(R.id.profit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Resources res = parent.getResources();
        IncomeModel model = incomes.get(position);
        String dateString = DateUtils.formatDate(model.date);
        holder.dateView.setText(dateString);
        // The price is appended after the yuan sign as-is, with no number formatting.
        holder.priceView.setText("￥" + model.price);
        // The total_profit string resource is used as a format pattern with the profit as its only
        // argument; the text is filled even when the view is hidden.
        holder.profitView.setText(String.format(res.getString(R.string.total_profit), model.profit));

        if (showProfit) {
            holder.profitView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden profit line takes no space in the row.
            holder.profitView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView dateView;
        TextView priceView;
        TextView profitView;
    }
}
