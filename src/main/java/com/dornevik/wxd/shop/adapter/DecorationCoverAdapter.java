/*
 * Shows decoration cover images in a grid. Each cell's height comes from DensityUtils using the
 * hosting ShopDecorationCoverSettingsActivity, so the grid must live in that activity or the cast
 * fails. A recycled cell shows a placeholder color before its new image is requested.
 */
package com.dornevik.wxd.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.DecorationCoverItem;
import com.dornevik.wxd.shop.ui.ShopDecorationCoverSettingsActivity;

import java.util.List;

public class DecorationCoverAdapter extends BaseAdapter {
    private List<DecorationCoverItem> items;

    public DecorationCoverAdapter(List<DecorationCoverItem> items) {
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CoverViewHolder holder = null;
        Context context = parent.getContext();

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_shop_decoration_cover_settings_grid_item, parent, false);
            holder = new CoverViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.fragment_shop_decoration_cover_settings_grid_item_img);

            view.setTag(holder);
        } else {
            holder = (CoverViewHolder) view.getTag();
            // Without this, a recycled cell would show the previous item's image until the new one
            // loads.
            showPlaceholder(holder);
        }

        // The height is recomputed on every bind, and the arguments are passed through unchanged.
        view.getLayoutParams().height = DensityUtils.getAdaptiveHeight((ShopDecorationCoverSettingsActivity) parent.getContext(), 30, 8, 3, 1.0);
        final DecorationCoverItem item = items.get(position);
        // The suffix is added to the stored URL before the image is requested.
        ImageSaveUtil.showImage(parent.getContext(), holder.image, item.imageUrl + "!200x200.jpg", null, 1);
        return view;
    }

    private void showPlaceholder(CoverViewHolder holder) {
        holder.image.setImageResource(R.color.fragment_background_color);
    }

    static class CoverViewHolder {
        ImageView  image;
    }
}
