/*
 * Supplies one page per picture URI to a ViewPager. Each page is inflated from the item layout,
 * and the string is converted with ImagePickerUtils.toUri into the image view. The inflated view
 * is both added to the container and returned as the page key.
 */
package com.youzan.imagepicker.preview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so the count follows whatever list is passed in.
     */
    private List<String> picUris;

    public PreviewPagerAdapter(List<String> picUris, Context context) {
        this.picUris = picUris;
        inflater = LayoutInflater.from(context);
    }

    public void setPicUris(List<String> picUris) {
        // Swapping the list does not notify the pager; under the PagerAdapter contract,
        // notifyDataSetChanged is still needed before the new count is used.
        this.picUris = picUris;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return picUris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.fragment_preview_multi_pics_pager_item, container, false);
        ((YzImgView) view.findViewById(R.id.pager_item_image)).setImageUri(ImagePickerUtils.toUri(picUris.get(position)));

        // The view is inserted at index 0, so the container's child order does not follow page
        // order.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key.
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
