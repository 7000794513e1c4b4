/*
 * Supplies one trade-list page per status wrapper to a ViewPager, building each page as a
 * CommonTradesListFragment whose arguments carry the wrapper's type and status plus the current
 * search query. Tab titles for the waiting-payment and waiting-delivery tabs get a count suffix;
 * those tabs are recognised by comparing the title with string resources. Calling setQuery makes
 * the pager rebuild every page, so the new fragments receive the query.
 */
package com.dornevik.wxd.order.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.entity.TradeStatusWrapperEntity;
import com.dornevik.wxd.order.ui.CommonTradesListFragment;

import java.util.List;

public class OrderTabsAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<TradeStatusWrapperEntity> statusWrappers;
    /**
     * These counts feed the two suffixed tab titles and are set only in the constructor, so new
     * counts need a new adapter.
     */
    private long payCount;
    private long deliverCount;
    private String query;

    public OrderTabsAdapter(Context context, FragmentManager fm, List<TradeStatusWrapperEntity>
            statusWrappers, long payCount, long deliverCount) {
        super(fm);
        this.context = context;
        this.statusWrappers = statusWrappers;
        this.payCount = payCount;
        this.deliverCount = deliverCount;
    }

    public void setQuery(String query) {
        this.query = query;
        // Works together with POSITION_NONE below: the pager drops its existing pages and calls
        // getItem again, which is how the new query reaches the fragments.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone means each data change destroys and recreates all fragments
        // rather than keeping their old arguments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a context the string resources cannot be loaded, so an empty title is returned.
        if (context == null) {
            return "";
        } else {
            String title = statusWrappers.get(position).title;
            if (title.equals(context.getString(R.string.gathering_wait_pay))) {
                // Counts above 99 are capped as the text 99+: payCount 120 gives the title plus
                // the format applied to 99+, while 7 gives the format applied to 7.
                if (payCount <= 99) {
                    return title + String.format(context.getString(R.string.orders_title_format), payCount + "");
                } else {
                    return title + String.format(context.getString(R.string.orders_title_format), "99+");
                }
            } else if (title.equals(context.getString(R.string.wait_you_deliver))) {
                if (deliverCount <= 99) {
                    return title + String.format(context.getString(R.string.orders_title_format), deliverCount + "");
                } else {
                    return title + String.format(context.getString(R.string.orders_title_format), "99+");
                }
            } else {
                return statusWrappers.get(position).title;
            }
        }
    }

    @Override
    public int getCount() {
        return statusWrappers.size();
    }

    @Override
    public Fragment getItem(int position) {
        CommonTradesListFragment fragment = CommonTradesListFragment.newInstance();
        Bundle bundle = new Bundle();
        // These keys must match what CommonTradesListFragment reads; query is null until setQuery
        // has been called.
        bundle.putString("EXTRA_TRADE_TYPE", statusWrappers.get(position).type);
        bundle.putString("EXTRA_TRADE_STATUS", statusWrappers.get(position).status);
        bundle.putString("EXTRA_TRADE_QUERY", query);
        fragment.setArguments(bundle);
        return fragment;
    }

}
