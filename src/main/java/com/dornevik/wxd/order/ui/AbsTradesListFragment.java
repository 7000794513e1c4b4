/*
 * Shows a paged list of trades from OrderRemoteApi, with pull-to-refresh, loading more at the
 * bottom, keyword search and per-trade actions (ship, close, memo, change price) that open in
 * popups. Subclasses supply the query parameters and the switches for refresh, lazy loading and
 * caching. Two loaders share pageNo, hasMore and hasLoadedOnce: loadTrades fetches one page and
 * appends it, while fetchTrades refetches pages 1..pageNo in one request and replaces the rows.
 * updateListState and updateFooter turn each result into list and footer state, and may chain the
 * next page when few rows show. Each action that changes a trade ends by reloading or refetching
 * the list.
 */
package com.dornevik.wxd.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.AppUtils;
import com.dornevik.wxd.common.utils.ListUtil;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.action.TradeActionDialog;
import com.dornevik.wxd.order.adapter.CloseReasonAdapter;
import com.dornevik.wxd.order.adapter.TradesListAdapter;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.dornevik.wxd.order.entity.CloseReasonModel;
import com.dornevik.wxd.order.entity.PriceLastUpdateEntity;
import com.dornevik.wxd.order.entity.TradeGoodsListItemEntity;
import com.dornevik.wxd.order.entity.TradesItem;
import com.dornevik.wxd.order.entity.TradesListEntity;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.mobile.zui.CommonPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for a trade list tab; a subclass answers the five abstract hooks and can read and change
 * the protected views and rows.
 */
public abstract class AbsTradesListFragment extends AbsFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The rows on screen. The adapter gets this list in onViewCreated, and the loaders clear and
     * refill it in place; it is assigned only in onCreate.
     */
    protected List<TradesItem> tradesItems;
    protected LinearLayout emptyView;
    protected DropDownListView tradesListView;
    protected TradesListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Sent as "keyword" only when non-empty. Only search sets it, and only to a non-empty value,
     * so a keyword stays on every later request.
     */
    private String keyword = "";
    /**
     * While true, search ignores new keywords; nothing in this class sets it.
     */
    protected boolean searchLocked = false;

    /**
     * Page size of 8. A page of at least 8 rows means more may follow, and 6 or fewer rows on
     * screen (COUNT - 2) makes updateFooter fetch another page right away.
     */
    private static final int COUNT = 8;
    /**
     * State code handled in updateListState; it redraws the rows and tops them up like
     * updateFooter does.
     */
    private static final int FETCH_UI_CHANGE = 20;
    /**
     * 1-based number of the last page requested. It goes up before each extra page, and
     * fetchTrades uses it to size one request covering every page so far.
     */
    private int pageNo = 1;
    /**
     * Becomes true once a network result (fromCache other than -99) arrives. While false,
     * loadTrades clears the rows first, so a cached first page is later replaced, not doubled, by
     * the network one.
     */
    private boolean hasLoadedOnce;
    /**
     * Whether the last result was a full page; resetPage sets it to true so the footer logic may
     * ask again.
     */
    private boolean hasMore;

    /**
     * The popup shown most recently; each show method replaces it, and the success callbacks
     * dismiss it.
     */
    private CommonPopupWindow popup;
    /**
     * Close reasons fetched once from onViewCreated; null until that response arrives.
     */
    private ArrayList<CloseReasonModel> closeReasons;
    /**
     * Id of the reason last picked in the close popup. It keeps its value across popups and is 0
     * until a reason is picked.
     */
    private int closeReasonId;
    /**
     * Goods price without postage that an entered price is compared with to get the price change
     * sent to the server.
     */
    private double originalGoodsPrice;

    /**
     * Turns the swipe-to-refresh gesture on or off and gates onRefresh.
     */
    protected abstract boolean isRefreshEnabled();

    /**
     * When true, the first time the fragment becomes visible triggers a full reload.
     */
    protected abstract boolean isLazyLoadEnabled();

    /**
     * Base request parameters. The loaders add page_no, page_size, version and keyword to the
     * returned map, and null means nothing is requested.
     */
    protected abstract Map<String, String> getQueryParams();

    /**
     * Lets the API return a cached result (marked by fromCache -99) before the network one.
     */
    protected abstract boolean isCacheEnabled();

    /**
     * Checked before starting a load from onStart, onFirstVisible or onRefresh, so none starts
     * while this returns true.
     */
    protected abstract boolean isLoading();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the views, so rows survive when the view is rebuilt.
        this.tradesItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trades_list, container, false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.trades_list_container);
        refreshLayout.setColorSchemeResources(
                R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_list_background);
        tradesListView = (DropDownListView) rootView.findViewById(R.id.trades_list);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The adapter is built here over tradesItems, so later changes to that list show after
        // notifyDataSetChanged.
        adapter = new TradesListAdapter(getContext());
        adapter.setOnTradeActionListener(itemActionListener);
        adapter.setTrades(tradesItems);
        tradesListView.setAdapter(adapter);
        if (isRefreshEnabled()) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // Reaching or tapping the list bottom asks for the next page through
        // LoadMoreClickListener.
        tradesListView.setOnBottomListener(new LoadMoreClickListener());
        tradesListView.setShowFooterWhenNoMore(true);
        // Only resets paging and the footer; the first request comes later from onStart,
        // onFirstVisible or onRefresh.
        resetPage(FIRST_PAGE_NO);
        // Fetched ahead so the close popup has its reasons ready.
        loadCloseReasons();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start of a visible fragment refetches all pages loaded so far, keeping the scroll
        // depth.
        if (getUserVisibleHint() && !isLoading()) {
            reloadCurrentPage();
        }
    }

    @Override
    protected void onFirstVisible() {
        if (isLazyLoadEnabled() && !isLoading()) {
            reload();
        }
    }

    @Override
    public void onRefresh() {
        if (isRefreshEnabled() && !isLoading()) {
            reload();
        }
    }

    private static final int FIRST_PAGE_NO = 1;

    public void reload() {
        resetPage(FIRST_PAGE_NO);
        loadTrades(true, pageNo, COUNT);
    }

    private void reloadCurrentPage() {
        // Past 10 pages one refetch would ask for pageNo * 8 rows (pageNo 12 asks for 96), so
        // paging starts over at page 1 instead.
        if (pageNo > 10) {
            reload();
        } else {
            resetPage(pageNo);
            fetchTrades();
        }
    }

    // Reloads every page loaded so far in a single request
    private void fetchTrades() {
        Map<String, String> map = getQueryParams();
        if (map != null) {
            String status = map.get("status");
            if (StringUtils.isNotEmpty(status)) {
                // Lists with these two statuses also send the ACTION_UPDATE_LIST local broadcast
                // on every load.
                if (status.equals("WAIT_BUYER_PAY") || status.equals("WAIT_SELLER_SEND_GOODS")) {
                    Intent intent = new Intent("TradesListPagerFragment.ACTION_UPDATE_LIST");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
            // With pageNo 3 this asks for page_no 1 with page_size 24, so a single response covers
            // all three pages.
            final int currentCount = pageNo * COUNT;
            map.put("page_no", new StringBuilder().append(FIRST_PAGE_NO).append("").toString());
            map.put("page_size", currentCount + "");
            map.put("version", AppUtils.getVersionName(getActivity()));
            if (StringUtils.isNotEmpty(keyword)) {
                map.put("keyword", keyword);
            }
            // Unlike loadTrades, the cache flag is not limited to page 1.
            OrderRemoteApi.getInstance().fetchTradesList(getActivity(), isCacheEnabled(), map, new ApiCallback<TradesListEntity>() {
                @Override
                public boolean handleResponse(ResultStatus resultStatus) {
                    // A failed refetch ends the bottom loading state and leaves the rows as they
                    // were.
                    updateListState(FETCH_MORE_FAIL);
                    return false;
                }

                @Override
                public void onData(TradesListEntity entity, final int fromCache) {
                    if (entity != null) {
                        if (entity.trades != null) {
                            // -99 marks a result served from the cache
                            if (tradesItems.size() == 0 || -99 != fromCache) {
                                tradesItems.clear();
                                if (-99 != fromCache) {
                                    hasLoadedOnce = true;
                                }
                                tradesItems.addAll(entity.trades);
                                // hasMore compares with COUNT, not page_size: with page_size 24
                                // and 10 rows returned, hasMore is true.
                                hasMore = entity.trades.size() >= COUNT;
                                updateEmptyView();
                                // The "more" state makes updateFooter run, which may chain another
                                // page when 6 or fewer rows show.
                                updateListState(FETCH_MORE_SUCCESS);
                            }
                        }
                    }
                    hideProgress();
                }
            });
        }
    }

    /**
     * hideScrollLoadingView is true for a reload from page 1 and false for an extra page, and
     * picks the DATA or MORE state codes. The pageNo parameter hides the field of that name.
     */
    private void loadTrades(final boolean hideScrollLoadingView, final int pageNo, int pageCount) {
        Map<String, String> map = getQueryParams();
        if (map != null) {
            String status = map.get("status");
            if (StringUtils.isNotEmpty(status)) {
                if (status.equals("WAIT_BUYER_PAY") || status.equals("WAIT_SELLER_SEND_GOODS")) {
                    Intent intent = new Intent("TradesListPagerFragment.ACTION_UPDATE_LIST");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
            // A null emptyView means the view is not created yet, and then no request is made.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                map.put("page_no", pageNo + "");
                map.put("page_size", pageCount + "");
                map.put("version", AppUtils.getVersionName(getActivity()));
                if (StringUtils.isNotEmpty(keyword)) {
                    map.put("keyword", keyword);
                }
                // Only page 1 may come from the cache; later pages always come from the network.
                OrderRemoteApi.getInstance().fetchTradesList(getActivity(), isCacheEnabled() && pageNo == 1, map, new ApiCallback<TradesListEntity>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        // Stops the swipe spinner on failure as well as on data.
                        refreshLayout.setRefreshing(false);
                        updateListState(hideScrollLoadingView ? FETCH_DATA_FAIL : FETCH_MORE_FAIL);
                        return false;
                    }

                    @Override
                    public void onData(TradesListEntity entity, final int fromCache) {
                        refreshLayout.setRefreshing(false);
                        if (entity != null) {
                            if (entity.trades != null) {
                                if (!hasLoadedOnce) {
                                    tradesItems.clear();
                                }
                                // -99 marks a result served from the cache
                                if (fromCache != -99) {
                                    hasLoadedOnce = true;
                                }
                                // An empty list takes the page directly; otherwise it is appended
                                // through ListUtil.addAll.
                                if (tradesItems.size() == 0) {
                                    tradesItems.addAll(entity.trades);
                                } else {
                                    ListUtil.addAll((List) tradesItems, (List) entity.trades);
                                }
                                // A page of 8 rows means another may follow; a page of 5 marks the
                                // end.
                                hasMore = entity.trades.size() >= COUNT;
                                updateEmptyView();
                                updateListState(hideScrollLoadingView ? FETCH_DATA_SUCCESS : FETCH_MORE_SUCCESS);
                            }
                        }
                        hideProgress();
                    }
                });
            }
        }
    }

    /**
     * Result codes for updateListState: DATA is a reload from page 1 and MORE is an extra page; 0
     * and 1 are success, 10 and 11 are failure.
     */
    private static final int FETCH_DATA_SUCCESS = 0;
    private static final int FETCH_MORE_SUCCESS = 1;
    private static final int FETCH_DATA_FAIL = 10;
    private static final int FETCH_MORE_FAIL = 11;

    /**
     * Resets paging without clearing the rows, which stay shown until the next result. The footer
     * texts are blanked and auto-load is turned off until updateFooter sets them again.
     */
    private void resetPage(int pageNo) {
        this.pageNo = pageNo;
        hasLoadedOnce = false;
        hasMore = true;
        // The list view is null before onCreateView, and then only the fields are reset.
        if (tradesListView != null) {
            tradesListView.setOnBottomStyle(false);
            tradesListView.setAutoLoadOnBottom(false);
            tradesListView.setFooterNoMoreText("");
            tradesListView.setFooterDefaultText("");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty background shows only when no rows are left.
     */
    protected void updateEmptyView() {
        emptyView.setVisibility(tradesItems.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void updateListState(int state) {
        switch (state) {
            case FETCH_DATA_SUCCESS:
                updateFooter();
                tradesListView.onDropDownComplete();
                // Posted so the jump to the top runs after the list has laid out the new rows.
                tradesListView.post(new Runnable() {
                    @Override
                    public void run() {
                        tradesListView.setSelection(0);
                    }
                });
                break;
            case FETCH_MORE_SUCCESS:
                updateFooter();
                tradesListView.onBottomComplete();
                break;
            case FETCH_DATA_FAIL:
                tradesListView.onDropDownComplete();
                tradesListView.post(new Runnable() {
                    @Override
                    public void run() {
                        tradesListView.setSelection(0);
                    }
                });
                break;
            case FETCH_MORE_FAIL:
                tradesListView.onBottomComplete();
                // After a failed page the bottom style and auto-load are turned off, so reaching
                // the bottom no longer requests by itself.
                tradesListView.setOnBottomStyle(false);
                tradesListView.setAutoLoadOnBottom(false);
                break;
            case FETCH_UI_CHANGE:
                adapter.notifyDataSetChanged();
                updateEmptyView();
                // Same top-up rule as updateFooter: 6 or fewer rows with more pages left fetch the
                // next page.
                if (tradesItems.size() <= COUNT - 2 && hasMore) {
                    pageNo++;
                    loadTrades(false, pageNo, COUNT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns on bottom loading, then either fetches the next page at once or, when enough rows show
     * or no pages are left, redraws and sets the footer.
     */
    private void updateFooter() {
        tradesListView.setOnBottomStyle(true);
        tradesListView.setAutoLoadOnBottom(true);
        // With 6 or fewer rows and hasMore, the next page is fetched instead of finishing; its
        // result comes back here, so this repeats until more than 6 rows show or a short page
        // arrives.
        if (tradesItems.size() <= COUNT - 2 && hasMore) {
            pageNo++;
            loadTrades(false, pageNo, COUNT);
        } else {
            adapter.notifyDataSetChanged();
            updateEmptyView();
            // Without a context, as after the fragment detaches, the footer texts are left empty.
            tradesListView.setFooterNoMoreText(getContext() != null ? getContext().getResources().
                    getString(R.string.drop_down_list_footer_no_more_text) : "");
            tradesListView.setFooterDefaultText(getContext() != null ? getContext().getResources().
                    getString(R.string.drop_down_list_footer_default_text) : "");
            tradesListView.setHasMore(hasMore);
            if (!hasMore) {
                // With no more pages and fewer than 6 rows, the footer gets no bottom style and no
                // auto-load.
                if (tradesItems.size() < COUNT - 2) {
                    tradesListView.setOnBottomStyle(false);
                    tradesListView.setAutoLoadOnBottom(false);
                }
            }
        }
    }

    /**
     * An empty keyword or a locked search is ignored. Otherwise the rows are cleared at once, and
     * the new keyword goes with the reload and every later request.
     */
    public void search(String keyword) {
        if (!"".equals(keyword)) {
            if (!searchLocked) {
                this.keyword = keyword;
                tradesItems.clear();
                reload();
            }
        }
    }

    private TradesListAdapter.OnTradeActionListener itemActionListener = new TradesListAdapter.OnTradeActionListener() {
        @Override
        public void onTradeAction(final TradesItem item, String actionName, String trackUrl, String buttonName) {
            // The arguments shift by one: actionName goes to actionType, trackUrl to actionName
            // and buttonName to parameterStr.
            TradeActionDialog.create(getContext())
                    .actionType(actionName)
                    .actionName(trackUrl)
                    .parameterStr(buttonName)
                    .perform(new TradeActionDialog.EmptyActionListener() {
                        @Override
                        public void onNative(String action, Object entity) {
                            super.onNative(action, entity);
                            // Only these four native actions are handled; any other key does
                            // nothing here.
                            switch (action) {
                                case "trade_send_goods" :
                                    // Opens shipping for this trade id;
                                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance
                                    // of that screen forward instead of stacking a new one.
                                    ARouter.getInstance()
                                            .build("/order/sendgoods")
                                            .withString("order_number", item.tid)
                                            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                            .navigation(getActivity());
                                    break;
                                case "trade_close" :
                                    showCloseReasonPopup(item);
                                    break;
                                case "trade_memo" :
                                    showMemoPopup(item);
                                    break;
                                case "trade_change_price" :
                                    // Price changes are refused, with a toast, when any line item
                                    // is a FENXIAO_ORDER.
                                    if (isChangePriceAllowed(item.orders)) {
                                        showChangePricePopup(item);
                                    } else {
                                        ToastUtils.show(getContext(), getContext().getResources()
                                                .getString(R.string.fenxiao_orders_not_change_price));
                                    }
                                    break;
                                default:break;
                            }
                        }

                        // Alerts need no handling in this list.
                        @Override
                        public void onAlert(String action, Object entity) {
                        }
                    });
        }

        @Override
        public void onTradeClicked(TradesItem item) {
            String tid = item.tid;

            // The detail URL comes from a string resource filled with the trade id and shop id,
            // and the access token is not added to it automatically.
            String orderDetailUrl = String.format(getContext().getResources()
                    .getString(R.string.order_detail_web_url), tid, UserSession.getShopId());
            Bundle bundle = WebRouter.putWebConfig(new Bundle(),
                    WebConfig.forUrl(orderDetailUrl).setAutoAddAccessToken(false));
            bundle.putString("trade_id", tid);
            bundle.putBoolean("is_need_deliver", false);
            ARouter.getInstance()
                    .build("/order/detail")
                    .with(bundle)
                    .navigation(getActivity());
        }
    };

    /**
     * Each bottom trigger advances pageNo first, then appends that page.
     */
    class LoadMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pageNo++;
            loadTrades(false, pageNo, COUNT);
        }
    }

    /**
     * The memo popup is filled with the trade's current memo. Confirm submits the text, and the
     * popup closes only when the server accepts it.
     */
    private void showMemoPopup(final TradesItem item) {
        popup = new CommonPopupWindow(getActivity(),
                R.layout.orders_memo_pop);
        popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        final EditText commentEdit = (EditText) popup.findViewById(R.id.comment_edit);
        TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        TextView confirm = (TextView) popup.findViewById(R.id.confirm);

        commentEdit.setText(item.tradeMemo);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMemo(commentEdit.getText().toString(), item);
            }
        });
    }

    /**
     * The price popup edits the goods price and the postage as separate fields, shows their sum
     * live, and sends a change relative to originalGoodsPrice.
     */
    private void showChangePricePopup(final TradesItem item) {
        popup = new CommonPopupWindow(getActivity(),
                R.layout.orders_change_price_pop);
        popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        final EditText price = (EditText) popup.findViewById(R.id.price);
        final EditText postFee = (EditText) popup.findViewById(R.id.post_fee);
        TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        TextView confirm = (TextView) popup.findViewById(R.id.confirm);
        final TextView orderTotalPrice = (TextView) popup.findViewById(R.id.order_total_price);
        final TextView orderOriginalPrice = (TextView) popup.findViewById(R.id.order_original_price);

        // First guess at the goods price, before the request below answers: a payment of 58 with
        // postage 8 gives 50.
        originalGoodsPrice = item.payment - item.postFee;

        Map<String, String> goodsParams = new HashMap<String, String>();
        goodsParams.put("tid", item.tid);
        // Asks whether the price was changed before; on failure both labels show the current
        // payment and the first guess stays in place.
        OrderRemoteApi.getInstance().fetchPriceLastUpdate(getActivity(), goodsParams, new ApiCallback<PriceLastUpdateEntity>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                orderTotalPrice.setText(String.format(getContext().getResources()
                        .getString(R.string.unit_rmb), "" + item.payment));
                orderOriginalPrice.setText(String.format(getContext().getResources()
                        .getString(R.string.unit_rmb), "" + item.payment));
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(PriceLastUpdateEntity entity, int i) {
                if (entity != null) {
                    double operationId = entity.operationId;
                    if (0 == operationId) {   //没改过价格
                        originalGoodsPrice = item.payment - item.postFee;
                    } else {    //改过价格
                        // A null or empty originPayment counts as 0.
                        originalGoodsPrice = entity.originPayment == null ||
                                "".equals(entity.originPayment) ? 0 : Double.parseDouble(entity.originPayment);
                    }
                    orderTotalPrice.setText(String.format(getContext().getResources()
                            .getString(R.string.unit_rmb), "" + item.payment));
                    orderOriginalPrice.setText(String.format(getContext().getResources()
                                    .getString(R.string.unit_rmb),
                            operationId != 0 && entity != null ? entity.originPayment + "" : item.payment + ""));
                }
            }
        });

        // Fields start with the goods price and the postage, so confirming without edits sends
        // price_change equal to that sum minus originalGoodsPrice.
        price.setText(NumberUtils.formatPrice(item.payment - item.postFee));
        postFee.setText(NumberUtils.formatPrice(item.postFee));

        // Live total of goods price plus postage: 45 and 8 show 53. When the price field is empty
        // the total shows 0, whatever the postage.
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String postFeeText = postFee.getText().toString();
                double postFeeValue = 0d;
                if (postFeeText != null && StringUtils.isNotEmpty(postFeeText)) {
                    postFeeValue = parsePrice(postFee.getText().toString());
                }

                String priceText = editable.toString();
                double totalPrice = 0d;
                if (priceText != null && StringUtils.isNotEmpty(priceText)) {
                    totalPrice = parsePrice(priceText) + postFeeValue;
                }

                orderTotalPrice.setText(NumberUtils.formatPrice(totalPrice));
            }
        });

        // On leaving the field its text is formatted again through NumberUtils.formatPrice, which
        // fires the watcher and recomputes the total.
        price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String priceText = price.getText().toString().trim();
                    double priceValue = 0d;
                    if (StringUtils.isNotEmpty(priceText)) {
                        priceValue = parsePrice(priceText);
                    }
                    price.setText(NumberUtils.formatPrice(priceValue));
                }
            }
        });


        // Same sum as the price watcher, driven by the postage field; an empty postage field shows
        // a total of 0.
        postFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String priceText = price.getText().toString();
                double priceValue = 0d;
                if (priceText != null && StringUtils.isNotEmpty(priceText)) {
                    priceValue = parsePrice(price.getText().toString());
                }

                String postFeeText = editable.toString();
                double totalPrice = 0d;
                if (postFeeText != null && StringUtils.isNotEmpty(postFeeText)) {
                    totalPrice = parsePrice(postFeeText) + priceValue;
                }

                orderTotalPrice.setText(NumberUtils.formatPrice(totalPrice));
            }
        });

        postFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String postFeeText = postFee.getText().toString().trim();
                    double postFeeValue = 0d;
                    if (StringUtils.isNotEmpty(postFeeText)) {
                        postFeeValue = parsePrice(postFeeText);
                    }
                    postFee.setText(NumberUtils.formatPrice(postFeeValue));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // The change sent is the entered goods price minus originalGoodsPrice: entering 45 against
        // 50 sends -5.0. Postage is sent as an absolute value, and an empty field sends 0.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double fee = 0d;
                double changePrice = 0d;
                String priceText = price.getText().toString();
                String postFeeText = postFee.getText().toString();

                if (StringUtils.isNotEmpty(priceText)) {
                    changePrice = parsePrice(priceText) - originalGoodsPrice;
                }

                if (StringUtils.isNotEmpty(postFeeText)) {
                    fee = parsePrice(postFeeText);
                }

                submitPriceChange(changePrice, fee, item);
            }
        });
    }

    /**
     * A typed amount; text that is no number, such as a lone ".", counts as 0 like "0." does.
     */
    private static double parsePrice(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * The "fields" parameter asks only for tid back. On success the list reloads from page 1 and
     * the popup closes; on failure the popup stays open.
     */
    private void submitMemo(String content, final TradesItem item) {
        Map<String, String> remoteMap = new HashMap<>();
        remoteMap.put("tid", item.tid);
        remoteMap.put("memo", content);
        remoteMap.put("fields", "tid");

        OrderRemoteApi.getInstance().updateTradeMemo(getActivity(), remoteMap, new ApiCallback<TradesItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(TradesItem tradesItem, int i) {
                super.onData(tradesItem, i);
                reload();
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Amounts go out as Java double text, such as "-5.0", with is_allow_preference fixed at "0".
     * On success the list reloads from page 1 and the popup closes.
     */
    private void submitPriceChange(double changePrice, double postFee, final TradesItem item) {
        Map<String, String> remoteMap = new HashMap<>();
        remoteMap.put("tid", item.tid);
        remoteMap.put("price_change", changePrice + "");
        remoteMap.put("post_fee", postFee + "");
        remoteMap.put("is_allow_preference", "0");

        OrderRemoteApi.getInstance().updatePrice(getActivity(), remoteMap, new ApiCallback<JsonObject>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(JsonObject result, int i) {
                super.onData(result, i);
                reload();
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * The close popup lists closeReasons; picking one fills the label and closeReasonId, and
     * confirm closes the trade with that id.
     */
    private void showCloseReasonPopup(final TradesItem item) {
        popup = new CommonPopupWindow(getActivity(), R.layout.orders_closed_pop);
        popup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        final TextView reason = (TextView) popup.findViewById(R.id.reason);
        TextView cancel = (TextView) popup.findViewById(R.id.cancel);
        TextView confirm = (TextView) popup.findViewById(R.id.confirm);
        ListView reasonList = (ListView) popup.findViewById(R.id.reason_list);
        TextView closeWithOtherOrderTip = (TextView) popup.findViewById(R.id.order_close_with_other_order_tip);

        // A non-empty kdtDimensionCombineId shows the tip that other orders close along with this
        // one.
        boolean showCloseWithOtherOrderTip = !TextUtils.isEmpty(item.kdtDimensionCombineId);
        closeWithOtherOrderTip.setVisibility(showCloseWithOtherOrderTip ? View.VISIBLE : View.GONE);

        // This local adapter hides the list adapter field of the same name.
        CloseReasonAdapter adapter = new CloseReasonAdapter(getActivity(), closeReasons);
        adapter.setOnReasonSelectedListener(new CloseReasonAdapter.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(int pos) {
                reason.setText(closeReasons.get(pos).reason);
                closeReasonId = closeReasons.get(pos).id;
            }
        });
        reasonList.setAdapter(adapter);
        // The reason list is sized to show every reason without scrolling.
        fitListViewHeight(reasonList);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTrade(item);
            }
        });
    }

    private void loadCloseReasons() {
        OrderRemoteApi.getInstance().fetchCloseReasons(getActivity(), new ApiCallback<List<CloseReasonModel>>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(List<CloseReasonModel> closeReasonModels, int i) {
                super.onData(closeReasonModels, i);
                // Stored for every later close popup.
                closeReasons = (ArrayList<CloseReasonModel>) closeReasonModels;
            }
        });
    }

    private void closeTrade(TradesItem item) {
        Map<String, String> remoteMap = new HashMap<>();
        remoteMap.put("tid", item.tid);
        // The id is sent as is, so it is 0 when no reason was picked in any popup.
        remoteMap.put("close_reason_id", String.valueOf(closeReasonId));
        OrderRemoteApi.getInstance().closeTrade(getActivity(), remoteMap, new ApiCallback<TradesItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(TradesItem result, int i) {
                super.onData(result, i);
                // Waits 1500 ms on the callback's thread, then refetches every loaded page,
                // keeping the scroll depth, and dismisses the popup.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchTrades();
                        if (popup != null) {
                            popup.dismiss();
                        }
                    }
                }, 1500);
            }
        });
    }

    // Sizes the list so that all rows show, using the first row's height for every row
    private void fitListViewHeight(ListView listView) {
        if (listView == null) {
            return;
        }

        Adapter listAdapter = listView.getAdapter();
        // An empty list or one without an adapter keeps its size.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height.
            listItem.measure(0, 0);
            height = listItem.getMeasuredHeight();
            break;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows times row height plus one divider between each pair: 4 rows of 48 px with 1 px
        // dividers give 195.
        params.height = height * listAdapter.getCount() + (listAdapter.getCount() - 1) * listView.getDividerHeight();

        listView.setLayoutParams(params);
    }

    /**
     * True unless some line item is a FENXIAO_ORDER; an empty list gives true.
     */
    private boolean isChangePriceAllowed(List<TradeGoodsListItemEntity> goodsList) {
        boolean isAllowed = true;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).itemtype ==
                    TradeGoodsListItemEntity.FENXIAO_ORDER) {
                isAllowed = false;
                break;
            }
        }
        return isAllowed;
    }
}
