/*
 * Gives empty bodies to most goods-fragment callbacks, so subclasses must implement only
 * onParamChanged, onNewGoodsLoaded and setSelectionMode, which are still abstract here. Filter,
 * search and sort updates and tab, category or keyword changes are accepted and dropped unless a
 * subclass overrides them.
 */
package com.dornevik.wxd.market.ui;

import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分销商品Fragment
 */
public abstract class AbsDistributionGoodsFragment extends AbsGoodsFragment {

    @Override
    public void showMessage(String message) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> newGoodsList) {

    }

    @Override
    public void onShareModelsLoaded(ArrayList<ShareModel> shareModels) {

    }

    @Override
    public void setCheckedCount(int checkedCount) {

    }

    /**
     * Not an override of the base class: a protected no-op hook added at this level for subclasses
     * to replace.
     */
    protected void reload() {
    }

    @Override
    public void applyFilter(HashMap<String, String> filterCondition) {

    }

    @Override
    public void setEmptyHint(String hint) {

    }

    @Override
    public void updateSortCondition(HashMap<String, String> condition) {

    }

    @Override
    public void updateSearchCondition(HashMap<String, String> condition) {

    }

    @Override
    public void onTabIndexChanged(int index) {

    }

    @Override
    public void onCategoryChanged(String category) {

    }

    @Override
    public void onKeywordChanged(String category) {

    }
}
