/*
 * Builds the query for a trade list from optional fragment arguments. onCreate copies the trade
 * type, status, keyword and search flag out of the arguments; getQueryParams later turns each
 * non-empty text value into a request parameter. The remaining overrides return fixed switches, or
 * the search flag, to the parent list fragment.
 */
package com.dornevik.wxd.order.ui;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表
 * 
 */
public class CommonTradesListFragment extends AbsTradesListFragment {
    private String tradeType;// 交易方式
    private String tradeStatus;// 交易状态
    private String tradeQuery;// 查询关键字
    private boolean searchMode = false;// 是否开始搜索

    public static CommonTradesListFragment newInstance() {
        return new CommonTradesListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, or an empty bundle, every text field stays null and searchMode stays
        // false, so getQueryParams returns an empty map.
        if (arguments != null && !arguments.isEmpty()) {
            if (arguments.containsKey("EXTRA_TRADE_TYPE")) {
                tradeType = arguments.getString("EXTRA_TRADE_TYPE");
            }
            if (arguments.containsKey("EXTRA_TRADE_STATUS")) {
                tradeStatus = arguments.getString("EXTRA_TRADE_STATUS");
            }

            if (arguments.containsKey("EXTRA_TRADE_QUERY")) {
                tradeQuery = arguments.getString("EXTRA_TRADE_QUERY");
            }

            if (arguments.containsKey("EXTRA_IS_SEARCH")) {
                searchMode = arguments.getBoolean("EXTRA_IS_SEARCH");
            }
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    protected Map<String, String> getQueryParams() {
        // Empty or null values are left out, e.g. status "X" with an empty keyword yields just
        // {status=X}.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(tradeStatus)) {
            map.put("status", tradeStatus);
        }
        if (!TextUtils.isEmpty(tradeType)) {
            map.put("type", tradeType);
        }
        if (!TextUtils.isEmpty(tradeQuery)) {
            map.put("keyword", tradeQuery);
        }
        return map;
    }

    @Override
    protected boolean isCacheEnabled() {
        return true; // ture代表支持缓存
    }

    @Override
    protected boolean isLoading() {
        // Returns the EXTRA_IS_SEARCH argument, which is false when that key was not supplied.
        return searchMode;
    }
}
