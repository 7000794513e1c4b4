/*
 * Binds a list of shop template entries to grid cells inside a fragment. Each cell shows the
 * entry's image, with a height derived from the screen width, and a title line that either shows
 * the selected marker or the entry's own title. Cells reuse a ViewHolder stored in the view's tag,
 * and setItems swaps the whole list and asks the list view to rebind.
 */
package com.dornevik.wxd.shop.adapter;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;

import java.util.List;

public class ShopTemplateAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView; setItems replaces it by reference
     * without copying, so edits made through the caller's list show on the next rebind.
     */
    private List<ShopTemplateItem> items;

    /**
     * Used only to reach the activity's resources for the screen width in computeImageHeight, so
     * the fragment must be attached to an activity whenever cells are bound.
     */
    private Fragment fragment;

    public ShopTemplateAdapter(List<ShopTemplateItem> items, Fragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    /*
     * Update the template list items
     */
    public void setItems(List<ShopTemplateItem> items) {
        this.items = items;
        // Makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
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

    @TargetApi(16)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its children are looked up once and cached in the tag; recycled cells take the else
        // branch and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.shop_template_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.fragment_shop_decoration_product_show_style_grid_item_image);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_selected);
            viewHolder.container = convertView
                    .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_container);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ShopTemplateItem shopTemplateItem = items.get(position);
        // Image loading starts on every bind, recycled cells included, so the cell's ImageView is
        // pointed at the URL for the current position.
        ImageLoader.getInstance().createRequest(parent.getContext())
                .load(shopTemplateItem.imageUrl).into(viewHolder.imageView).display();

        // The height is reset on each bind from computeImageHeight, while the width stays as the
        // layout set it.
        ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
        layoutParams.height = computeImageHeight();
        viewHolder.imageView.setLayoutParams(layoutParams);

        // Both branches set the text, left drawable and text colour, so a recycled cell does not
        // carry these over from its previous entry.
        if (shopTemplateItem.isCurrent) {
            viewHolder.titleView.setVisibility(View.VISIBLE);

            Drawable leftDrawable = parent.getResources().getDrawable(R.drawable.show_style_selected);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);

            viewHolder.titleView.setText(R.string.shop_decoration_product_show_style_btn_selected);
            // ARGB literal with full alpha, used for the selected state instead of a colour
            // resource.
            viewHolder.titleView.setTextColor(0xff0aba07);
        } else {
            viewHolder.titleView.setText(shopTemplateItem.title);
            viewHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.titleView.setTextColor(parent.getResources().getColor(R.color.dark_gray_5));
        }

        return convertView;
    }

    /*
     * Get the image height of the template
     */
    private int computeImageHeight() {
        int windowWidth = fragment.getActivity().getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic runs left to right: a 1080-pixel width gives 1080-60 = 1020, 1020/2 =
        // 510, 510*4 = 2040, 2040/3 = 680, so the image is 680 pixels tall.
        return (windowWidth - 60) / 2 * 4 / 3;
    }

    /**
     * Caches a cell's child views; container is filled in getView but not read by this adapter.
     */
    private class ViewHolder {
        ImageView imageView;

        TextView titleView;

        View container;
    }
}
