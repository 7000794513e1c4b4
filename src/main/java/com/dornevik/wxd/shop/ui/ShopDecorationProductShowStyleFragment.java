/*
 * Loads the list styles available for a template's feature, shows them in a grid, and reports
 * which one is marked as currently selected. onCreate reads the "template_item" argument, and
 * onCreateView binds ShowStyleAdapter to the styleItems list and starts loadStyles. The API
 * callback then appends the fetched items to that same list and notifies the adapter. The host
 * activity calls getSelectedStyleName when the screen closes.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.ShowStyleAdapter;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.entity.ShoplistStyleList;
import com.dornevik.wxd.shop.entity.ShowStyleItem;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.List;

public class ShopDecorationProductShowStyleFragment extends BaseFragment {

    private GridView gridView;

    /**
     * The adapter is built with this list, and loadStyles adds to it and then calls
     * notifyDataSetChanged to redraw the grid.
     */
    private List<ShowStyleItem> styleItems = new ArrayList<ShowStyleItem>();

    private ShowStyleAdapter adapter;
    private ShopTemplateItem templateItem;

    public static ShopDecorationProductShowStyleFragment newInstance() {
        ShopDecorationProductShowStyleFragment fragment = new ShopDecorationProductShowStyleFragment();
        return fragment;
    }

    /**
     * Returns the name of the first item with isCurrentSelected set. If none is set, including
     * before the styles have loaded, it returns an empty string.
     */
    public String getSelectedStyleName() {
        for (ShowStyleItem item : styleItems) {
            if (item.isCurrentSelected)
                return item.name;
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            templateItem = getArguments().getParcelable("template_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_show_decoration_product_show_style, container, false);
        gridView = (GridView) v.findViewById(R.id.fragment_show_decoration_product_show_style_grid);
        // templateItem must be present here, because its featureId goes to both the adapter and
        // the style request.
        adapter = new ShowStyleAdapter(styleItems, templateItem.featureId);
        gridView.setAdapter(adapter);
        loadStyles();
        return v;
    }

    private void loadStyles() {
        ShopApi.getInstance().getTags(getActivity(), templateItem.featureId, new ApiCallback<ShoplistStyleList>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                hideProgress();
                return false;
            }

            @Override
            public void onData(ShoplistStyleList shoplistStyles, int statusCode) {
                hideProgress();
                // A null response, a null list or an empty list leaves styleItems and the grid
                // unchanged.
                if (shoplistStyles == null || shoplistStyles.showStyleItemList == null || shoplistStyles.showStyleItemList.size() <= 0)
                    return;
                styleItems.addAll(shoplistStyles.showStyleItemList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onConnect(ApiError apiError) {
                showProgress();
            }
        });
    }
}
