/*
 * A marker type with no members that only renames ViewPager's page change callback.
 */
package com.dornevik.wxd.common.widget;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener{

}
