package com.dornevik.wxd.market.ui;

import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoNewGoodsItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分销商品Fragment
 */
public abstract class AbsGoodsFragment extends AbsFragment {

    public abstract void showMessage(String message);

    public abstract void onParamChanged(String key, String value);

    protected abstract void loadData();

    /**
     * Receives new-style goods items, while onGoodsLoaded takes the older item type.
     */
    public abstract void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> newGoodsList);

    public abstract void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> newGoodsList);

    public abstract void applyFilter(HashMap<String, String> filterCondition);

    public abstract void updateSortCondition(HashMap<String, String> condition);

    public abstract void updateSearchCondition(HashMap<String, String> condition);

    public abstract void onTabIndexChanged(int index);

    public abstract void onCategoryChanged(String category);

    public abstract void onKeywordChanged(String category);

    /**
     * The mode is passed as a plain int; its meaning is decided by each implementation.
     */
    public abstract void setSelectionMode(int moteMode);

    public abstract void setCheckedCount(int checkedCount);

    public abstract void setEmptyHint(String hint);

    public abstract void onShareModelsLoaded(ArrayList<ShareModel> shareModels);
}
