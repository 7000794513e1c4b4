package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

/**
 * One income detail row; field names are also the JSON keys.
 */
@Keep
public class IncomeModel {

    public String date;

    public String price;

    public String profit;

}
