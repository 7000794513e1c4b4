/*
 * Supplies no-op bodies for onGoodsLoaded, updateSearchCondition, onTabIndexChanged and
 * onCategoryChanged; every other goods-fragment callback stays abstract for subclasses.
 */
package com.dornevik.wxd.market.ui;

import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分销商品Fragment
 */
public abstract class AbsShareGoodsFragment extends AbsGoodsFragment {

    @Override
    public void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> newGoodsList) {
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
}
