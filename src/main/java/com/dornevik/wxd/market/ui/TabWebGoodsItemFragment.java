/*
 * Declares a fragment whose only member is a static boolean set to false.
 */
package com.dornevik.wxd.market.ui;

import com.dornevik.wxd.common.base.ui.BaseFragment;

/**
 * 商品tab及 fragment
 */

public class TabWebGoodsItemFragment extends BaseFragment {
    private static boolean loaded = false;
}
