/*
 * Supplies no-op bodies for onShareModelsLoaded, setCheckedCount, updateSortCondition,
 * setEmptyHint and setSelectionMode, so stock subclasses ignore those calls and must implement the
 * remaining callbacks.
 */
package com.dornevik.wxd.market.ui;

import com.dornevik.wxd.common.coreentity.ShareModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分销商品Fragment
 */
public abstract class AbsStockGoodsFragment extends AbsGoodsFragment {

    @Override
    public void onShareModelsLoaded(ArrayList<ShareModel> shareModels) {

    }

    @Override
    public void setCheckedCount(int checkedCount) {

    }


    @Override
    public void updateSortCondition(HashMap<String, String> condition) {

    }


    @Override
    public void setEmptyHint(String hint) {

    }


    @Override
    public void setSelectionMode(int moteMode) {

    }


}
