/*
 * Feeds a list view with ranked page visit rows, each showing its 1-based rank, page title and a
 * visitor count. The label for the count is chosen by the period string given at construction.
 * Views are reused through a holder stored in the row tag. Only the last row shows the full-width
 * divider. setPageVisits replaces the data and triggers a redraw.
 */
package com.dornevik.wxd.statistics.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.statistics.entity.PageVisitModel;

import com.dornevik.wxd.statistics.R;

import java.util.List;

/**
 * 页面访问排行适配器
 */
public class PageVisitAdapter extends BaseAdapter {

    private List<PageVisitModel> pageVisits;
    /**
     * Compared in getView against "week", "month" and "quarter"; the constructor always replaces
     * this default value.
     */
    private String period = "week";// week month quarter

    public PageVisitAdapter(List<PageVisitModel> pageVisits, String period) {
        this.pageVisits = pageVisits;
        this.period = period;
    }

    public void setPageVisits(List<PageVisitModel> pageVisits) {
        // Stores the given list reference, not a copy, then notifies attached views to rebind.
        this.pageVisits = pageVisits;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageVisits.size();
    }

    @Override
    public Object getItem(int position) {
        return pageVisits.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageVisitViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching, so the row gets the parent's layout params and the list
            // view adds it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dashboard_page_visit_item, parent, false);
            holder = new PageVisitViewHolder();
            holder.pageNumber = (TextView) convertView.findViewById(R.id.page_number);
            holder.pageName = (TextView) convertView.findViewById(R.id.page_name);
            holder.visitCount = (TextView) convertView.findViewById(R.id.visit_count);
            holder.halfLine = convertView.findViewById(R.id.half_hor_line);
            holder.normalLine = convertView.findViewById(R.id.normal_hor_line);
            convertView.setTag(holder);
        } else {
            holder = (PageVisitViewHolder) convertView.getTag();
        }
        PageVisitModel model = pageVisits.get(position);
        // Shows position plus one, so the top row reads "1".
        holder.pageNumber.setText((position + 1) + "");
        int resValue = -1;
        if ("week".equals(period)) {
            resValue = R.string.page_visit_people_7day;
        } else if ("month".equals(period)) {
            resValue = R.string.page_visit_people_30day;
        } else if ("quarter".equals(period)) {
            resValue = R.string.page_visit_people_90day;
        }
        String formatString = parent.getContext().getResources().getString(resValue);
        // model.uv is a String and goes into the format string unchanged.
        holder.visitCount.setText(String.format(formatString, model.uv));
        holder.pageName.setText(model.title);
        // Sets both divider views on every bind, since a reused row may have been the last one
        // before; only the final position shows the full-width line.
        if (position == pageVisits.size() - 1) {
            holder.halfLine.setVisibility(View.GONE);
            holder.normalLine.setVisibility(View.VISIBLE);
        } else {
            holder.halfLine.setVisibility(View.VISIBLE);
            holder.normalLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches child views per inflated row so binding skips view lookups.
     */
    private class PageVisitViewHolder {
        TextView pageNumber;
        TextView pageName;
        TextView visitCount;
        View halfLine;
        View normalLine;
    }
}
