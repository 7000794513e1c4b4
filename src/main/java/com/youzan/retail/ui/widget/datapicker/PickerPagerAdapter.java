/*
 * Pages a list of PickerRecyclerView instances in a PagerAdapter where each page object is the
 * view itself. instantiateItem adds the list's view at that position to the container and returns
 * it. isViewFromObject is therefore plain equality.
 */
package com.youzan.retail.ui.widget.datapicker;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PickerPagerAdapter extends PagerAdapter {
    private List<PickerRecyclerView> views;
    private Context context;

    public PickerPagerAdapter(Context context, List<PickerRecyclerView> views)
    {
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.context = context;
        this.views = views;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        return Intrinsics.areEqual(view, obj);
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(object, "object");
        // Skips removal when the list has become shorter than the position being destroyed, which
        // avoids an IndexOutOfBoundsException from views.get.
        if (position < views.size()){
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getItemPosition(Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Reports the page's index in the current list, so the pager can place pages after the
        // list changes; indexOf yields -1 for a view not in the list.
        return CollectionsKt.indexOf(views, item);
    }
}
