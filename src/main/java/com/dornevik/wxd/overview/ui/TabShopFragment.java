package com.dornevik.wxd.overview.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.conversation.UnreadInfo;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.auth.AuthBridge;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.DataSummaryModel;
import com.dornevik.wxd.common.business.entity.NoticeEntity;
import com.dornevik.wxd.common.business.entity.ShopLockEntity;
import com.dornevik.wxd.common.business.entity.WebTipModel;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher;
import com.dornevik.wxd.common.im.listener.MessageDispatcher;
import com.dornevik.wxd.common.event.GoodsChangedEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.GrowingIOUtil;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.OrderDataView;
import com.dornevik.wxd.common.widget.ShopDataEntryView;
import com.dornevik.wxd.overview.R;
import com.dornevik.wxd.overview.adapter.ShopGridAdapter;
import com.dornevik.wxd.overview.api.OverviewApi;
import com.dornevik.wxd.overview.model.DashboardResponse;
import com.dornevik.wxd.overview.service.DashboardApi;
import com.dornevik.wxd.web.api.TitleStyle;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Func1;

public class TabShopFragment extends BaseFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
        ConnectionStateDispatcher.ConnectionListener, MessageDispatcher.MessageListener {
    /**
     * Static, shared by every instance of the fragment. The order here is the grid order, and
     * onItemClick reads the same list by position.
     */
    private static List<Pair2> naviItems = new ArrayList<Pair2>() {{
        add(new Pair2(R.string.shop_navi_add_goods, R.drawable.ic_navi_add_goods));
        add(new Pair2(R.string.shop_navi_goods, R.drawable.ic_navi_goods));
        add(new Pair2(R.string.shop_navi_shop, R.drawable.ic_navi_shop));
        add(new Pair2(R.string.shop_navi_order, R.drawable.ic_navi_order));
        add(new Pair2(R.string.shop_navi_customer, R.drawable.ic_navi_customer));
        add(new Pair2(R.string.shop_navi_data, R.drawable.ic_navi_data));
        add(new Pair2(R.string.shop_navi_fund, R.drawable.ic_navi_fund));
    }};
    ShopDataEntryView turnoverEntry;  //成交金额
    ShopDataEntryView payedOrderEntry;  //成交订单
    ShopDataEntryView uvEntry;  //浏览人数
    OrderDataView orderDataView;
    View orderDataTopLine;
    GridView navigationGrid;
    ImageView advertisementView;
    TextView helpBottomButton;
    private ShopGridAdapter navAdapter;
    private TextView noticeView;
    private TextView violationTipView; //违规情况显示view
    private TextView firedTipText;
    private String noticeUrl;
    private DashboardApi overviewService;
    private SwipeRefreshLayout swipeLayout;
    private View newShopTipView;
    //views in actionBar
    private TextView shareView;
    private View shopActionView;
    private TextView shopTitleView;
    private ImageView shopArrowImage;
    private long lastShareClickTime;

    private final int defaultValue = 0;
    private final int secondaryValue = 1;

    private final float dataViewTextSize = 26;
    private EventBus eventBus = EventBus.getDefault();
    private boolean isSharing = false;
    private int pendingAction = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        //initialize views
        turnoverEntry = (ShopDataEntryView) view.findViewById(R.id.data_entry_turnover);
        payedOrderEntry = (ShopDataEntryView) view.findViewById(R.id.data_entry_payed_order);
        uvEntry = (ShopDataEntryView) view.findViewById(R.id.data_entry_uv);
        orderDataView = (OrderDataView) view.findViewById(R.id.order_data_view);
        orderDataTopLine = view.findViewById(R.id.order_data_view_top_line);
        navigationGrid = (GridView) view.findViewById(R.id.navigation_grid);
        advertisementView = (ImageView) view.findViewById(R.id.wsc_advertisement_view);
        helpBottomButton = (TextView) view.findViewById(R.id.tab_shop_help_bottom_button);

        //initialize actionBar
        setupActionBar(view, inflater);

        payedOrderEntry.setOnClickListener(this);
        turnoverEntry.setOnClickListener(this);
        uvEntry.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);

        newShopTipView = view.findViewById(R.id.has_new_shop_tip);
        newShopTipView.setOnClickListener(this);
        noticeView = (TextView) view.findViewById(R.id.wap_notice);
        violationTipView = (TextView) view.findViewById(R.id.fragment_shop_violation_tip);
        firedTipText = (TextView) view.findViewById(R.id.fragment_shop_fired_tip_text);

        turnoverEntry.setDataViewTextSize(dataViewTextSize);
        orderDataView.setOnOrderEntryClickListener(new OrderDataView.OnOrderEntryClickListener() {
            @Override
            public void onOrderEntryClick(int type) {
                // Only types 0 and 1 open order management, with the type passed on as
                // extra_order_type. Any other value is ignored.
                if (type == 0) {
                    ARouter
                            .getInstance()
                            .build("/order/manage")
                            .withInt("extra_order_type", 0)
                            .navigation(getActivity());
                } else if (type == 1) {
                    ARouter
                            .getInstance()
                            .build("/order/manage")
                            .withInt("extra_order_type", 1)
                            .navigation(getActivity());
                }
            }
        });

        //显示"企业店铺已锁定"的通告
        highlightFiredTip();
        // The locked notice is shown only for a company shop that is also fired. Its text is
        // styled beforehand by highlightFiredTip regardless.
        if (ShopSession.getInstance().isCompanyShop() && ShopSession.getInstance().isFired()) {
            View parent = (View) firedTipText.getParent();
            parent.setVisibility(View.VISIBLE);
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    WebRouter.openWebConfig(
                            getActivity(),
                            WebConfig.forUrl(getStringOrNull(R.string.tab_shop_locked_tip_url))
                                    .setTitle(getStringOrNull(R.string.tab_shop_fired_tip_web_title))
                                    .setTitleStyle(TitleStyle.SHOP_LOCKED)
                    );
                    AnalyticsTracker.onEvent("home.company_shop_lock_notice");
                }
            });
        }

        // The grid is made non-focusable, presumably to keep it from taking focus from the content
        // around it.
        navigationGrid.setFocusable(false);
        navAdapter = new ShopGridAdapter();
        navAdapter.setItems(naviItems);
        navigationGrid.setAdapter(navAdapter);
        navigationGrid.setOnItemClickListener(this);

        advertisementView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                trackBannerClick();
                WebRouter.openWebConfig(
                        getContext(),
                        WebConfig.forUrl("https://www.storefront.example/intro/wsc").setShowSearchBtn(false).setAutoAddAccessToken(true)
                );

            }
        });

        // Must be created before loadDataSummary, which uses it right away.
        overviewService = ServiceProvider.create(DashboardApi.class);
        // Each load runs on its own, and every section fills in when its response arrives.
        loadDataSummary();
        loadNotice();
        loadShopLock();
        loadNewShopTip();
        loadWebTip();

        updateNavigationState();
        Log.d("TabShop", "TabShop view created");
        return view;
    }

    private void trackBannerClick() {
        // The params map is always empty, so the event carries no extra fields.
        Map<String, String> sensibleDataMap = new HashMap<>();
        com.youzan.mobile.growinganalytics.AnalyticsTracker
                .getInstance(getActivity())
                .newEvent("WXD_xdbanner_click")
                .setDesc("小店页面bannerclick")
                .setProperties(sensibleDataMap)
                .setPageType("undefined")
                .setType("click")
                .send();
    }

    private void setupActionBar(View view, LayoutInflater inflater) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_actionbar);
        toolbar.setContentInsetsRelative(0, 0);
        //set actionbar title
        View actionBarView = inflater.inflate(R.layout.fragment_shop_actionbar, null);
        // The custom bar fills the whole toolbar. Insets were cleared above so it reaches both
        // edges.
        toolbar.addView(actionBarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        shopTitleView = (TextView) actionBarView.findViewById(R.id.actionbar_shop_title);
        shopArrowImage = (ImageView) actionBarView.findViewById(R.id.actionbar_shop_arrow_drop_down_img);
        shareView = (TextView) actionBarView.findViewById(R.id.textview_shop_share);

        shopTitleView.setText(ShopSession.getInstance().getShopName());
        // Precedence of the indicator: a pending order in another shop shows the red-dot icon
        // first. Next, more than one permitted shop, or a single shop that is not a child shop,
        // shows the arrow. Otherwise it is hidden.
        if (AppPreferences.hasOtherOrderStatus(getActivity(), ShopSession.getInstance().getKdtId())) {
            //other shop has order, show red dot |v
            shopArrowImage.setImageResource(R.drawable.shop_order_notification);
            shopArrowImage.setVisibility(View.VISIBLE);
        } else if (UserInfoStore.getInstance().getShopSize() > 1) {
            //has more than one permitted shops, show arrow |v
            shopArrowImage.setImageResource(R.drawable.ic_arrow_drop_down);
            shopArrowImage.setVisibility(View.VISIBLE);
        } else if (UserInfoStore.getInstance().getShopSize() == 1 && !ShopSession.getInstance().isChildShop()) {
            //a single shop that is not a child shop, still show arrow v
            shopArrowImage.setImageResource(R.drawable.ic_arrow_drop_down);
            shopArrowImage.setVisibility(View.VISIBLE);
        } else {
            //分店隐藏 v
            shopArrowImage.setVisibility(View.GONE);
        }

        shopActionView = actionBarView.findViewById(R.id.actionbar_shop_view);
        shopActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openShopList();
            }
        });

        actionBarView.findViewById(R.id.textview_shop_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                pendingAction = defaultValue;
                if (isShopInfoComplete()) {
                    loadShopItem();
                } else {
                    openShopInfo();
                }
                AnalyticsTracker.onEvent("home.view_shop");

                GrowingIOUtil.trackEvent("home.view_shop", null)
                        .setCS1("kdt_id", ShopSession.getInstance().getKdtId())
                        .setCS2("admin_id", String.valueOf(UserInfoStore.getInstance().getAdminId()));
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                long time = System.currentTimeMillis();
                // Clicks within 300 ms of the last accepted one are dropped, so a double tap opens
                // only one share screen. The timestamp updates only when a click is accepted, so a
                // burst of fast taps is taken once.
                if (time - lastShareClickTime > 300L) {
                    lastShareClickTime = time;
                    pendingAction = secondaryValue;
                    if (isShopInfoComplete()) {
                        loadShopItem();
                    } else {
                        shareShop();
                    }
                    AnalyticsTracker.onEvent("home.share_shop");

                    GrowingIOUtil.trackEvent("home.share_shop", null)
                            .setCS1("kdt_id", ShopSession.getInstance().getKdtId())
                            .setCS2("admin_id", String.valueOf(UserInfoStore.getInstance().getAdminId()));
                }
            }
        });
    }


    private void shareShop() {
        // isSharing is set for the duration of building and launching the share screen, and
        // cleared at the end.
        if (!isSharing) {
            isSharing = true;
        }

        ShareModel2 shareModel = ShareModel2.obtain()
                .setTitle(getString(R.string.format_shop_share_content))
                .setDetailUrl(UrlParams.removeAccessToken(ShopSession.getInstance().getShopUrl()))
                .setPicUrl(ShopSession.getInstance().getLogoUrl())
                .setText(ShopSession.getInstance().getShopName())
                .setShareType("share_shop");

        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("share_model", shareModel);
        // Extras read by ShareActivity. The keys must match what it expects.
        intent.putExtra("share_type", 1);
        startActivity(intent);
        // Disables the activity transition so the share screen appears without animation.
        getActivity().overridePendingTransition(0, 0);

        isSharing = false;
    }

    private boolean isShopInfoComplete() {
        return StringUtils.isEmpty(ShopSession.getInstance().getShopUrl())
                && StringUtils.isEmpty(ShopSession.getInstance().getShopInfoUrl());
    }


    private void loadShopItem() {
        OverviewApi.getInstance().getCurrentShop(getActivity(), new ApiCallback<ShopItem>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return false;
            }

            @Override
            public void onData(ShopItem shopItem, int action) {
                hideProgress();
                // A null item leaves the session unchanged and runs no pending action.
                if (shopItem != null) {
                    ShopSession.getInstance().saveShopItem(shopItem);
                    // pendingAction records which action button started the request:
                    // secondaryValue means share and defaultValue means open shop info. The value
                    // stays set after this callback, so the last button pressed decides what a
                    // later success does.
                    if (pendingAction == secondaryValue) {
                        shareShop();
                    } else if (pendingAction == defaultValue) {
                        openShopInfo();
                    }
                    // Any exception from setting the analytics shop id is swallowed, so tracking
                    // cannot break the share or shop info flow.
                    try {
                        com.youzan.mobile.growinganalytics.AnalyticsTracker
                                .getInstance(getActivity())
                                .setUserId(shopItem.sid);
                    } catch (Exception ignored) {

                    }
                }
            }

            @Override
            public void onConnect(ApiError e) {
                showProgress();
            }

        });
    }

    private void openShopInfo() {
        WebConfig webConfig = WebConfig
                .forUrl(ShopSession.getInstance().getShopInfoUrl())
                .setCanRefresh(false)
                .setAutoAddAccessToken(false);
        Bundle bundle = WebRouter.putWebConfig(new Bundle(), webConfig);
        ARouter
                .getInstance()
                .build("/shop/info")
                .with(bundle)
                .navigation(getActivity());
    }

    /**
     * 刷新店铺名称
     */
    public void refreshShopTitle() {
        // Can be called before onCreateView, when the title view is not yet set.
        if (shopTitleView != null) {
            shopTitleView.setText(ShopSession.getInstance().getShopName());
        }
    }

    private void highlightFiredTip() {
        String fullText = getString(R.string.tab_shop_fired_tip_text);
        // The highlight starts just after the first full-width comma and runs to the end of the
        // text. If there is no comma, indexOf returns -1, so the whole string is coloured.
        int beginIndex = fullText.indexOf("，");
        SpannableString spannableString = new SpannableString(fullText);
        // Colours only the part after the comma, the text that reads as a link.
        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.global_blue)),
                beginIndex + 1, fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firedTipText.setText(spannableString);
    }

    private void updateNavigationState() {
        boolean hasStatus = AppPreferences.hasOrderStatus(getActivity(), ShopSession.getInstance().getKdtId());
        navAdapter.setBadgeVisible(hasStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread count comes over the IM: asked at once when connected, else once the
        // connection started here succeeds, and again when a buyer's message is pushed.
        ConnectionStateDispatcher.getInstance().addListener(this);
        MessageDispatcher.getInstance().addListener(this);
        if (ImManager.isConnected()) {
            loadUnreadCount();
        } else {
            ImManager.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionStateDispatcher.getInstance().removeListener(this);
        MessageDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onConnectSuccess() {
        loadUnreadCount();
    }

    @Override
    public void onReceiveMessage(int serial, String type, String message) {
        if ("wxdkf".equals(type)) {
            loadUnreadCount();
        }
    }

    @Override
    public void onNetworkUnAvailable() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onKickedOffline() {
    }

    @Override
    public void onAuthorFailure() {
    }

    @Override
    public void onServerInvalid() {
    }

    @Override
    public void onDisconnect() {
    }

    public void loadUnreadCount() {
        // 12 and "wxdkf" are fixed request values for the unread-count query, keyed by the shop's
        // kdtId.
        RequestPayload requestPayload = new RequestPayload(12, "wxdkf");
        requestPayload.putParam("user_id", ShopSession.getInstance().getKdtId());
        CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<UnreadInfo>() {
            @Override
            public void onSuccess(UnreadInfo result) {
                // The callback can come after the fragment is detached. getContext() is null then,
                // and the adapter is not updated.
                if (getContext() != null) {
                    // Any positive unread count shows the red dot. Zero hides it.
                    navAdapter.setRedDotVisible(result.unread > 0);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (getContext() != null) {
                    // On error the dot is hidden, never left showing a stale count.
                    navAdapter.setRedDotVisible(false);
                }
            }
        });
    }

    private void loadNewShopTip() {
        OverviewApi
                .getInstance()
                .hasNewEnterprise(
                        getActivity(),
                        new ApiCallback<Boolean>() {
                            @Override
                            public boolean handleResponse(ResultStatus resultStatus) {
                                // Returning true from handleResponse here and in the other loaders
                                // means a failed status shows nothing and leaves the view as it
                                // is.
                                return true;
                            }

                            @Override
                            public void onData(Boolean hasNewEnterprise, int action) {
                                // Unboxes the result, so a null Boolean here would throw.
                                if (hasNewEnterprise) {
                                    newShopTipView.setVisibility(View.VISIBLE);
                                } else {
                                    newShopTipView.setVisibility(View.GONE);
                                }
                            }
                        }
                );
    }

    private void loadDataSummary() {
        overviewService
                .getDashboard()
                .compose(new ErrorHandlingTransformer(getContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The refresh spinner starts when the request starts and stops in the
                        // matching action below, whether the request succeeds or fails.
                        swipeLayout.setRefreshing(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        swipeLayout.setRefreshing(false);
                    }
                })
                .map(new Func1<DashboardResponse, DataSummaryModel>() {
                    @Override
                    public DataSummaryModel call(DashboardResponse response) {
                        // Only the summary part of the dashboard response is passed on to the
                        // subscriber.
                        return response.summary;
                    }
                })
                .subscribe(new ToastSubscriber<DataSummaryModel>(getContext()) {
                    @Override
                    public void onNext(DataSummaryModel summary) {
                        // the subscriber's own context
                        if (getContext() != null) {
                            showDataSummary(summary);
                        }
                    }
                });
    }

    private double centsToYuan(long cents) {
        // Cents are converted with BigDecimal so the division is exact, for example 12345 becomes
        // 123.45. Dividing by 100 always ends, so no rounding mode is needed.
        return new BigDecimal(cents).divide(new BigDecimal(100)).doubleValue();
    }

    private void showDataSummary(DataSummaryModel summary) {
        turnoverEntry.setData(getString(R.string.wxd_shop_turnover_today),
                getString(R.string.wxd_shop_data_float, centsToYuan(summary.payedAmount)),
                getString(R.string.wxd_shop_yesterday_data_float, centsToYuan(summary.y_pay_amount)));

        payedOrderEntry.setData(getString(R.string.wxd_shop_payed_order_count_today),
                String.valueOf(summary.payedOrderCnt),
                getString(R.string.wxd_shop_yesterday_data_int, summary.yesterday_order));

        uvEntry.setData(getString(R.string.wxd_shop_uv_today),
                String.valueOf(summary.today_uv),
                getString(R.string.wxd_shop_yesterday_data_int, summary.y_uv));

        // Without order data, both the order view and its top divider are hidden. The data is
        // still set, so showing them again needs no reload.
        boolean hasOrderData = summary.hasOrderData();

        orderDataTopLine.setVisibility(hasOrderData ? View.VISIBLE : View.GONE);
        orderDataView.setVisibility(hasOrderData ? View.VISIBLE : View.GONE);
        orderDataView.setData(summary.wait_delivery, summary.wait_feedback);
    }

    private void openNotice() {
        WebRouter.openUrl(getActivity(), noticeUrl);
    }

    private void loadNotice() {
        OverviewApi.getInstance().getEmergencyNotice(
                getActivity(),
                new ApiCallback<NoticeEntity>() {
                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        return true;
                    }

                    @Override
                    public void onData(NoticeEntity notice, int action) {
                        // A null notice leaves the banner as it was. isShow controls both
                        // visibility and whether it can be clicked.
                        if (notice != null) {
                            View parent = (View) noticeView.getParent();
                            if (notice.isShow) {
                                noticeView.setText(notice.title);
                                noticeUrl = notice.getUrl();
                                parent.setVisibility(View.VISIBLE);
                                parent.setOnClickListener(noticeClickListener);
                            } else {
                                parent.setVisibility(View.GONE);
                                // The listener is cleared while hidden, so a stale noticeUrl
                                // cannot be opened.
                                parent.setOnClickListener(null);
                            }
                        }
                    }
                }
        );
    }


    private void loadShopLock() {
        String lockType = ShopSession.getInstance().getLockType();
        // The lock script is requested only when the session has a lock type. Otherwise the
        // violation tip stays as laid out.
        if (!StringUtils.isEmpty(lockType)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("lock_type", lockType);
            OverviewApi.getInstance().getLockScript(getActivity(), params, new ApiCallback<ShopLockEntity>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    return true;
                }

                @Override
                public void onData(final ShopLockEntity lock, int action) {
                    if (lock != null) {
                        View parent = (View) violationTipView.getParent();
                        violationTipView.setText(lock.script);
                        parent.setVisibility(View.VISIBLE);
                        parent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // lock is final so its url can be read when the tip is clicked.
                                WebRouter.openUrl(getActivity(), lock.url);
                                AnalyticsTracker.onEvent("home.trade_with_draw_lock_notice");
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onReload() {
        // On reload only the badge and the summary are refreshed, while notices and tips keep
        // their state.
        updateNavigationState();
        loadDataSummary();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.has_new_shop_tip) {
            openShopList();
        } else if (viewId == R.id.data_entry_turnover) {
            //open data page: turnover
            openStatistics(2);
        } else if (viewId == R.id.data_entry_payed_order) {
            //open data page: order
            openStatistics(1);
        } else if (viewId == R.id.data_entry_uv) {
            //open data page: uv
            openStatistics(0);
        }
    }

    //统计页
    public void openStatistics(int dashBoardIndex) {
        ARouter
                .getInstance()
                .build("/statistics/index")
                .withInt("dashboard_index", dashBoardIndex)
                .navigation(getActivity());
    }

    //店铺管理
    private void openShopManage() {
        ARouter
                .getInstance()
                .build("/shop/manage")
                .navigation(getActivity());
    }

    //商品管理
    private void openGoodsManage() {
        ARouter
                .getInstance()
                .build("/goods/manage")
                .navigation(getActivity(), 16);
    }

    //添加商品
    private void openAddGoodsPopup() {
        ARouter
                .getInstance()
                .build("/goods/addpopup")
                .navigation(getActivity(), 16);
    }

    //客户管理
    private void openCustomerManage() {
        ARouter
                .getInstance()
                .build("/customer/manage")
                .navigation(getActivity());
    }

    //店铺列表
    private void openShopList() {
        ARouter
                .getInstance()
                .build("/shop/shoplist")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("is_from_join_in_or_login", false)
                .navigation(getActivity());
    }

    private void loadWebTip() {
        Map<String, String> params = new HashMap<>();
        // Version and os let the server choose which help tip to return.
        params.put("version", KeyboardUtils.getVersionName(getActivity()));
        params.put("os", "android");
        OverviewApi.getInstance().getActivityHelper(getActivity(), params, new ApiCallback<WebTipModel>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                return true;
            }

            @Override
            public void onData(WebTipModel model, int action) {
                if (model != null) {
                    showHelpTip(model);
                }
            }

            @Override
            public void onConnect(ApiError e) {
            }
        });
    }

    private void showHelpTip(final WebTipModel model) {
        // Null only if the views were never created. It guards against a response arriving without
        // the layout.
        if (helpBottomButton != null) {
            if (model.isShow) {
                helpBottomButton.setVisibility(View.VISIBLE);
                helpBottomButton.setText(model.script);
                helpBottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        WebRouter.openUrl(getActivity(), model.url);
                        AnalyticsTracker.onEvent("home.use_help");
                    }
                });

            } else {
                helpBottomButton.setVisibility(View.GONE);
                // The listener is removed together with the button, so a hidden tip holds no old
                // model.
                helpBottomButton.setOnClickListener(null);
            }
        }
    }

    private View.OnClickListener noticeClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            openNotice();
            AnalyticsTracker.onEvent("home.notice");
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the summary and the help tip.
        loadDataSummary();
        loadWebTip();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        // Actions are matched on the drawable id in Pair2.second, not on the position. Reordering
        // naviItems therefore needs no change here, but two entries must never share a drawable.
        Pair2 item = naviItems.get(i);
        if (item.second == R.drawable.ic_navi_goods) {
            // A GoodsChangedEvent is posted before opening goods management, so listeners refresh
            // their goods data.
            eventBus.post(new GoodsChangedEvent());
            openGoodsManage();
            AnalyticsTracker.onEvent("home.product_manage");
        } else if (item.second == R.drawable.ic_navi_order) {
            // Opening orders clears the order badge at once. updateNavigationState sets it again
            // from preferences on the next reload.
            navAdapter.setBadgeVisible(false);
            ARouter.getInstance().build("/order/manage").navigation(getActivity(), 0);
            AnalyticsTracker.onEvent("home.order_manage");
        } else if (item.second == R.drawable.ic_navi_wechat) {
            ARouter
                    .getInstance()
                    .build("/wx/gathering")
                    .navigation(getActivity());
            AnalyticsTracker.onEvent("home.wx_collect_money");
        } else if (item.second == R.drawable.ic_navi_customer) {
            openCustomerManage();
            AnalyticsTracker.onEvent("home.custom_manage");
        } else if (item.second == R.drawable.ic_navi_shop) {
            openShopManage();
            AnalyticsTracker.onEvent("home.shop_manage");
        } else if (item.second == R.drawable.ic_navi_data) {
            ARouter
                    .getInstance()
                    .build("/statistics/index")
                    .navigation(getActivity());
            AnalyticsTracker.onEvent("home.data_statistics");
        } else if (item.second == R.drawable.ic_navi_add_goods) {
            openAddGoodsPopup();
            AnalyticsTracker.onEvent("home.add_goods");
        } else if (item.second == R.drawable.ic_navi_fund) {
            AuthBridge.INSTANCE.openAssetsPage(getActivity());
        }
    }

}
