/*
 * Shows the style options for one shop feature as a grid, where each cell has a name, an image and
 * a selected or unselected marker. Tapping a cell's container sends that option's typeId as the
 * tag for featureId through ShopApi.updateTemplate. When the callback delivers data, the selection
 * flags in the list are rewritten so only the tapped option is selected, and the grid is rebound.
 * The adapter changes the flags on the caller's item objects in place.
 */
package com.dornevik.wxd.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShowStyleItem;
import com.dornevik.wxd.shop.service.ShopApi;
import com.dornevik.wxd.shop.ui.ShopDecorationProductShowStyleActivity;

import java.util.HashMap;
import java.util.List;

/*
 * Decoration shop list container style adapter
 */
public class ShowStyleAdapter extends BaseAdapter {
    /**
     * Held by reference, and selectStyle writes isCurrentSelected on these same objects, so the
     * caller's list sees the change.
     */
    private List<ShowStyleItem> items;

    /**
     * Sent as feature_id with every style change and fixed for the adapter's lifetime.
     */
    private String featureId;

    public ShowStyleAdapter(List<ShowStyleItem> items, String featureId) {
        this.items = items;
        this.featureId = featureId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the view lookups happen only for new cells; recycled cells get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_shop_decoration_product_show_style_grid_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.fragment_shop_decoration_product_show_style_grid_item_name);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.fragment_shop_decoration_product_show_style_grid_item_image);
            viewHolder.selectedView = convertView
                    .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_selected);
            viewHolder.unselectedView = (TextView) convertView
                    .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_unselected);
            viewHolder.container = convertView
                    .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_container);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast requires the grid's context to be a ShopDecorationProductShowStyleActivity, or
        // a ClassCastException is thrown; the resulting height is written to the cell's layout
        // params on every bind, recycled or not.
        int heightGap = DensityUtils.computeGridItemHeight((ShopDecorationProductShowStyleActivity) parent.getContext(), 20, 10, 2, 1.5);
        convertView.getLayoutParams().height = heightGap;

        final ShowStyleItem showStyleItem = items.get(position);

        viewHolder.nameView.setText(showStyleItem.name);

        // A new listener is attached on each bind so that it captures this position's item; on a
        // recycled cell it replaces the old listener, so a tap cannot act on the item the cell
        // showed before.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to VdsAgent before the style change request is sent.
                VdsAgent.onClick(this, v);
                // typeId is turned into a String here and parsed back with Integer.valueOf in the
                // callback.
                selectStyle(parent.getContext(), String.valueOf(showStyleItem.typeId));
            }
        });

        // A fixed suffix is appended to the image URL before loading, and the load runs on every
        // bind.
        ImageLoader.getInstance().createRequest(parent.getContext())
                .load(showStyleItem.imageUrl + "!200x200.jpg").into(viewHolder.imageView).display();

        // Exactly one of the two markers is visible after each bind, which matters because
        // recycled cells keep the visibility from their last entry.
        if (showStyleItem.isCurrentSelected) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
            viewHolder.unselectedView.setVisibility(View.GONE);
        } else {
            viewHolder.unselectedView.setVisibility(View.VISIBLE);
            viewHolder.selectedView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The selection flags do not change until the callback's onData runs, so the grid keeps
     * showing the old choice while the request is pending.
     */
    private void selectStyle(Context context, final String tagId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feature_id", featureId);
        params.put("tag_id", tagId);
        // Empty image path skips the upload part, and a null progress listener routes through
        // the plain request.
        ShopApi.getInstance().updateTemplate(context, params, "", new ApiCallback<Boolean>() {
            @Override
            public void onData(Boolean response, int method) {
                // The flags are rebuilt whenever onData runs, and the Boolean it receives is not
                // read. For example, typeIds 3, 5 and 7 with tag "5" leave only the middle item
                // selected and clear the other two, including one that was selected before.
                int selectedId = Integer.valueOf(tagId);
                for (ShowStyleItem showStyleItem : items) {
                    if (selectedId == showStyleItem.typeId) {
                        showStyleItem.isCurrentSelected = true;
                    } else {
                        showStyleItem.isCurrentSelected = false;
                    }
                }

                // Rebinding applies the new flags to every visible cell.
                notifyDataSetChanged();
            }
        }, null);
    }

    /**
     * container is the click target, and selectedView and unselectedView are the two markers
     * toggled in getView.
     */
    private class ViewHolder {
        ImageView imageView;

        TextView nameView;

        View selectedView;

        TextView unselectedView;

        View container;
    }
}
