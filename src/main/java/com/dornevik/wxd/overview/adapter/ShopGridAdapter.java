/*
 * Adapter for a grid of icon-and-label entries built from a list of Pair2, using first as the
 * label text and second as a drawable resource id. Two flags set by callers show a badge on the
 * order entry and a red dot on the customer entry. setItems and both flag setters call
 * notifyDataSetChanged, so visible cells are rebound with the new state. Inflated cells are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.dornevik.wxd.overview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.overview.R;

import java.util.List;

public class ShopGridAdapter extends BaseAdapter{

    private List<Pair2> items;
    private boolean badgeVisible;
    private boolean redDotVisible;

    public void setItems(List<Pair2> items){
        this.items = items;
        this.notifyDataSetChanged();
    }
    public void setBadgeVisible(boolean visible) {
        this.badgeVisible = visible;
        this.notifyDataSetChanged();
    }

    public void setRedDotVisible(boolean redDotVisible) {
        this.redDotVisible = redDotVisible;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid renders empty until setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is inflated and its child views looked up only when no recycled view is offered;
        // later calls read the holder back from the tag.
        if (convertView==null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_shop_grid_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.shop_grid_item_img);
            holder.text = (TextView) convertView.findViewById(R.id.shop_grid_item_text);
            holder.badge = (TextView) convertView.findViewById(R.id.badge_view);
            holder.redDot = (ImageView) convertView.findViewById(R.id.shop_grid_item_red_dot_img);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Pair2 item = items.get(position);
        holder.icon.setImageResource(item.second);
        holder.text.setText(item.first);
        // The order entry shows a badge, the customer entry a red dot
        holder.badge.setVisibility(View.GONE);
        holder.redDot.setVisibility(View.GONE);
        // Entries are matched by their drawable id. Both indicators are hidden first because
        // convertView may come from another position with one still showing, so an entry with
        // neither icon ends with both hidden.
        if (item.second == R.drawable.ic_navi_order) {
            holder.badge.setVisibility(badgeVisible ? View.VISIBLE: View.GONE);
        } else if (item.second == R.drawable.ic_navi_customer) {
            holder.redDot.setVisibility(redDotVisible ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a cell's child views, filled once at inflation so rebinding skips findViewById.
     */
    public static final class ViewHolder {
        ImageView icon;
        TextView text;
        TextView badge;
        ImageView redDot;
    }
}
