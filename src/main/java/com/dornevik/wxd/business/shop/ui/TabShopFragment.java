/*
 * Drives the shop home tab. onCreateView binds the views and builds the toolbar with switch-shop,
 * view-shop and share actions. It fills an eight-entry navigation grid, sets the order badge from
 * local account data, and starts independent loads for the data summary, notice, lock tip,
 * new-shop tip and help text; each callback fills only its own view. Swipe refresh and reloadData
 * repeat only part of these loads. The view and share actions share the pendingAction field: when
 * both shop URLs are empty, shop info is fetched first and its callback runs whichever action was
 * requested last.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.IMSDK;
import com.dornevik.imsdk.api.response.UnreadCountResponse;
import com.dornevik.imsdk.callback.IMCallback;
import com.dornevik.imsdk.request.IMRequest;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseFragment;
import com.dornevik.wxd.business.buyer.ui.CustomerManagementActivity;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.datastatistics.ui.DataStatisticsActivity;
import com.dornevik.wxd.business.datastatistics.ui.IncomeCashOutActivity;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.goods.ui.ProductManagePopupActivity;
import com.dornevik.wxd.business.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.order.ui.OrderManageActivity;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.shop.adapter.ShopNaviAdapter;
import com.dornevik.wxd.business.shop.api.ShopApi;
import com.dornevik.wxd.business.shop.entity.DataSummaryModel;
import com.dornevik.wxd.business.shop.entity.HelpEntity;
import com.dornevik.wxd.business.shop.entity.NavItem;
import com.dornevik.wxd.business.shop.entity.NoticeEntity;
import com.dornevik.wxd.business.shop.entity.ShopInfo;
import com.dornevik.wxd.business.shop.entity.ShopLockEntity;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.shop.remote.ShopService;
import com.dornevik.wxd.business.shop.remote.response.DataSummaryResponse;
import com.dornevik.wxd.business.shop.widget.OrderDataView;
import com.dornevik.wxd.business.shop.widget.ShopDataEntryView;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.business.wechat.ui.WeChatGatheringActivity;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.AccountUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.youzan.common.ErrorInfo;
import com.youzan.mobile.growinganalytics.AnalyticsClient;
import com.youzan.mobile.remote.RemoteFactory;
import com.youzan.mobile.remote.rx.subscriber.RemoteSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the new-shop tip and the three data entries, as the swipe
 * refresh listener, and as the item listener for the navigation grid.
 */
public class TabShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.tab_shop_help_bottom_button)
    TextView mBottomHelp;
    @BindView(R.id.navigation_grid)
    GridView naviGridView;
    @BindView(R.id.data_entry_turnover)
    ShopDataEntryView turnoverEntryView;
    @BindView(R.id.data_entry_payed_order)
    ShopDataEntryView payedOrderEntryView;
    @BindView(R.id.data_entry_uv)
    ShopDataEntryView uvEntryView;
    @BindView(R.id.order_data_view)
    OrderDataView orderDataView;
    @BindView(R.id.order_data_view_top_line)
    View orderDataTopLine;
    /**
     * The list is static, so it is shared by every instance of the fragment and built once.
     * onItemClick routes taps by each item's icon resource, not by its position, so the order here
     * only changes the grid layout; each icon must stay unique or two entries would open the same
     * screen.
     */
    private static List<NavItem> navItems = new ArrayList<NavItem>() {
        {
            add(new NavItem(R.string.shop_navi_add_goods, R.drawable.ic_navi_add_goods));
            add(new NavItem(R.string.shop_navi_goods, R.drawable.ic_navi_goods));
            add(new NavItem(R.string.shop_navi_shop, R.drawable.ic_navi_shop));
            add(new NavItem(R.string.shop_navi_order, R.drawable.ic_navi_order));
            add(new NavItem(R.string.shop_navi_customer, R.drawable.ic_navi_customer));
            add(new NavItem(R.string.shop_navi_wechat, R.drawable.ic_navi_wechat));
            add(new NavItem(R.string.shop_navi_data, R.drawable.ic_navi_data));
            add(new NavItem(R.string.shop_navi_fund, R.drawable.ic_navi_fund));
        }
    };
    //通知
    private TextView noticeText;
    //违规提示文字
    private TextView violationTipText;
    //封店提示
    private TextView firedTipText;
    private String noticeUrl;
    private ShopNaviAdapter navAdapter;
    private SwipeRefreshLayout swipeLayout;
    private TextView shareText;
    private TextView shopTitleText;
    private View actionbarShopView;
    private ShopService shopRemoteService;
    private ImageView shopArrowImage;
    private View newShopTipView;
    /**
     * Time of the last share tap that was accepted. It starts at zero, so the first tap always
     * passes the 300 ms check in onShareShopClicked.
     */
    private long lastShareClickTime;
    private final int orderTypeAll = 0;
    private final int orderTypeUnpaid = 1;
    private final float dataViewTextSize = 26;
    private boolean isSharing = false;
    private static final int ACTION_NONE = -1;
    private static final int ACTION_SHARE = 1;
    private static final int ACTION_VIEW = 0;
    /**
     * Set by onViewShopClicked or onShareShopClicked before shop info may be fetched.
     * loadShopInfoAndRun reads it only when the response arrives, so if both buttons are tapped
     * before the response, the later tap decides what runs.
     */
    private int pendingAction = ACTION_NONE;
    /**
     * Kept in a field so loadNotice can attach the same listener each time the notice is shown,
     * and clear it with null when the notice is hidden.
     */
    private View.OnClickListener noticeClickListener = this::onNoticeClicked;


    /**
     * Opens whatever noticeUrl the last loadNotice response stored; this is only reachable after
     * the notice container was made visible with this listener.
     */
    void onNoticeClicked(View view) {
        openNoticeUrl();
        EventTracker.track("home.notice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Binding must happen before any @BindView field is used; turnoverEntryView and
        // orderDataView are used a few lines below.
        ButterKnife.bind(this, view);
        // Creates shopTitleText, shopArrowImage and shareText, which are null until this runs;
        // refreshShopTitle checks for null for this reason.
        initActionBar(view, inflater);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        //有新店铺提示
        newShopTipView = view.findViewById(R.id.has_new_shop_tip);
        newShopTipView.setOnClickListener(this);
        noticeText = (TextView) view.findViewById(R.id.wap_notice);
        violationTipText = (TextView) view.findViewById(R.id.fragment_shop_violation_tip);
        firedTipText = (TextView) view.findViewById(R.id.fragment_shop_fired_tip_text);
        turnoverEntryView.setDataViewTextSize(dataViewTextSize);
        orderDataView.setOnOrderEntryClickListener(this::openOrderManage);
        // Needs firedTipText, which is assigned just above, and the host activity for its color
        // resource.
        initFiredTip();
        // The fired-shop banner is shown only when both checks hold; otherwise its container keeps
        // the visibility set in the layout, and no click listener is attached.
        if (ShopManager.getInstance().isCompanyShop() && ShopManager.getInstance().isShopFired()) {
            View parent = (View) firedTipText.getParent();
            parent.setVisibility(View.VISIBLE);
            //关店提示点击进详情页
            parent.setOnClickListener(this::onLockNoticeClicked);
        }
        // The grid does not take focus, so it cannot pull focus from the other views in the page.
        naviGridView.setFocusable(false);
        navAdapter = new ShopNaviAdapter();
        navAdapter.setItems(navItems);
        naviGridView.setAdapter(navAdapter);
        naviGridView.setOnItemClickListener(this);
        // The remote service has to exist before loadDataSummary runs below, because that method
        // calls it directly. The loads that follow do not depend on each other's results, and
        // their responses may come back in any order.
        shopRemoteService = RemoteFactory.create(ShopService.class);
        //加载商店数据概览
        loadDataSummary();
        //通知
        loadNotice();
        //违规提示文字
        loadShopLock();
        //新店铺提示
        loadNewShopTip();
        //店铺帮助文字
        loadShopHelp();
        //刷新订单气泡
        refreshOrderBadge();
        return view;
    }

    /**
     * Only the two known order types open the order screen; any other value passed by
     * orderDataView does nothing.
     */
    void openOrderManage(int orderType) {
        if (orderType == orderTypeAll) {
            Intent intent = new Intent(getContext(), OrderManageActivity.class);
            intent.putExtra("extra_order_type", orderTypeAll);
            startActivity(intent);
        } else if (orderType == orderTypeUnpaid) {
            Intent intent = new Intent(getContext(), OrderManageActivity.class);
            intent.putExtra("extra_order_type", orderTypeUnpaid);
            startActivity(intent);
        }
    }

    void onLockNoticeClicked(View view) {
        // Opens the lock explanation page with the title given by the string resources and the
        // flags value passed as is, then records the event.
        YouzanWeb.with(getActivity())
                .urlRes(R.string.tab_shop_locked_tip_url)
                .titleRes(R.string.tab_shop_fired_tip_web_title)
                .flags(32)
                .start(WebActivity.class);
        EventTracker.track("home.company_shop_lock_notice");
    }

    private void initActionBar(View view, LayoutInflater inflater) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        // Removes the toolbar's default content insets so that the custom bar added below can fill
        // its full width.
        toolbar.setContentInsetsRelative(0, 0);


        // Inflated with no parent, then added with MATCH_PARENT on both sides, so the toolbar
        // decides its size.
        View actionbarView = inflater.inflate(R.layout.fragment_shop_actionbar, null);

        toolbar.addView(actionbarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        //初始化店铺切换控件
        shopTitleText = (TextView) actionbarView.findViewById(R.id.actionbar_shop_title);
        shopArrowImage = (ImageView) actionbarView.findViewById(R.id.actionbar_shop_arrow_drop_down_img);
        shareText = (TextView) actionbarView.findViewById(R.id.textview_shop_share);
        shopTitleText.setText(ShopManager.getInstance().getShopName());
        // A pending shop notification takes priority over the drop-down arrow. The arrow is shown
        // only when the user has more than one shop; with one shop and no notification, the image
        // is removed from the layout.
        if (AccountUtils.hasShopNotification(getActivity(), ShopManager.getInstance().getKdtId())) {
            shopArrowImage.setImageResource(R.drawable.shop_order_notification);
            shopArrowImage.setVisibility(View.VISIBLE);
        } else if (ConsumerManager.getInstance().getUserShopSize() > 1) {
            shopArrowImage.setImageResource(R.drawable.ic_arrow_drop_down);
            shopArrowImage.setVisibility(View.VISIBLE);
        } else {
            shopArrowImage.setVisibility(View.GONE);
        }
        actionbarShopView = actionbarView.findViewById(R.id.actionbar_shop_view);
        actionbarShopView.setOnClickListener(this::onSwitchShopClicked);
        actionbarView.findViewById(R.id.textview_shop_view)
                .setOnClickListener(this::onViewShopClicked);
        shareText.setOnClickListener(this::onShareShopClicked);
    }

    void onSwitchShopClicked(View view) {
        openShopList();
    }

    void onViewShopClicked(View view) {
        // Set before the check, so an info request started here ends by opening the shop page.
        pendingAction = ACTION_VIEW;
        if (needsShopInfo()) {
            loadShopInfoAndRun();
        } else {
            openShopInfoWeb();
        }
        EventTracker.track("home.view_shop");
        // The same event is sent through two trackers; the second one also carries the shop id and
        // the admin id.
        com.dornevik.wxd.medium.utils.EventTracker.event("home.view_shop", null)
                .setCS1("kdt_id", ShopManager.getInstance().getKdtId())
                .setCS2("admin_id", String.valueOf(ConsumerManager.getInstance().getAdminId()));
    }

    void onShareShopClicked(View view) {

        long currentTimeMillis = System.currentTimeMillis();
        // Taps less than 301 ms after the last accepted one are dropped, together with their
        // tracking. For example, taps at 1000, 1200 and 1350 ms: 1000 is accepted, 1200 is dropped
        // (200 ms), and 1350 is accepted because it is measured from 1000 (350 ms).
        if (currentTimeMillis - lastShareClickTime > 300) {
            lastShareClickTime = currentTimeMillis;
            pendingAction = ACTION_SHARE;
            if (needsShopInfo()) {
                loadShopInfoAndRun();
            } else {
                shareShop();
            }
            EventTracker.track("home.share_shop");
            com.dornevik.wxd.medium.utils.EventTracker.event("home.share_shop", null)
                    .setCS1("kdt_id", ShopManager.getInstance().getKdtId())
                    .setCS2("admin_id", String.valueOf(ConsumerManager.getInstance().getAdminId()));
        }
    }


    private void shareShop() {
        if (!isSharing) {
            isSharing = true;
        }
        // The share content is taken from the current ShopManager state, so shop info loaded by
        // loadShopInfoAndRun must already be stored through updateShopInfo before this runs.
        ShareModelBuilder shareBuilder = ShareModelBuilder.create()
                .setContent(getString(R.string.format_shop_share_content))
                .setUrl(UrlUtils.toShareUrl(ShopManager.getInstance().getShopUrl()))
                .setImageUrl(ShopManager.getInstance().getShopLogo())
                .setTitle(ShopManager.getInstance().getShopName())
                .setTag("share_shop");


        // The builder itself is put in the intent as the share model, with the share type value
        // passed as is.
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_model", shareBuilder);
        intent.putExtra("share_type", 1);
        startActivity(intent);

        // Passing zero for both animations turns off the transition into the share screen.
        getActivity().overridePendingTransition(0, 0);

        isSharing = false;

    }

    /**
     * Returns true only when both the shop URL and the shop info URL are empty; if either one is
     * set, the action runs at once without a request.
     */
    private boolean needsShopInfo() {
        return StringUtils.isEmpty(ShopManager.getInstance().getShopUrl())
                && StringUtils.isEmpty(ShopManager.getInstance().getShopInfoUrl());
    }

    /**
     * The callback runs on the response, not at the call, and it acts on pendingAction as it is at
     * that time.
     */
    private void loadShopInfoAndRun() {
        ShopApi.getInstance()
                .requestShopInfo(getActivity(), new ApiCallback<ShopInfo>() {
                    @Override
                    public boolean onFailure(ApiError error) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onSuccess(ShopInfo shopInfo, int requestId) {
                        hideProgress();
                        // A null ShopInfo ends the flow quietly: nothing is stored and no action
                        // runs.
                        if (shopInfo != null) {
                            ShopManager.getInstance().updateShopInfo(shopInfo);
                            // ACTION_NONE, the initial value, matches neither branch, so the info
                            // is stored but nothing opens.
                            if (pendingAction == ACTION_SHARE) {
                                shareShop();
                            } else if (pendingAction == ACTION_VIEW) {
                                openShopInfoWeb();
                            }
                            // Any exception from identifying the shop with the analytics client is
                            // swallowed, so it cannot undo the action that has already run.
                            try {
                                AnalyticsClient.with(getActivity()).identify(shopInfo.sid);
                            } catch (Exception ignored) {

                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // A network error shows the error message and runs no pending action; the
                        // user has to tap again.
                        showNetworkError();
                    }
                });
    }


    private void openShopInfoWeb() {
        YouzanWeb.with(getActivity()).shareEnabled(false).url(ShopManager.getInstance().getShopInfoUrl())
                .menuEnabled(false)
                .start(ShopInfoActivity.class);
    }

    /**
     * Public so that other code can update the title after a shop change; before onCreateView the
     * text view does not exist and the call does nothing.
     */
    public void refreshShopTitle() {
        if (shopTitleText != null) {
            shopTitleText.setText(ShopManager.getInstance().getShopName());
        }
    }

    private void initFiredTip() {
        String tipText = getString(R.string.tab_shop_fired_tip_text);
        // Finds the full-width comma in the tip text. The part after it is colored blue. If there
        // is no such comma, indexOf returns -1, so the span starts at 0 and colors the whole text.
        int indexOf = tipText.indexOf("，");

        SpannableString spannable = new SpannableString(tipText);
        spannable.setSpan(
                new ForegroundColorSpan(getActivity().getResources().getColor(R.color.global_blue)),
                indexOf + 1, tipText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        firedTipText.setText(spannable);
    }


    /**
     * Reads the new-order flag for the current shop from local account data, with no network call,
     * and sets the badge on the navigation grid.
     */
    private void refreshOrderBadge() {
        boolean hasData = AccountUtils.hasNewOrder(getActivity(), ShopManager.getInstance().getKdtId());
        navAdapter.setOrderBadgeVisible(hasData);
    }

    /**
     * Not called from this class. The null check on getContext() in each callback skips updates
     * once the fragment is detached from its activity.
     */
    public void loadUnreadCount() {
        IMRequest request = new IMRequest(12, "wxdkf");
        request.addParam("user_id", ShopManager.getInstance().getKdtId());
        IMSDK.getInstance().sendRequest(request, new IMCallback<UnreadCountResponse>() {

            @Override
            public void onSuccess(UnreadCountResponse response) {
                if (getContext() != null) {
                    // The unread badge is shown only for a count above zero. An error hides it, so
                    // a failed request never leaves an old badge on screen.
                    navAdapter.setUnreadVisible(response.count > 0);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (getContext() != null) {
                    navAdapter.setUnreadVisible(false);
                }
            }
        });
    }


    private void loadNewShopTip() {
        ShopApi.getInstance().requestNewShopTip(getActivity(), new ApiCallback<Boolean>() {
            @Override
            public boolean onFailure(ApiError error) {
                return true;
            }

            @Override
            public void onSuccess(Boolean isVisible, int requestId) {
                // The Boolean from the response is unboxed here and chooses between showing and
                // removing the tip.
                if (isVisible) {
                    newShopTipView.setVisibility(View.VISIBLE);
                } else {
                    newShopTipView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The chain applies RemoteTransformer, maps each response to its data field, hooks
     * showRefreshing and hideRefreshing into the stream, and subscribes with a RemoteSubscriber;
     * onNext casts the item to DataSummaryModel.
     */
    private void loadDataSummary() {
        shopRemoteService.getDataSummary()
                .a(new RemoteTransformer(getContext()))
                .b(response -> ((DataSummaryResponse) response).data)
                .a(this::showRefreshing)
                .b(this::hideRefreshing)
                .b(new RemoteSubscriber(getContext()) {

                    @Override
                    public void onNext(Object o) {
                        onDataLoaded((DataSummaryModel) o);
                    }

                    // Binding is skipped if the fragment has been detached by the time the data
                    // arrives, since bindDataSummary reads string resources and views.
                    public void onDataLoaded(DataSummaryModel model) {
                        if (getContext() != null) {
                            bindDataSummary(model);
                        }
                    }
                });
    }


    void showRefreshing() {
        swipeLayout.setRefreshing(true);
    }

    void hideRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * 将以分为单位的金额，转成以元为单位的double型
     */
    private double centsToYuan(long cents) {
        // The division by 100 always ends, so BigDecimal needs no scale and rounding happens only
        // in doubleValue. For example, 12345 cents gives 123.45.
        return new BigDecimal(cents).divide(new BigDecimal(100)).doubleValue();
    }

    /**
     * The turnover amounts are converted from cents before formatting; the order and visitor
     * counts are shown as they come.
     */
    private void bindDataSummary(DataSummaryModel model) {
        turnoverEntryView.setData(getString(R.string.wxd_shop_turnover_today),
                getString(R.string.wxd_shop_data_float, centsToYuan(model.payedAmount)),
                getString(R.string.wxd_shop_yesterday_data_float, centsToYuan(model.y_pay_amount)));

        payedOrderEntryView.setData(getString(R.string.wxd_shop_payed_order_count_today),
                String.valueOf(model.payedOrderCnt),
                getString(R.string.wxd_shop_yesterday_data_int, model.yesterday_order));

        uvEntryView.setData(getString(R.string.wxd_shop_uv_today),
                String.valueOf(model.today_uv),
                getString(R.string.wxd_shop_yesterday_data_int, model.y_uv));

        // Without order data, the order panel and its top line are both removed. The counts are
        // still set below, so the panel is up to date if a later load shows it.
        boolean hasOrderData = model.hasOrderData();
        orderDataTopLine.setVisibility(hasOrderData? View.VISIBLE : View.GONE);
        orderDataView.setVisibility(hasOrderData? View.VISIBLE : View.GONE);

        orderDataView.setOrderCounts(model.wait_delivery, model.wait_feedback);
    }


    /**
     * Uses the noticeUrl saved by loadNotice; it stays null until a notice with isShow set has
     * arrived.
     */
    private void openNoticeUrl() {
        YouzanWeb.with(getActivity())
                .url(noticeUrl)
                .start(WebActivity.class);
    }

    /**
     * 加载通知
     */
    private void loadNotice() {
        ShopApi.getInstance().requestNotice(getActivity(), new ApiCallback<NoticeEntity>() {
            @Override
            public boolean onFailure(ApiError error) {
                return true;
            }

            @Override
            public void onSuccess(NoticeEntity entity, int requestId) {
                // A null entity leaves the notice container as it was. If isShow is false, the
                // container is hidden and its listener cleared, so a hidden notice cannot be
                // tapped.
                if (entity != null) {
                    View parent = (View) noticeText.getParent();
                    if (entity.isShow) {
                        noticeText.setText(entity.title);
                        noticeUrl = entity.getUrl();
                        parent.setVisibility(View.VISIBLE);
                        parent.setOnClickListener(noticeClickListener);
                    } else {
                        parent.setVisibility(View.GONE);
                        parent.setOnClickListener(null);
                    }
                }
            }
        });
    }

    /**
     * 提现锁定提示
     */
    private void loadShopLock() {
        // The lock request is sent only when the shop has a lock type; otherwise the violation tip
        // keeps its layout default and gets no click listener.
        String lockType = ShopManager.getInstance().getLockType();
        if (!StringUtils.isEmpty(lockType)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("lock_type", lockType);
            ShopApi.getInstance().requestShopLock(getActivity(), map, new ApiCallback<ShopLockEntity>() {
                @Override
                public boolean onFailure(ApiError error) {
                    return true;
                }

                @Override
                public void onSuccess(final ShopLockEntity entity, int requestId) {
                    if (entity != null) {
                        View parent = (View) violationTipText.getParent();
                        // The tip is shown with the script from the response, and the listener
                        // captures this entity, so a tap opens the URL from this same response.
                        violationTipText.setText(entity.script);
                        parent.setVisibility(View.VISIBLE);
                        parent.setOnClickListener(view -> onLockTipClicked(entity, view));
                    }

                }

                // Opens the lock detail page for the given entity, then records the event.
                void onLockTipClicked(final ShopLockEntity entity, View view) {
                    YouzanWeb.with(getActivity())
                            .url(entity.url)
                            .start(WebActivity.class);
                    EventTracker.track("home.trade_with_draw_lock_notice");
                }

            });
        }
    }

    /**
     * Repeats only the order badge and the data summary; the notice, lock tip, new-shop tip and
     * help text are not loaded again.
     */
    @Override
    public void reloadData() {
        refreshOrderBadge();
        loadDataSummary();
    }


    @Override
    @OnClick({R.id.data_entry_turnover, R.id.data_entry_payed_order, R.id.data_entry_uv})
    @Instrumented
    public void onClick(View v) {
        // The analytics agent gets each click first, before the switch runs.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Only this case is reached through setOnClickListener(this) in onCreateView; the
            // other three ids come from the @OnClick binding. Each data entry passes its own
            // dashboard index to the statistics screen.
            case R.id.has_new_shop_tip:
                openShopList();
                break;
            case R.id.data_entry_turnover:
                openDataStatistics(2);
                break;
            case R.id.data_entry_payed_order:
                openDataStatistics(1);
                break;
            case R.id.data_entry_uv:
                openDataStatistics(0);
                break;

        }
    }


    /**
     * Sends the dashboard index as an extra, so the statistics screen can open on the matching
     * dashboard.
     */
    public void openDataStatistics(int dashboardIndex) {
        Intent intent = new Intent(getActivity(), DataStatisticsActivity.class);
        intent.putExtra("dashboard_index", dashboardIndex);
        startActivity(intent);
    }

    private void openIncomeCashOut() {
        startActivity(new Intent(getActivity(), IncomeCashOutActivity.class));
    }

    private void openShopManage() {
        startActivity(new Intent(getActivity(), ShopManageActivity.class));
    }

    /**
     * Started through the host activity's startActivityForResult with request code 0, so any
     * result goes to the activity, not to this fragment.
     */
    private void startActivityFromClass(Class c) {
        Intent intent = new Intent(getActivity(), c);
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * Both product screens use the same request code through the host activity, so the activity
     * cannot tell from the code alone which one returned.
     */
    private void openProductManage() {
        Intent intent = new Intent(getActivity(), ProductManagementActivity.class);
        getActivity().startActivityForResult(intent, 16);
    }

    private void openProductManagePopup() {
        Intent intent = new Intent(getActivity(), ProductManagePopupActivity.class);
        getActivity().startActivityForResult(intent, 16);
    }


    private void openCustomerManage() {
        Intent intent = new Intent(getActivity(), CustomerManagementActivity.class);
        getActivity().startActivity(intent);
    }


    /**
     * Leaving for the shop list also finishes the host activity, with CLEAR_TOP set on the intent;
     * the shop list is told this launch does not come from join-in or login.
     */
    private void openShopList() {
        Intent intent = new Intent(getActivity(), ShopListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_from_join_in_or_login", false);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 加载店铺帮助文字
     */
    private void loadShopHelp() {
        // The request sends the app version name and the os value android with it.
        Map<String, String> map = new HashMap<>();
        map.put("version", KeyboardUtils.getVersionName(getActivity()));
        map.put("os", "android");
        ShopApi.getInstance()
                .requestShopHelp(getActivity(), map, new ApiCallback<HelpEntity>() {
                    @Override
                    public boolean onFailure(ApiError error) {
                        return true;
                    }

                    @Override
                    public void onSuccess(HelpEntity helpEntity, int requestId) {
                        // A null entity leaves the help text as it was; errors are ignored, so a
                        // failed request changes nothing on screen.
                        if (helpEntity != null) {
                            showShopHelp(helpEntity);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * The bound view is checked for null before use; the entity's isShow flag decides between
     * showing the script with a link and hiding the view with its listener cleared.
     */
    private void showShopHelp(final HelpEntity helpEntity) {
        if (mBottomHelp != null) {
            if (helpEntity.isShow) {
                mBottomHelp.setVisibility(View.VISIBLE);
                mBottomHelp.setText(helpEntity.script);
                mBottomHelp.setOnClickListener(view -> onShopHelpClicked(helpEntity, view));
            } else {
                mBottomHelp.setVisibility(View.GONE);
                mBottomHelp.setOnClickListener(null);
            }
        }
    }

    /**
     * Opens the help URL from the entity captured when the text was shown, then records the event.
     */
    void onShopHelpClicked(HelpEntity helpEntity, View view) {
        YouzanWeb.with(getActivity())
                .url(helpEntity.url)
                .start(WebActivity.class);
        EventTracker.track("home.use_help");
    }

    /**
     * The swipe gesture reloads only the data summary and the help text. The refreshing indicator
     * is controlled by the summary stream through showRefreshing and hideRefreshing.
     */
    @Override
    public void onRefresh() {
        loadDataSummary();
        //店铺帮助文字
        loadShopHelp();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this,adapterView,view,position,id);
        // The tapped item is found in the static list by position, and the switch runs on its icon
        // resource. A tap on the order entry also clears the order badge before opening order
        // management.
        switch (navItems.get(position).iconRes) {
            case R.drawable.ic_navi_order:
                navAdapter.setOrderBadgeVisible(false);
                startActivityFromClass(OrderManageActivity.class);
                EventTracker.track("home.order_manage");
                break;
            case R.drawable.ic_navi_customer:
                openCustomerManage();
                EventTracker.track("home.custom_manage");
                break;
            case R.drawable.ic_navi_shop:
                openShopManage();
                EventTracker.track("home.shop_manage");
                break;
            case R.drawable.ic_navi_goods:
                // The host activity is told the goods screen is opening only when it is a
                // TabMainActivity; the product screen opens in either case.
                FragmentActivity activity = getActivity();
                if (activity instanceof TabMainActivity) {
                    ((TabMainActivity) activity).onGoodsManageOpened();
                }
                openProductManage();
                EventTracker.track("home.product_manage");
                break;
            case R.drawable.ic_navi_fund:
                openIncomeCashOut();
                EventTracker.track("home.all_income");
                break;
            case R.drawable.ic_navi_wechat:
                startActivityFromClass(WeChatGatheringActivity.class);
                EventTracker.track("home.wx_collect_money");
                break;
            case R.drawable.ic_navi_data:
                startActivityFromClass(DataStatisticsActivity.class);
                EventTracker.track("home.data_statistics");
                break;
            case R.drawable.ic_navi_add_goods:
                openProductManagePopup();
                EventTracker.track("home.add_goods");
                break;
        }
    }
}
