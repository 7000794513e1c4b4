/*
 * Flattens pages of QR trades into rows for a pinned-section list, putting a month summary row
 * taken from the statistics list before the first trade of each month. setStatistics must be
 * called before appendTrades, which looks up each new month in the statistics, pushes rows onto
 * the items list and then notifies the view. Each TradeItem is marked with type 0 for a trade or 1
 * for a section, and getView, getItemViewType and isSectionAt all branch on that value.
 * expandedMonths remembers which months already have a section row, so later pages for the same
 * month are appended without a new header.
 */
package com.dornevik.wxd.common.wechat.qrrecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.wechat.entity.QrTrade;
import com.dornevik.wxd.common.wechat.entity.QrTradeStatistics;
import com.dornevik.wxd.common.widget.PinnedLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QrTradeStatisticsAdapter extends BaseAdapter implements PinnedLoadMoreListView.PinnedSectionAdapter {

    private List<QrTradeStatistics> statistics;

    private int fromTextRes;


    /**
     * Returns the TradeItem wrapper, not the bare trade or statistics object.
     */
    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    /**
     * Each row wraps exactly one object: the trade when type is 0, or the statistics when type is
     * 1. The other getter returns null.
     */
    public static class TradeItem {

        public final int type;

        private QrTrade trade;

        private QrTradeStatistics statistics;

        public TradeItem(QrTrade trade) {
            this.type = 0;
            this.trade = trade;
        }

        public TradeItem(QrTradeStatistics statistics) {
            this.type = 1;
            this.statistics = statistics;
        }

        public QrTrade getTrade() {
            return trade;
        }

        public QrTradeStatistics getStatistics() {
            return statistics;
        }
    }

    private List<TradeItem> items;

    /**
     * A common base type lets both holder kinds be stored in and read back from the view tag.
     */
    private abstract class ViewHolder{ }

    private class SectionHolder extends ViewHolder {
        TextView monthView;
        TextView amountView;
    }

    private class TradeHolder extends ViewHolder {
        TextView nameView;
        TextView amountView;
        TextView dateView;
        TextView fromView;
    }


    /**
     * Used only as a set of months that have been seen; every value stored is true.
     */
    private HashMap<String, Boolean> expandedMonths;


    public QrTradeStatisticsAdapter() {
        items = new ArrayList<TradeItem>();
        expandedMonths = new HashMap<String, Boolean>();
    }


    /**
     * Keeps the caller's list by reference. If appendTrades reaches a new month while this is
     * still null, it throws at statistics.size().
     */
    public void setStatistics(List<QrTradeStatistics> statistics) {
        this.statistics = statistics;
    }

    /**
     * A string resource id shown on every trade row. Until it is set it stays 0, which is not a
     * valid resource id for setText.
     */
    public void setFromTextRes(int fromTextRes) {
        this.fromTextRes = fromTextRes;
    }

    public void appendTrades(List<QrTrade> trades) {
        int len = trades.size();
        QrTrade trade;
        String month;
        TradeItem inItem;
        for (int i = 0; i < len; i++) {
            trade = trades.get(i);
            month = trade.getCreateDateMonth();
            // A month is marked as seen even when no statistics entry matches it. In that case
            // this first trade is not added, and later trades of that month are added without a
            // section row. For example, trades March, March, April with statistics for both months
            // give rows S-March, t1, t2, S-April, t3.
            if (!expandedMonths.containsKey(month)) {
                // add section item
                expandedMonths.put(month, true);
                int s_len = statistics.size();
                QrTradeStatistics statisticsItem;
                for (int j = 0; j < s_len; j++) {
                    statisticsItem = statistics.get(j);
                    // Exact string comparison, so getCreateDateMonth and getFormatDate must
                    // produce the same format.
                    if (month.equals(statisticsItem.getFormatDate())) {
                        inItem = new TradeItem(statisticsItem);
                        items.add(inItem);

                        inItem = new TradeItem(trade);
                        items.add(inItem);
                        break;
                    }
                }
            } else {
                inItem = new TradeItem(trade);
                items.add(inItem);
            }
        }

        // Notifies once per batch rather than once per row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TradeItem getEntry(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeItem tradeItem = getEntry(position);

        View view;
        ViewHolder holder;

        if (convertView == null) {
            if (tradeItem.type == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.gathering_record_section_item, parent, false);
                SectionHolder sectionHolder = new SectionHolder();
                sectionHolder.monthView = (TextView) view.findViewById(R.id.summary_month);
                sectionHolder.amountView = (TextView) view.findViewById(R.id.summary_amount);
                holder = sectionHolder;
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gathering_record_item, parent, false);
                TradeHolder holdItem = new TradeHolder();
                holdItem.nameView = (TextView) view.findViewById(R.id.gathering_name);
                holdItem.amountView = (TextView) view.findViewById(R.id.gathering_amount);
                holdItem.dateView = (TextView) view.findViewById(R.id.gathering_date);
                holdItem.fromView = (TextView) view.findViewById(R.id.gathering_from);
                holder = holdItem;
            }

            view.setTag(holder);
        } else {
            view = convertView;
            // The cast is safe only because getViewTypeCount and getItemViewType make ListView
            // hand back a recycled view of the same type, so the tag holds the matching holder
            // kind.
            holder = (ViewHolder) convertView.getTag();
        }

        if (tradeItem.type == 1) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            QrTradeStatistics item = tradeItem.getStatistics();
            sectionHolder.monthView.setText(item.getFormatDate());
            // The total is joined after the yuan sign exactly as stored, with no number
            // formatting.
            sectionHolder.amountView.setText("￥" + item.totalAmount);
        } else {
            TradeHolder tradeHolder = (TradeHolder) holder;
            QrTrade item = tradeItem.getTrade();
            tradeHolder.nameView.setText(item.qrName);
            tradeHolder.amountView.setText("￥" + item.qrPrice);
            tradeHolder.dateView.setText(item.createdDate);
            tradeHolder.fromView.setText(fromTextRes);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching the type values 0 and 1, which ListView requires to lie in the
        // range [0, count).
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getEntry(position).type;
    }

    /**
     * Tells PinnedLoadMoreListView which rows to pin as headers: the month summary rows, type 1.
     */
    @Override
    public boolean isSectionAt(int position) {
        return getEntry(position).type == 1;
    }
}
