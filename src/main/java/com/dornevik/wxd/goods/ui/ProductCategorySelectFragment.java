/*
 * Lists all goods tags as a single-choice list for the selection activity, reloading on each
 * resume, pull-to-refresh or retry from the network error view. Tapping a tag checks it and
 * unchecks the rest, while a footer row opens the category edit screen. When the activity's OK is
 * pressed, the checked tag is returned as a one-item parcelable list with RESULT_OK, and the
 * activity finishes.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.GoodsTagAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCategorySelectFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, NetErrorView.OnNetErrorListener,ProductCategorySelectActivity.OkButtonClickListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private DropDownListView listView;
    private GoodsTagAdapter adapter;
    private List<GoodsTagItem> tags;
    private View emptyView;

    public static ProductCategorySelectFragment newInstance() {
        Bundle args = new Bundle();
        ProductCategorySelectFragment fragment = new ProductCategorySelectFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public ProductCategorySelectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be ProductCategorySelectActivity; any other host would
        // throw ClassCastException.
        if (getActivity() != null) {
            ((ProductCategorySelectActivity) getActivity()).setOnOkButtonClickListener(this);
        }

    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_product_category_select, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);
        listView = (DropDownListView) root.findViewById(R.id.drop_down_list);
        emptyView = root.findViewById(R.id.empty);
        ((TextView) emptyView.findViewById(R.id.empty_txt)).setText(R.string.no_data);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        // This list is shared with the adapter, and loads refill this same instance so
        // notifyDataSetChanged is enough to update the view.
        tags = new ArrayList<>();
        adapter = new GoodsTagAdapter(getContext(), R.layout.fragment_shop_product_category_choose_list_item, tags);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        TextView viewFooter = new TextView(getContext());
        viewFooter.setTextColor(ContextCompat.getColor(getContext(), R.color.rule_tip_color));
        viewFooter.setText(getContext().getString(R.string.distribution_template_add_new_category));
        // Padding is in raw pixels: 24 on the left and 16 on the top, right and bottom.
        int paddingLeftRight = 12 * 2;
        int paddingTopBottom = 8 * 2;
        viewFooter.setPadding(paddingLeftRight, paddingTopBottom, 16, 16);
        // The footer takes the row just after the last tag, at position tags.size().
        listView.addFooterView(viewFooter);
        // The spinner stays on until the load started from onResume finishes.
        swipeRefreshLayout.setRefreshing(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes a category added in the edit screen show up on return.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadCategories();
    }

    private void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_sort", "1");
        GoodsApi.getInstance().getItemTags(getActivity(), params, new ApiCallback<List<GoodsTagItem>>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                showNetError(ProductCategorySelectFragment.this);
                return true;
            }

            @Override
            public void onData(List<GoodsTagItem> result, int index) {
                hideLoading();
                hideNetError();
                swipeRefreshLayout.setRefreshing(false);
                // The list is refilled in place so the adapter keeps the same reference.
                tags.clear();
                tags.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onNetError() {
        // A retry shows both indicators again before reloading.
        showProgress();
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The footer after the last tag opens the new-category screen
        if (position == tags.size()) {
            // With three tags, rows 0 to 2 are tags and row 3 is this footer, which opens the edit
            // screen with no category extra.
            Intent intent =new Intent(getActivity(),ProductCategoryEditActivity.class);
            startActivity(intent);
        } else {
            // Clearing every flag before setting one keeps at most one tag checked.
            for (int index = 0; index < tags.size(); ++index) {
                tags.get(index).isChecked = false;
            }
            tags.get(position).isChecked = true;
            adapter.notifyDataSetChanged();
        }
    }

    private void hideLoading() {
        hideProgress();
    }
    @Override
    public void onOkClick() {
    // Keeps the last checked index; -1 means none is checked, which shows a toast and keeps the
    // screen open. With the tag at index 2 checked, only that tag is returned under
    // "product_tag_choose_extra".
    int position = -1;
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isChecked) {
                position = i;
            }
        }
        if (-1 == position) {
            ToastUtils2.show(R.string.distribution_template_no_category_selected);
        } else {
            ArrayList<GoodsTagItem> data = new ArrayList<>();
            data.add(tags.get(position));
            Intent resultIntent = new Intent();
            resultIntent.putParcelableArrayListExtra("product_tag_choose_extra", data);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();

        }

    }
}
