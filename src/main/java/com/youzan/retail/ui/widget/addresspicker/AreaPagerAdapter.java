/*
 * Feeds a ViewPager with prebuilt AreaRecyclerView pages held in a list the caller passes in and
 * keeps changing. The page count follows that list after notifyDataSetChanged, and each page view
 * serves as its own key.
 */
package com.youzan.retail.ui.widget.addresspicker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class AreaPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AreaRecyclerView> views = (List) new ArrayList();

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list may already have been trimmed when the pager destroys a page, so a position
        // past its end is skipped instead of throwing.
        if (position < this.views.size()) {
            container.removeView((View) this.views.get(position));
        }
    }

    public AreaPagerAdapter(Context context, List<AreaRecyclerView> views) {
        this.context = context;
        this.views = views;
    }
}
