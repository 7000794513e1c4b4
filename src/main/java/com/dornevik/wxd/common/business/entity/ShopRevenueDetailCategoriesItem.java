/*
 * Pairs a revenue category's code with its name, with no logic of its own.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

/**
 * 营收分类实体
 */
@Keep
public class ShopRevenueDetailCategoriesItem {
    public String code;
    public String name;
}
