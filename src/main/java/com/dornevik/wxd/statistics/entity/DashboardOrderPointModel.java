/*
 * One dated point of order, bill and express counts; field names double as JSON keys.
 */
package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

@Keep
public class DashboardOrderPointModel {

    public String date;

    public int order;

    public int bill;

    public int express;

}
