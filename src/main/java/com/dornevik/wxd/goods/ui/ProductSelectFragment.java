/*
 * Shows a paged, pull-to-refresh list of distribution goods from GoodsApi, with keyword search,
 * single selection and return of the chosen item to the host activity. onViewCreated binds the
 * adapter to the shared goodsItems list and calls onRefresh. onRefresh reloads page 1 of the plain
 * list, or runs search when the box has text. loadPage and search both disable the list and search
 * box until their callback re-enables them, and both pass results to handleGoodsResponse, which
 * appends items and advances pageNo. The host's confirm button calls onOkClick, which returns the
 * item flagged isItemSelected under "selected_goods_list_extra".
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.ProductChooseAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 商品选择器
 * </p>
 *
 */
public class ProductSelectFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, NetErrorView.OnNetErrorListener, ProductSelectActivity.OnOkButtonClickListener {

    private SwipeRefreshLayout swipeLayout;
    private DropDownListView listView;
    private EditText searchEdit;

    /**
     * Holds the next page to request. Refresh and search reset it to 1, and each non-empty page
     * adds one, so after page 1 loads it is 2, which is what the bottom listener requests next.
     */
    private int pageNo = 0;
    private ProductChooseAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is always changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<FenXiaoGoodsItem> goodsItems;

    /**
     * Becomes the list's empty view only after a response comes back with no items.
     */
    private View emptyView;

    public static ProductSelectFragment newInstance() {
        Bundle args = new Bundle();
        ProductSelectFragment fragment = new ProductSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be ProductSelectActivity, because the cast would fail otherwise.
        // Registering here routes the toolbar's confirm tap to onOkClick.
        if (getActivity() != null) {
            ((ProductSelectActivity) getActivity()).setOnOkButtonClickListener(this);
        }
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View fragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_product_select, container, false);
        swipeLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_layout);
        listView = (DropDownListView) fragmentView.findViewById(R.id.drop_down_list);
        searchEdit = (EditText) fragmentView.findViewById(R.id.search_edit);
        // The keyboard's search action reaches onEditorAction, which starts a search.
        searchEdit.setOnEditorActionListener(this);

        emptyView = fragmentView.findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        swipeLayout.setOnRefreshListener(this);
        goodsItems = new ArrayList<>();
        adapter = new ProductChooseAdapter(getContext(), R.layout.fragment_shop_product_choose_list_item, goodsItems);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Reaching the list bottom calls loadPage(pageNo). Because loadPage adds q when the box
        // has text, paging also continues search results.
        listView.setOnBottomListener(new RetryClickListener());

        // The refresh indicator is shown before the first load; handleGoodsResponse or the error
        // handler turns it off.
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // An empty box resets the list and loads page 1 of the displayed goods. Text in the box
        // restarts from page 1 through search instead.
        if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(searchEdit).toString())) {
            setLoadMore(true);
            goodsItems.clear();
            adapter.notifyDataSetChanged();
            pageNo = 1;
            loadPage(pageNo);
        } else {
            search(VdsAgent.trackEditTextSilent(searchEdit).toString());
        }
    }

    private void loadPage(int pageNo){
        // With an empty search box the request asks for displayed goods (display=1). Otherwise it
        // sends the text as q. Page size is fixed at 20 and order at "no:desc".
        HashMap<String, String> params = new HashMap<>();
        String searchContent = VdsAgent.trackEditTextSilent(searchEdit).toString();
        if (TextUtils.isEmpty(searchContent)) {
            params.put("display", "1");
        } else {
            params.put("q", searchContent);
        }
        params.put("page_no", pageNo + "");
        params.put("page_size", "20");
        params.put("order_by", "no:desc");
        params.put("fields", "");


        // The list and search box stay disabled during the request so no taps or edits overlap it;
        // both callback paths enable them again.
        listView.setEnabled(false);
        searchEdit.setEnabled(false);

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // On error the loading indicators are stopped and the net error view is shown with
                // this fragment as listener, so its retry goes to onNetError. Returning true means
                // super.handleResponse is not called, unlike in search.
                stopLoading();
                listView.onBottomComplete();
                swipeLayout.setRefreshing(false);
                showNetError(ProductSelectFragment.this);
                listView.setEnabled(true);
                searchEdit.setEnabled(true);
                return true;
            }

            @Override
            public void onData(FenXiaoGoodsResponse response, int index) {
                stopLoading();
                hideNetError();
                handleGoodsResponse(response);
                listView.setEnabled(true);
                searchEdit.setEnabled(true);
            }
        });
    }

    /**
     * An empty result (resultSize 0, a null list or an empty list) turns off load-more and
     * attaches emptyView. A non-empty result is appended, keeps load-more on and advances pageNo;
     * for example, 20 items on page 1 move pageNo from 1 to 2.
     */
    public void handleGoodsResponse(FenXiaoGoodsResponse response) {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        List<FenXiaoGoodsItem> responseItem = response.goodsItems;
        if (response.resultSize == 0 || responseItem == null || responseItem.size() == 0) {
            setLoadMore(false);
            listView.setEmptyView(emptyView);
        } else {
            goodsItems.addAll(responseItem);
            setLoadMore(true);
            pageNo++;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one flag to both the has-more state and auto-loading at the bottom, and ends any
     * bottom-loading state in between.
     */
    private void setLoadMore(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
    }

    private class RetryClickListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Requests pageNo, which already points past the last loaded page.
            loadPage(pageNo);
        }
    }

    @Override
    public void onNetError() {
        // A retry from the error view starts over through onRefresh, with the progress and swipe
        // indicators shown.
        showProgress();
        swipeLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clears every flag before setting the tapped one, so at most one item is selected at a
        // time. The position i is used directly as the goodsItems index.
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        if (null != adapter) {
            for(int j=0;j<goodsItems.size();j++){
                goodsItems.get(j).isItemSelected = false;
            }
            goodsItems.get(i).isItemSelected = true;
            adapter.notifyDataSetChanged();
        }
    }

    private void stopLoading() {
        hideProgress();
    }

    @Override
    public void onOkClick() {
        // If nothing is selected, a toast is shown and the picker stays open.
        int target = -1;
        for(int i=0;i<goodsItems.size();i++) {
            FenXiaoGoodsItem item = goodsItems.get(i);
            if(item.isItemSelected){
                target = i;
            }
        }
        if(-1 == target) {
            // 没有选取任何商品
            ToastUtils2.showToast(R.string.distribution_template_no_good_selected);
            return;
        }
        finishWithSelection();
    }

    private void finishWithSelection(){
        // Takes the first selected item. Calls from onOkClick only happen after a selection was
        // found, so pos is not -1 there.
        int pos = -1;
        for(int i=0;i<goodsItems.size();i++) {
            FenXiaoGoodsItem selectedItem = goodsItems.get(i);
            if(selectedItem.isItemSelected) {
                pos = i;
                break;
            }
        }
        // 只选择了一个分销商品
        ArrayList<FenXiaoGoodsItem> selectedList = new ArrayList<>();
        selectedList.add(goodsItems.get(pos));

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_goods_list_extra", selectedList);
        // The host activity is given RESULT_OK with the list and then closed.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void search(String searchContent) {
        // search reports an analytics click, resets the list and pageNo to 1, and requests page 1
        // with q. Unlike loadPage, it never sends display=1.
        AnalyticsTracker.reportButtonClick("home.product_manage.search");
        // 在进行搜索之前先隐藏监软键盘
        KeyboardUtils.hideKeyboard(getActivity());

        setLoadMore(true);
        goodsItems.clear();
        adapter.notifyDataSetChanged();
        pageNo = 1;

        listView.setEnabled(false);
        searchEdit.setEnabled(false);

        HashMap<String, String> params = new HashMap<>();
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(20));
        params.put("order_by", "no:desc");
        params.put("fields", "");
        params.put("q", searchContent);

        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params, new ApiCallback<FenXiaoGoodsResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                stopLoading();
                listView.onBottomComplete();
                swipeLayout.setRefreshing(false);

                listView.setEnabled(true);
                searchEdit.setEnabled(true);

                // Errors go to the default ApiCallback handling, without the network error view
                // used in loadPage.
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(FenXiaoGoodsResponse response, int index) {
                listView.setEnabled(true);
                searchEdit.setEnabled(true);

                // handleGoodsResponse stops the swipe indicator. The progress indicator and error
                // view are left as they are on this path.
                handleGoodsResponse(response);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled. It returns true even when the box is
        // empty, and in that case no search starts.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
            if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(searchEdit).toString())) {
                search(VdsAgent.trackEditTextSilent(searchEdit).toString());
            }
            return true;
        }
        return false;
    }

}
