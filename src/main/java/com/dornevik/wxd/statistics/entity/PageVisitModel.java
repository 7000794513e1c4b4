package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One page visit row. Serializable so that DashboardPageVisitResponse can write its rows with
 * writeList.
 */
@Keep
public class PageVisitModel implements Serializable {

    /**
     * uv is shown as the visitor count in the page visit ranking.
     */
    public String uv;

    public String title;

    public String url;
}
