/*
 * Pages through a fixed list of prebuilt views, one page per list entry.
 */
package com.dornevik.wxd.common.share.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * The list is held by reference, so a change to it reaches the pager only after
     * notifyDataSetChanged.
     */
    private List<View> views;

    public ImagePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
