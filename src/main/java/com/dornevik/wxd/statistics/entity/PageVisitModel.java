package com.dornevik.wxd.statistics.entity;

import android.support.annotation.Keep;

@Keep
public class PageVisitModel {

    /**
     * uv is shown as the visitor count in the page visit ranking.
     */
    public String uv;

    public String title;

    public String url;
}
