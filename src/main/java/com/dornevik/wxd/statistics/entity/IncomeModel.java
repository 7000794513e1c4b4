package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One income detail row; field names are also the JSON keys. Serializable so that
 * DashboardIncomeListResponse can write its rows with writeList.
 */
@Keep
public class IncomeModel implements Serializable {

    public String date;

    public String price;

    public String profit;

}
