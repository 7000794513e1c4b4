/*
 * Defines the contract a goods list fragment answers to. It covers result callbacks for
 * FenXiaoNewGoodsItem lists, FenXiaoGoodsItem lists and share models, as well as filter, sort and
 * search condition updates. It also covers tab, category and keyword changes, selection mode,
 * checked count, empty hint and messages. Every callback is abstract, so each concrete fragment
 * must handle it or explicitly ignore it. The stock, share and search setters default to doing
 * nothing, so a fragment overrides only the pieces of handed-over state it keeps.
 */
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
     * Receives FenXiaoNewGoodsItem lists; FenXiaoGoodsItem lists arrive through onGoodsLoaded
     * instead.
     */
    public abstract void onNewGoodsLoaded(ArrayList<FenXiaoNewGoodsItem> newGoodsList);

    public abstract void onGoodsLoaded(ArrayList<FenXiaoGoodsItem> newGoodsList);

    /**
     * Filter, sort and search conditions all arrive as string key/value maps.
     */
    public abstract void applyFilter(HashMap<String, String> filterCondition);

    public abstract void updateSortCondition(HashMap<String, String> condition);

    public abstract void updateSearchCondition(HashMap<String, String> condition);

    public abstract void onTabIndexChanged(int index);

    public abstract void onCategoryChanged(String category);

    public abstract void onKeywordChanged(String category);

    public abstract void setSelectionMode(int moteMode);

    public abstract void setCheckedCount(int checkedCount);

    public abstract void setEmptyHint(String hint);

    public abstract void onShareModelsLoaded(ArrayList<ShareModel> shareModels);

    /*
     * The search result screen hands the state it kept (items, page, filters, order, query) to the
     * fragment it shows; each fragment keeps the parts it uses.
     */
    public void setStockItems(ArrayList<FenXiaoNewGoodsItem> items) {
    }

    public void setStockPageNum(int pageNum) {
    }

    public void setStockFilterMap(HashMap<String, String> filterMap) {
    }

    public void setStockOrderBy(String orderBy) {
    }

    public void setShareItems(ArrayList<ShareModel> items) {
    }

    public void setSharePageNum(int pageNum) {
    }

    public void setShareFilterMap(HashMap<String, String> filterMap) {
    }

    public void setShareOrderBy(String orderBy) {
    }

    public void setSearchQuery(String query) {
    }

    public void setSearchType(int searchType) {
    }
}
