/*
 * Shows a plain, uncategorised list of distributable goods, requested with display "1" and 20 per
 * page, and lets the user pick one item through GoodsStockAdapter. onCreateView loads page 1.
 * Pull-to-refresh resets pageNo and reloads, and the bottom listener loads pageNo. showResults
 * appends each page and advances pageNo while pages remain. The host's send button calls
 * sendSelectedProduct, which returns the chosen item's image, name, link and price to the caller.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.GoodsStockAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择要发送的商品
 * 商品纯列表(不分类)
 */
public class CustomerChooseProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;

    private DropDownListView listView;
    private GoodsStockAdapter adapter;
    private List<FenXiaoGoodsItem> items;
    private View emptyView;
    private View progressWheel;

    private int pageNo = 1;                     // 页数
    private boolean hasMore = false;             // 加载更多标识
    /**
     * Set by onRefresh so that showResults clears the old rows only when the refreshed page
     * arrives; the old list stays visible until then.
     */
    private boolean isRefreshing = false;        // 刷新标识
    private int totalCount;                     // 商品总数


    public static CustomerChooseProductFragment newInstance() {
        return new CustomerChooseProductFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dropdown_list, container, false);
        listView = (DropDownListView) v.findViewById(R.id.drop_down_list);
        if (items == null) {
            items = new ArrayList<FenXiaoGoodsItem>();
        }
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        adapter = new GoodsStockAdapter(getActivity(), getActivity());
        adapter.setGoods(items);
        // Lets focusable views inside rows take focus.
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new BottomLoadListener());
        listView.setOnItemClickListener(this);

        progressWheel = v.findViewById(R.id.progress_wheel);
        emptyView = v.findViewById(R.id.empty);
        TextView txt = (TextView) emptyView.findViewById(R.id.empty_txt);
        txt.setText(R.string.no_data);
        progressWheel.setVisibility(View.VISIBLE);
        // pageNo is already 1 here, so the first response advances it to 2 when more pages exist.
        loadPage(1);
        return v;
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageNo = 1;
        loadPage(pageNo);
    }

    private class BottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.log("onClick");
            // Requests the page counter that showResults advanced after the previous load.
            loadPage(pageNo);
        }
    }

    private void loadPage(int page) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("display", "1");
        params.put("page_no", "" + page);
        params.put("page_size", "20");
        params.put("order_by", "no:desc");
        params.put("fields", "");

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgressWheel();
                listView.onBottomComplete();
                return super.handleResponse(status);
            }

            @Override
            public void onData(FenXiaoGoodsResponse result, int parseState) {
                hideProgressWheel();
                showResults(result);
            }
        });
    }

private void hideProgressWheel() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        } else {
            LogUtil.log("mProgressWheel == null");
        }
}

private void showResults(FenXiaoGoodsResponse result) {
    if (isRefreshing) {
        isRefreshing = false;
        // Clearing happens here, just before the first refreshed page is appended.
        items.clear();
    }
    refreshLayout.setRefreshing(false);
    if (listView.getVisibility() == View.GONE) {
        listView.setVisibility(View.VISIBLE);
    }

    List<FenXiaoGoodsItem> goodsList = result.goodsItems;

    totalCount = result.resultSize;
    // An empty page returns early without moving pageNo and turns load-more off.
    if (totalCount == 0 || null == goodsList || goodsList.size() == 0) {
        adapter.notifyDataSetChanged();
        hasMore = false;
        updateLoadMore(hasMore);
        listView.setEmptyView(emptyView);
        return;
    }

    for (int i = 0, len = goodsList.size(); i < len; i++) {
        FenXiaoGoodsItem item = goodsList.get(i);
        // Index within this page only; it restarts at 0 on every page.
        item.position = i;
    }
    items.addAll(goodsList);

    adapter.notifyDataSetChanged();

    // Rounds up, e.g. 20 results gives 1 page, so hasMore is false after page 1, while 21 gives 2
    // pages.
    int pageCount = totalCount / 20;
    if (totalCount % 20 != 0) {
        pageCount += 1;
    }
    if (pageNo < pageCount) {
        hasMore = true;
        pageNo++;
    } else {
        hasMore = false;
    }
    updateLoadMore(hasMore);
}

private void updateLoadMore(boolean hasMore) {
    listView.setHasMore(hasMore);
    listView.onBottomComplete();
    listView.setAutoLoadOnBottom(hasMore);
    listView.setOnBottomStyle(hasMore);
}

    /**
     * With nothing selected, shows a dialog and stays on screen. Otherwise it returns the item's
     * details with result code 2, not RESULT_OK, so the caller must check for 2.
     */
    public void sendSelectedProduct(){

        FenXiaoGoodsItem item = adapter.getSelectedItem();
        if (null == item){
            DialogUtils.buildDialog(getActivity(), R.string.goods_choose_no_product)
                    .setPositiveButton(R.string.ok, null).show();
        }else {

            Intent intent = new Intent();
            intent.putExtra("product_url", item.thumbImage);
            intent.putExtra("product_name", item.name);
            intent.putExtra("product_link", item.detailUrl);
            // Price is sent as a string built by concatenation.
            intent.putExtra("product_price", item.price + "");
            getActivity().setResult(2, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        FenXiaoGoodsItem item = (FenXiaoGoodsItem) adapter.getItem(position);
        // Only items that allow distribution, are not deleted, are reviewed and have
        // isOriginListing set can be selected.
        if (item.allowDistribution && !item.isDelete && item.isReviewed && item.isOriginListing) {
            adapter.toggleSelection(position);
        } else {
            ToastUtils.show(getActivity(), R.string.product_repertory_unuse);
        }
    }

}
