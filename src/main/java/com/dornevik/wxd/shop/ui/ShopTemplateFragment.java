/*
 * Shows the shop's templates in a grid with the current one moved to the first cell, and opens the
 * decoration screen for a tapped template. A template without a feature is first created on the
 * server through loadFeature, which copies the returned feature fields onto that same item before
 * opening it. The list is fetched on every resume, and again when decoration returns RESULT_OK for
 * REQUEST_SHOP_DECORATION.
 */
package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.ShopTemplateAdapter;
import com.dornevik.wxd.shop.entity.ShopFeatureItem;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.entity.ShopTemplateList;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopTemplateFragment extends BaseFragment {
    private GridView gridView = null;
    private ShopTemplateAdapter templateAdapter;

    public static ShopTemplateFragment newInstance() {
        ShopTemplateFragment fragment = new ShopTemplateFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_shop_template, container, false);
        gridView = (GridView) rootView.findViewById(
                R.id.shop_template_grid_view);

        // An empty list builds the adapter and attaches it to the grid before any data arrives;
        // later loads only call setItems.
        showTemplates(new ArrayList<ShopTemplateItem>());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTemplates();
    }

    public void loadTemplates() {
        ShopApi.getInstance().getTemplates(getActivity(), new ApiCallback<ShopTemplateList>() {
            @Override
            public void onData(ShopTemplateList data, int total) {
                hideProgress();
                // An empty or missing list leaves the grid showing what it had.
                if (data != null && data.templates != null && data.templates.size() > 0) {
                    sortCurrentFirst(data.templates);
                    showTemplates(data.templates);
                }
            }

            @Override
            public void onConnect(ApiError e) {
                showProgress();
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return false;
            }
        });
    }

    /**
     * Swaps the first item flagged isCurrent into position 0; the old first item takes its place
     * rather than shifting down, so [A, B, C*] becomes [C*, B, A]. If no item is current, or the
     * current one is already first, the list is left unchanged.
     */
    private void sortCurrentFirst(List<ShopTemplateItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        int newCurrentIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCurrent) {
                newCurrentIndex = i;
                break;
            }
        }
        if (0 == newCurrentIndex) {
            return;
        }
        Collections.swap(items, newCurrentIndex, 0);
    }

    /**
     * The click listener is set again on each call, replacing the previous one; it reads the item
     * from the adapter at click time, so it sees the latest list.
     */
    private void showTemplates(List<ShopTemplateItem> components) {
        if (templateAdapter == null) {
            templateAdapter = new ShopTemplateAdapter(components, ShopTemplateFragment.this);
            gridView.setAdapter(templateAdapter);
        } else {
            templateAdapter.setItems(components);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ShopTemplateItem templateItem = (ShopTemplateItem) templateAdapter
                        .getItem(position);
                onTemplateSelected(templateItem);
            }
        });
    }

    /**
     * Asks the server to create a feature for the template's templateId.
     */
    private void loadFeature(final ShopTemplateItem templateItem) {
        ShopApi.getInstance().createTemplate(getActivity(), templateItem.templateId, new ApiCallback<ShopFeatureItem>() {
            @Override
            public void onData(ShopFeatureItem data, int total) {
                hideProgress();
                if (data != null) {
                    // Fields are written into the tapped item itself, so a later tap on the same
                    // object finds hasFeature true and skips this request until a reload replaces
                    // the list.
                    templateItem.featureId = data.featureId;
                    templateItem.featureUrl = data.featureUrl;
                    templateItem.coverImageUrl = data.coverImageUrl;
                    templateItem.listStyleId = data.styleId;
                    templateItem.hasFeature = true;
                    openDecoration(templateItem);
                }
            }

            @Override
            public void onConnect(ApiError e) {
                showProgress();
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or results only reach the superclass.
        if (ShopTemplateActivity.REQUEST_SHOP_DECORATION == requestCode
                && Activity.RESULT_OK == resultCode) {
            // 获取新的模板信息
            loadTemplates();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null is ignored; a template that already has a feature opens directly, otherwise one is
     * created first.
     */
    public void onTemplateSelected(ShopTemplateItem templateItem) {
        if (templateItem == null) {
            return;
        }
        if (templateItem.hasFeature) {
            openDecoration(templateItem);
        } else {
            loadFeature(templateItem);
        }
    }

    private void openDecoration(final ShopTemplateItem templateItem) {
        // Starts the decoration screen for a result, passing the item as a Parcelable under
        // template_item.
        ARouter.getInstance()
                .build("/shop/decoration")
                .withParcelable("template_item", templateItem)
                .navigation(getActivity(), ShopTemplateActivity.REQUEST_SHOP_DECORATION);
    }

}
