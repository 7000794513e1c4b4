/*
 * Award category. Gson maps the code and name keys by field name.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

@Keep
public class IncentiveCategory {
    public String code;
    public String name;
}
