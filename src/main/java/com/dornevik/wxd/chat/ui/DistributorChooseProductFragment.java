/*
 * Shows a paged list of goods from the goods search client and lets the user pick one to send back
 * to the hosting activity. A request is built from the optional supplier id argument and the
 * current page, with 20 items per page. Each response is appended to a list that is shared with
 * the adapter. A refresh clears that list before the new page is appended. chooseProduct reads the
 * adapter's selected item, puts its image, name, link and price into the activity result, and
 * finishes the activity.
 */
package com.dornevik.wxd.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.chat.adapter.GoodsStockAdapter;
import com.dornevik.wxd.chat.remote.GoodsSearchClient;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.AbsDropDownListFragment;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;
import com.dornevik.wxd.goods.api.entity.SupplierNewGoodsListResponse;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributorChooseProductFragment extends AbsDropDownListFragment {
    /**
     * Created in onCreateView, so the click listener, handleGoodsResponse and chooseProduct all
     * assume the view has been built.
     */
    private GoodsStockAdapter adapter;
    /**
     * Backing list that the adapter shows; handleGoodsResponse appends each page here and only
     * clears it on refresh.
     */
    private List<FenXiaoNewGoodsItem> goodsList;
    /**
     * Lets onConnect show the progress indicator for the first request only.
     */
    private boolean firstLoad = true;
    /**
     * Stays null when the argument is missing, and requestGoods then leaves out the supplier
     * filter.
     */
    private String kdtId;


    public static DistributorChooseProductFragment newInstance(String kdtId) {
        DistributorChooseProductFragment fragment = new DistributorChooseProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("kdt_id", kdtId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that kdtId is set before onCreateView fires the first request.
        readKdtIdArgument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The list is rebuilt each time the view is created, so goods loaded earlier are dropped
        // and the list is refilled by the request below.
        goodsList = new ArrayList<>();
        adapter = new GoodsStockAdapter(getActivity());
        adapter.setGoods(goodsList);
        getListView().setAdapter(adapter);

        setEmptyText(R.string.no_data);

        // Starts the first page load as soon as the list exists, without waiting for a
        // pull-to-refresh.
        requestGoods(getCurrentPage());

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                final FenXiaoNewGoodsItem goods = (FenXiaoNewGoodsItem)DistributorChooseProductFragment.this.adapter.getItem(position);
                // Items that are not allowed to be added only show a toast and never enter the
                // selection, so chooseProduct can't return them.
                if(!goods.allowedAdd) {
                    ToastUtils.showToast(getActivity(), R.string.product_repertory_unuse);
                    return;
                }
                DistributorChooseProductFragment.this.adapter.toggleSelection(position);
            }
        });
        return view;
    }

    private void readKdtIdArgument() {
        Bundle args = getArguments();
        if (args != null && !args.isEmpty() && args.containsKey("kdt_id")) {
            kdtId = args.getString("kdt_id");
        }
    }

    protected void resetState() {

    }

    @Override
    protected void loadData() {
        requestGoods(getCurrentPage());
    }

    @Override
    protected void loadMore() {
        requestGoods(getCurrentPage());
    }


    private void requestGoods(int page) {
        Map<String, String> data = new HashMap<>();
        // An empty or null id leaves out supplier_kdt_id, which makes the search unfiltered by
        // supplier.
        if(!StringUtils.isEmpty(kdtId)) {
            data.put("supplier_kdt_id", kdtId);
        }
        data.put("keyword", "");
        data.put("page", page + "");
        // The page size of 20 must match the divisor that handleGoodsResponse uses to compute
        // pageCount.
        data.put("size", 20 + "");
        if (ShopSession.getInstance().isEnterprise()) {
            data.put("enterprise", "1");
        } else {
            data.put("enterprise", "0");
        }
        GoodsSearchClient.getInstance().searchGoods(getActivity(), data, new ApiCallback<SupplierNewGoodsListResponse>() {
            @Override
            public void onData(SupplierNewGoodsListResponse response, int total) {
                handleGoodsResponse(response);
                hideProgress();
                stopRefreshing();
                getListView().onLoadComplete();
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                // Handling the status only resets the loading indicators and adds no goods to the
                // list.
                hideProgress();
                stopRefreshing();
                getListView().onLoadComplete();
                return false;
            }

            @Override
            public void onConnect(ApiError error) {
                if (firstLoad) {
                    showProgress();
                    firstLoad = false;
                }
            }
        });
    }

    private void handleGoodsResponse(SupplierNewGoodsListResponse response) {

        // On a refresh the accumulated pages are cleared before this response is appended, so
        // goods are not listed twice.
        if (isRefreshing()) {
            goodsList.clear();
            stopRefreshing();
        }

        int count = response.paginator.totalCount;
        // This local shadows the field: the bare name is the incoming page and this.goodsList is
        // the accumulated list.
        java.util.List<FenXiaoNewGoodsItem> goodsList = response.goodsList;
        // A zero total or an empty page shows the empty view and leaves the load-more state
        // untouched.
        if (count == 0 || goodsList == null || goodsList.size() == 0) {
            showEmptyView();
        } else {
            getListView().setVisibility(View.VISIBLE);
            if (goodsList != null && goodsList.size() > 0) {
                this.goodsList.addAll(goodsList);
            }

            adapter.setGoods(this.goodsList);
            adapter.notifyDataSetChanged();
            // The page count is rounded up: for example, a count of 45 gives 45 / 20 = 2 with
            // remainder 5, so pageCount becomes 3.
            int pageCount = count / 20;
            if (count % 20 != 0) {
                pageCount += 1;
            }

            // advancePage receives the total page count, and its return value sets whether loading
            // more is still allowed.
            setLoadMoreState(advancePage(pageCount));
        }
    }

    public void chooseProduct() {
        FenXiaoNewGoodsItem goods = adapter.getSelectedItem();
        // With nothing selected, an alert is shown and the activity stays open.
        if(goods == null) {
            DialogUtils.createAlertDialog(getActivity(), R.string.customer_choose_no_product).setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }
        Intent data = new Intent();
        // strip the image size suffix that follows "!"
        int suffixIndex = goods.imageUrl.lastIndexOf("!");
        data.putExtra("product_thumb_image_url",
                suffixIndex >= 0 ? goods.imageUrl.substring(0, suffixIndex) : goods.imageUrl);
        data.putExtra("product_name", goods.title);
        data.putExtra("product_url",
                "https://h5.shop.example/fx/wxd/goods/" + goods.alias);
        // The price is turned into a string by concatenation, so the receiver reads it with
        // getStringExtra.
        data.putExtra("product_cost", goods.fxPrice + "");
        // Result code 33 carries the chosen product back to whoever started the host activity.
        getActivity().setResult(33, data);
        getActivity().finish();
    }

}
