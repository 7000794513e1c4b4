/*
 * Shows order lists as tabs: one OrderListFragment per status code passed in the arguments, with
 * tab titles from a matching list of names. Sticky events can preselect a tab by setting the
 * static pendingStatus, which setupViewPager uses once for the "ALL" order type. While the user
 * swipes, the pages for three statuses are refreshed if they have a refresh pending. Events are
 * received between onAttach and onDetach.
 */
package com.dornevik.wxd.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.holder.OrderSentEvent;
import com.dornevik.wxd.common.holder.WaitSendEvent;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.order.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends AbsFragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so it is shared by all instances and outlives them. An empty string means no tab is
     * to be selected.
     */
    public static String pendingStatus = "";

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private OrderPagerAdapter pagerAdapter;

    //for trades status
    private ArrayList<String> statusCodes;
    /**
     * Read by position alongside statusCodes: position n has code statusCodes.get(n) and title
     * statusNames.get(n). Both lists must therefore be in the same order, and the tab count comes
     * from the names.
     */
    private ArrayList<String> statusNames;

    private String orderType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_order_manage, container, false);
        Bundle bundle = getArguments();
        // Without arguments, no pager is set up and the view stays empty.
        if (bundle != null) {
            statusCodes = bundle.getStringArrayList("order_status_code");
            statusNames = bundle.getStringArrayList("order_status_name");
            orderType = bundle.getString("order_type");
            setupViewPager(v);
        } else {
            LogUtil.log("Has no order status Bundle");
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, before onCreateView, matters: sticky events already posted are
        // delivered at registration, and they set pendingStatus before setupViewPager reads it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetOrderTypeWaitSendEvent(final WaitSendEvent event) {
        // Selects the waiting-for-seller-to-send tab.
        pendingStatus = "WAIT_SELLER_SEND_GOODS";
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetOrderTypeAlreadySendEvent(final OrderSentEvent event) {
        pendingStatus = "WAIT_BUYER_CONFIRM_GOODS";
    }

    @Override
    protected void initData() {

    }

    private void setupViewPager(final View v) {
        pager = ((ViewPager) v.findViewById(R.id.pager));
        pager.setOnPageChangeListener(this);
        pagerAdapter = new OrderPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Keeps up to five pages on each side of the current one alive, so the list fragments keep
        // their state while the user swipes.
        pager.setOffscreenPageLimit(5);

        tabStrip = ((PagerSlidingTabStrip) v.findViewById(R.id.tabs));
        if ("FEEDBACK".equals(orderType)) {
            tabStrip.setShouldAverageTab(false);
        }
        tabStrip.setViewPager(pager);
        tabStrip.pageChangeListener = this;

        // pendingStatus is cleared before the lookup, so it applies only once. A status not in
        // statusCodes gives -1 and the first tab stays selected. Example: with codes
        // TRADE_ALL_FOR_WXD, WAIT_SELLER_SEND_GOODS, and so on, a WaitSendEvent selects tab 1.
        if ("ALL".equals(orderType) && !StringUtils.isEmpty(pendingStatus)) {
            final int currentItem = statusCodes.indexOf(pendingStatus);
            pendingStatus = "";
            if (currentItem != -1) {
                pager.setCurrentItem(currentItem);
            }
        }
    }

    /**
     * Called again and again during a swipe, so refreshPage must do nothing when no refresh is
     * pending.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshPage(position);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            AnalyticsTracker.reportButtonClick("home.order_manage.feedback_order");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Only the tabs for TRADE_ALL_FOR_WXD, WAIT_SELLER_SEND_GOODS and WAIT_BUYER_CONFIRM_GOODS are
     * checked. A code missing from statusCodes gives -1, which matches no position. The pending
     * flag is cleared before onRefresh, so later scroll callbacks do not fetch the same list
     * again.
     */
    private void refreshPage(int position) {
        if (position == statusCodes.indexOf("TRADE_ALL_FOR_WXD")
                || position == statusCodes.indexOf("WAIT_SELLER_SEND_GOODS")
                || position == statusCodes.indexOf("WAIT_BUYER_CONFIRM_GOODS")) {
            final OrderListFragment item = (OrderListFragment) pagerAdapter
                    .instantiateItem(pager, position);

            if (item.getPendingRefresh()) {
                item.setPendingRefresh(false);
                item.onRefresh();
            }
        }
    }


    /**
     * Page fragments are created in getItem from the outer fields statusCodes, statusNames and
     * orderType, so those must be set before the adapter is attached.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        private List<OrderListFragment> fragments = new ArrayList<>();

        public OrderPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment with its status code and the order type in its
            // arguments, and also appends it to fragments.
            final OrderListFragment fragment = OrderListFragment.newInstance();
            final Bundle args = new Bundle();
            args.putString("order_status", statusCodes.get(position));
            args.putString("order_type", orderType);
            fragment.setArguments(args);
            fragments.add(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return statusNames.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statusNames.get(position);
        }
    }
}
