/*
 * Loads the shop's tag list, keeps only tags whose type is "0", and shows them in a
 * DropDownListView in which taps toggle selection through CategoryChooseAdapter. The tags chosen
 * before arrive in the arguments under EXTRA_TAG_IDS and are given to the adapter. The list loads
 * in onCreateView, again on swipe-to-refresh, and again whenever the host activity calls onReload
 * after a category was added. The host reads the result through getSelectedTagIds and
 * getSelectedTags. Both depend on the adapter, which exists only after the first successful load.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.CategoryChooseAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分类选择Fragment
 *
 */
public class ProductCategoryChooseFragment extends BaseFragment {
    private DropDownListView tagListView;
    private SwipeRefreshLayout refreshLayout;
    private View progressWheel;// 空页面时的进度条
    /**
     * Only reloadTags sets this flag, so the callbacks stop the swipe indicator only for loads the
     * user started by swiping. The initial load and loads started by the host never show that
     * indicator.
     */
    private boolean refreshing = false;//是否正在刷新
    private CategoryChooseAdapter adapter;
    private List<GoodsTagItem> allTags;//所有分组
    /**
     * This holds GoodsTagItem objects, not ids. It stays null when the caller passed none.
     */
    private List<GoodsTagItem> selectedTagIds;//已经选中的分组

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadTags();
        }
    };

    public static ProductCategoryChooseFragment newInstance() {
        return new ProductCategoryChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This requires the host to set arguments, as ProductCategoryChooseActivity does, because
        // newInstance attaches none.
        selectedTagIds = getArguments().getParcelableArrayList(ProductCategoryChooseActivity.EXTRA_TAG_IDS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_category_choose, container, false);
        tagListView = (DropDownListView) view.findViewById(R.id.drop_down_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.swipe_progress_green_color),
                getResources().getColor(R.color.theme_primary_color));
        // Auto-loading and the bottom style are turned off because the whole list arrives in one
        // response and onData ignores pageNum.
        tagListView.setItemsCanFocus(true);
        tagListView.setAutoLoadOnBottom(false);
        tagListView.setOnBottomStyle(false);
        progressWheel = view.findViewById(R.id.progress_wheel);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty).findViewById(R.id.empty_txt);
        emptyTextView.setText(R.string.no_data);
        emptyTextView.setVisibility(View.GONE);

        TextView add = (TextView) view.findViewById(R.id.fragment_product_category_choose_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The request is started from the activity so that
                // ProductCategoryChooseActivity.onActivityResult receives the result and then
                // calls onReload here.
                getActivity().startActivityForResult(new Intent(getActivity(), ProductCategoryEditActivity.class),
                        ProductCategoryChooseActivity.REQUEST_ADD_CATEGORY);
            }
        });
        // The wheel covers the empty list until the first response arrives; either callback hides
        // it.
        progressWheel.setVisibility(View.VISIBLE);//展示加载view
        onReload();
        return view;
    }

    private void reloadTags() {
        refreshing = true;
        onReload();
    }

    @Override
    public void onReload() {
        HashMap<String, String> params = new HashMap<>();
        params.put("is_sort", "1");
        GoodsApi.getInstance().getItemTags(getActivity(), params, new ApiCallback<List<GoodsTagItem>>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                progressWheel.setVisibility(View.GONE);
                if (refreshing) {
                    refreshing = false;
                    refreshLayout.setRefreshing(false);
                }
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(List<GoodsTagItem> data, int pageNum) {
                progressWheel.setVisibility(View.GONE);
                // filterLeafTags reads the allTags field, so the raw data must be stored before it
                // is called; the filtered list then replaces it.
                allTags = data;
                allTags = filterLeafTags();
                bindTagList();
                if (refreshing) {
                    refreshing = false;
                    // A failed refresh does not reach onData; handleResponse stops the indicator
                    // in that case.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 过滤掉只显示可以有商品的分组
     */
    private List<GoodsTagItem> filterLeafTags() {
        List<GoodsTagItem> tags = new ArrayList<>();
        for (GoodsTagItem tag : allTags) {
            // A tag is kept only when its type converts to the string "0". For example, tags with
            // types 0, 1 and 0 keep the first and third.
            if (!StringUtils.isEmpty(tag.type + "") && String.valueOf(tag.type).equals("0")) {
                tags.add(tag);
            }
        }
        return tags;
    }

    private void bindTagList() {
        // The adapter is created once. Later loads pass the fresh filtered list and the original
        // preselected tags to updateData.
        if (adapter == null) {
            adapter = new CategoryChooseAdapter(allTags, selectedTagIds);
            tagListView.setAdapter(adapter);
        } else {
            adapter.updateData(allTags, selectedTagIds);
        }

        // The listener is set again on every bind, and each new one replaces the previous one.
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (adapter != null) {
                    adapter.toggleItem(position);
                }
            }
        });

        tagListView.setVisibility(View.VISIBLE);
    }

    /**
     * This string, in the adapter's format, is sent as tag_ids and returned as EXTRA_TAG_IDS.
     */
    public String getSelectedTagIds() {
        return adapter != null ? adapter.getSelectedIdsString() : null;
    }

    public ArrayList<GoodsTagItem> getSelectedTags() {
        // Before the first load this returns an empty list instead of null, so callers can put it
        // in an intent directly.
        return adapter != null ? adapter.getSelectedItems() : new ArrayList<GoodsTagItem>();
    }

}
