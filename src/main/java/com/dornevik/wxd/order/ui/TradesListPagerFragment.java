/*
 * Shows order lists as tabs, built from parallel lists of status codes and names in the fragment's
 * arguments. When there are more than four statuses, those after the first three move into a "more
 * status" popup. onCreateView reads the arguments and splits the statuses. For the "ALL" order
 * type it shows pagerSlidingView and builds the pager inside the buyer-count fetch callback; for
 * other types it builds the pager at once. Picking an overflow status overlays a child list
 * fragment on the pager until a tab is clicked, and a local broadcast refreshes the badges on two
 * tabs.
 */
package com.dornevik.wxd.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.adapter.OrderTabsAdapter;
import com.dornevik.wxd.order.adapter.TradeStatusAdapter;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.dornevik.wxd.order.entity.OrdersCountModel;
import com.dornevik.wxd.order.entity.TradeStatusWrapperEntity;
import com.dornevik.wxd.order.widget.viewpager.PagingEnableConfigurableViewPager;
import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.mobile.zui.CommonPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TradesListPagerFragment extends AbsFragment implements View.OnClickListener {
    /**
     * Parallel to statusNames: entry i of each becomes one status, so statusNames must hold at
     * least as many entries as statusCodes.
     */
    private ArrayList<String> statusCodes;
    private String selectedOrderCode;
    private ArrayList<String> statusNames;
    /**
     * Every status from the arguments, in order; splitStatusTabs divides it into primaryStatuses
     * and overflowStatuses.
     */
    private List<TradeStatusWrapperEntity> allStatuses;
    private List<TradeStatusWrapperEntity> primaryStatuses;// 显示在Tab上的订单状态值
    private List<TradeStatusWrapperEntity> overflowStatuses;// 显示在“更多状态”菜单中的订单状态值
    private OrderTabsAdapter pagerAdapter;
    private CommonPopupWindow moreStatusPopup;
    private ImageView moreStatusMenuIndicator;
    private PagingEnableConfigurableViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View moreStatusMenuView;
    private TextView moreStatusMenuText;
    private IconTextView moreStatusMenuIcon;
    private View statusFragmentContainer;
    /**
     * True while an overflow status's list fragment covers the pager; selectMoreStatus sets it and
     * resetMoreStatusFilter clears it.
     */
    private boolean moreStatusActive = false;
    private String orderType;
    /**
     * Child fragment for the chosen overflow status; a new one replaces it on each new pick, and
     * it is removed on reset.
     */
    private CommonTradesListFragment commonTradesListFragment;
    private String query;
    /**
     * Set when selected_order_code matches a status; applyPendingPageSelection consumes it, so the
     * selection is applied once, after the pager gets an adapter.
     */
    private boolean hasPendingSelection = false;
    /**
     * Index into allStatuses (not primaryStatuses) of the matching status; if codes repeat, the
     * last match wins.
     */
    private int selectedStatusIndex = 0;
    /**
     * Buyer counts from fetchBuyerCount, zero until a fetch delivers data; they are handed to
     * OrderTabsAdapter when the pager is built.
     */
    private long toPayCount;
    private long toSendCount;
    private View pagerSlidingView;

    /**
     * Listens for ACTION_UPDATE_LIST while the view exists; each broadcast refetches the counts
     * and only rewrites the badges on tabs 1 and 2, without rebuilding the pager.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, String> params = new HashMap<>();
            params.put("kdt_id", ShopSession.getInstance().getKdtId());
            OrderRemoteApi.getInstance().fetchBuyerCount(getActivity(), params, new ApiCallback<OrdersCountModel>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    return false;
                }

                @Override
                public void onData(OrdersCountModel data, int total) {
                    toPayCount = data.toPay;
                    toSendCount = data.toSend;
                    // Counts of 100 or more are capped: 42 shows "42", 150 shows "99+".
                    tabStrip.setTabBadgeText(1, toPayCount < 100 ? toPayCount + "" : "99+");
                    tabStrip.setTabBadgeText(2, toSendCount < 100 ? toSendCount + "" : "99+");
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance so that onCreateView can clear and refill it each time the
        // view is rebuilt.
        if (allStatuses == null) {
            allStatuses = new ArrayList<>();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_trades_list_pager, container, false);
        statusFragmentContainer = root.findViewById(R.id.more_status_fragment_container);
        pagerSlidingView = root.findViewById(R.id.pager_sliding_view);
        this.viewPager = (PagingEnableConfigurableViewPager) root.findViewById(R.id.trades_list_pager);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.trades_list_pager_tabs);
        tabStrip.setSelectedTextColor(Color.parseColor("#D13600"));

        moreStatusMenuView = root.findViewById(R.id.trade_more_status_menu_view);
        moreStatusMenuText = (TextView) root.findViewById(R.id.trade_more_status_menu);
        moreStatusMenuIcon = (IconTextView) root.findViewById(R.id.trade_more_status_menu_icon);
        moreStatusMenuIndicator = (ImageView) root.findViewById(R.id.more_status_menu_indicator);
        Bundle args = getArguments();
        if (args != null) {
            String key = "order_status_code";
            statusCodes = args.getStringArrayList(key);
            key = "order_status_name";
            statusNames = args.getStringArrayList(key);
            key = "selected_order_code";
            selectedOrderCode = args.getString(key);
            key = "order_type";
            orderType = args.getString(key);
            // Cleared first because a re-created view reuses this instance's list, which would
            // otherwise collect duplicate statuses.
            allStatuses.clear();
            for (int i = 0; i < statusCodes.size(); i++) {
                TradeStatusWrapperEntity entity = new TradeStatusWrapperEntity(orderType, statusCodes.get(i),
                        statusNames.get(i));

                allStatuses.add(entity);
                // Remembers the matching status so its page can be shown once the pager exists;
                // with no match, the pager stays on its first page.
                if (StringUtils.isNotEmpty(selectedOrderCode) && selectedOrderCode
                        .equals(statusCodes.get(i))) {

                    selectedStatusIndex = i;
                    hasPendingSelection = true;
                }
            }
            splitStatusTabs();
        }
        // For ALL, the pager is built only after the count fetch answers, so the adapter starts
        // with counts. Other types hide pagerSlidingView and build the pager immediately. Without
        // arguments, primaryStatuses stays null and no pager is built.
        if ("ALL".equals(orderType)) {
            pagerSlidingView.setVisibility(View.VISIBLE);
            loadOrdersCount();
        } else {
            pagerSlidingView.setVisibility(View.GONE);
            updateMoreMenuVisibility();
            setupPager();
        }

        // Registered here and unregistered in onDestroyView, so badge updates only arrive while
        // tabStrip belongs to a live view.
        IntentFilter filter = new IntentFilter("TradesListPagerFragment.ACTION_UPDATE_LIST");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        return root;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    private void setupPager() {
        // Null only when no arguments were given, since splitStatusTabs never ran.
        if (primaryStatuses != null) {
            pagerAdapter = new OrderTabsAdapter(getActivity(), getChildFragmentManager(), primaryStatuses,
                    toPayCount, toSendCount);
            pagerAdapter.setQuery(query);
            viewPager.setAdapter(pagerAdapter);
            // Keeps two pages on each side of the current one alive.
            viewPager.setOffscreenPageLimit(2);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Changing page restores the tab indicator that selectMoreStatus hid.
                    tabStrip.setDrawTabIndicatorEnable(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick() {
                    // Clicking a tab removes any overflow-status list so that the tab's own page
                    // shows again.
                    resetMoreStatusFilter();
                }
            });
            // Must follow setAdapter, because setCurrentItem needs the adapter's pages.
            applyPendingPageSelection();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == moreStatusMenuView) {
            showMoreStatusPopup();
        }
    }

    /**
     * 根据状态数量来决定“更多状态”菜单是否需要显示
     */
    private void updateMoreMenuVisibility() {
        // Hidden only when the split produced no overflow; if the split never ran (no arguments),
        // the menu stays visible. The click listener is attached in both cases.
        if (overflowStatuses != null && overflowStatuses.size() == 0) {
            moreStatusMenuView.setVisibility(View.GONE);
        } else {
            moreStatusMenuView.setVisibility(View.VISIBLE);
        }
        moreStatusMenuView.setOnClickListener(this);
    }

    /**
     * 将所有状态分为两部分：primary在Tab上展示，
     * 超过4个状态时，从第4个起的状态放入overflow，在“更多状态”菜单中展示
     */
    private void splitStatusTabs() {
        if (allStatuses != null) {
            primaryStatuses = new ArrayList<>();
            overflowStatuses = new ArrayList<>();
            for (Iterator<TradeStatusWrapperEntity> iterator = allStatuses.iterator(); iterator.hasNext(); ) {
                TradeStatusWrapperEntity entity = iterator.next();
                // Null entries are dropped before splitting, so they take neither a tab nor a menu
                // row.
                if (entity == null) {
                    iterator.remove();
                }
            }
            // Example: 4 statuses give 4 tabs and no overflow; 5 give tabs for indexes 0-2 and
            // overflow for 3-4. The popup therefore only ever holds two or more statuses.
            if (allStatuses.size() <= 4) {
                primaryStatuses.addAll(allStatuses);
            } else {
                for (int i = 0; i < allStatuses.size(); i++) {
                    if (i < 3) {
                        primaryStatuses.add(allStatuses.get(i));
                    } else {
                        overflowStatuses.add(allStatuses.get(i));
                    }
                }
            }
        }
    }

    private void applyPendingPageSelection() {
        // The flag is cleared after use so that a later setupPager call doesn't jump back to the
        // initial selection.
        if (hasPendingSelection && viewPager != null) {
            viewPager.setCurrentItem(selectedStatusIndex);
            hasPendingSelection = false;
        }
    }

    private void showMoreStatusPopup() {
        // A new popup and adapter are built on every click, so the list always shows the current
        // overflowStatuses.
        moreStatusPopup = new CommonPopupWindow(
                getActivity(), R.layout.trade_more_status_popup_window, false);

        int screenWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        ListView moreStatusListView = (ListView) moreStatusPopup.findViewById(R.id.more_status_listview);
        TradeStatusAdapter tradeStatusAdapter = new TradeStatusAdapter(overflowStatuses);
        moreStatusListView.setAdapter(tradeStatusAdapter);
        moreStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (moreStatusPopup != null) {
                    moreStatusPopup.dismiss();
                }
                // Re-picking the status whose title is already in the menu text only closes the
                // popup and keeps the current child list.
                if (!moreStatusMenuText.getText().toString().equals(overflowStatuses.get(position).title)) {
                    moreStatusMenuText.setText(overflowStatuses.get(position).title);
                    selectMoreStatus(overflowStatuses.get(position));
                }
            }
        });
        // Measured with unspecified specs so that the content's natural width is known before
        // showing, for the x offset below.
        moreStatusPopup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float right = 6.0F;
        float topSpaceToTab = -2.0F;
        // Right-aligns the popup relative to pagerSlidingView's left edge: with a 1080 px screen,
        // 300 px content and dp2px returning 18 for the margin, xOffset is 1080 - 300 - 18 = 762.
        int xOffset = screenWidth - moreStatusPopup.getContentView().getMeasuredWidth()
                - com.youzan.mobile.zui.recyclerview.util.DensityUtil.dp2px(getContext(), right);

        // A negative offset of 2 dp lifts the popup slightly above the anchor's bottom edge.
        int yOffset = com.youzan.mobile.zui.recyclerview.util.DensityUtil.dp2px(getContext(), topSpaceToTab);
        moreStatusPopup.showAsDropDown(pagerSlidingView, xOffset, yOffset);
    }

    private void resetMoreStatusFilter() {
        // 重置更多状态Fragment
        if (moreStatusActive) {
            this.tabStrip.setDrawTabIndicatorEnable(true);
            getChildFragmentManager().beginTransaction().remove(commonTradesListFragment).commit();
        }
        moreStatusActive = false;
        moreStatusMenuText.setTextColor(getActivity().getResources().getColor(
                R.color.pager_sliding_tab_strip_normal_text));
        moreStatusMenuText.setText(R.string.trades_list_filter_more_status);
        moreStatusMenuIndicator.setVisibility(View.GONE);
        moreStatusMenuIcon.setVisibility(View.VISIBLE);
        if (null != statusFragmentContainer) {
            statusFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void selectMoreStatus(TradeStatusWrapperEntity moreStatusEntity) {
        // Only on the first overflow pick: moves the pager to the last tab (index 2 with 3 tabs)
        // and hides the tab indicator. Later picks just swap the child fragment.
        if (!moreStatusActive) {
            viewPager.setCurrentItem(this.primaryStatuses.size() - 1);
            this.tabStrip.setDrawTabIndicatorEnable(false);
        }
        moreStatusActive = true;
        moreStatusMenuText.setTextColor(getActivity().getResources().getColor(
                R.color.pager_sliding_tab_strip_selected_text));
        moreStatusMenuIndicator.setVisibility(View.VISIBLE);
        moreStatusMenuIcon.setVisibility(View.VISIBLE);
        // A fresh fragment is made each time; replace drops the previous one from the container.
        commonTradesListFragment = CommonTradesListFragment.newInstance();
        // 传递给新Fragment的type、status和query
        Bundle optionArgs = new Bundle();
        String key = "EXTRA_TRADE_TYPE";
        optionArgs.putString(key, moreStatusEntity.type);
        key = "EXTRA_TRADE_STATUS";
        optionArgs.putString(key, moreStatusEntity.status);
        key = "EXTRA_TRADE_QUERY";
        optionArgs.putString(key, query);
        commonTradesListFragment.setArguments(optionArgs);

        getChildFragmentManager().beginTransaction().replace(R.id.more_status_fragment_container,
                commonTradesListFragment).commit();
        statusFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Both callback paths build the pager, so it appears whichever one runs. When only
     * handleResponse runs, the counts keep their previous values (zero at first).
     */
    public void loadOrdersCount() {
        Map<String, String> params = new HashMap<>();
        params.put("kdt_id", ShopSession.getInstance().getKdtId());
        OrderRemoteApi.getInstance().fetchBuyerCount(getActivity(), params, new ApiCallback<OrdersCountModel>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                updateMoreMenuVisibility();
                setupPager();
                return false;
            }

            @Override
            public void onData(OrdersCountModel data, int total) {
                toPayCount = data.toPay;
                toSendCount = data.toSend;
                updateMoreMenuVisibility();
                setupPager();
            }
        });
    }
}
