/*
 * Binds area models to list rows and keeps at most one of them selected. The selected row shows a
 * check mark and a different text colour. Rows are recycled through a view holder stored as each
 * view's tag.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.assetsphonesdk.R;

public class AreaListAdapter extends ArrayAdapter<AreaModel> {
    private LayoutInflater inflater;

    public AreaListAdapter(Context context) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears every item's flag before setting the one at position, so exactly one item ends up
     * selected; position must be within getCount.
     */
    public void selectItem(int position) {
        int n = getCount();
        for (int i = 0; i < n; i++) {
            AreaModel area = getItem(i);
            area.isSelected = false;
        }

        AreaModel area = getItem(position);
        area.isSelected = true;

        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // comes from the tag set here.
            convertView = this.inflater.inflate(R.layout.zui_list_item_area, null, false);
            holder = new AreaViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }

        AreaModel area = getItem(position);
        holder.nameView.setText(area.name);
        // The colour and the check mark both follow isSelected, so they must be updated together
        // on every bind.
        holder.nameView.setTextColor(ContextCompat.getColor(getContext(), area.isSelected ?
                R.color.tab_theme_color : R.color.tab_selected_text_color));
        holder.checkView.setVisibility(area.isSelected ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private static final class AreaViewHolder {
        private TextView nameView;
        private ImageView checkView;

        AreaViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.area_name);
            checkView = (ImageView) view.findViewById(R.id.check_image);
        }
    }
}
