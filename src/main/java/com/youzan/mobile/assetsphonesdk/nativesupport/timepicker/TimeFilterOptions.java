/*
 * Supplies a fixed set of six time-filter choices, values -1 through 4, with labels from string
 * resources. After the base class has built its lists, it sets filter type 11.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;

import com.youzan.mobile.assetsphonesdk.R;

import java.util.Arrays;
import java.util.List;

public class TimeFilterOptions  extends BaseTimeFilter {
    @Override
    protected List<FilterOption> createOptions() {
        return Arrays.asList(
                new FilterOption(-1,
                        context.getResources().getString(R.string.assets_filter_by_all)),
                new FilterOption(0,
                        context.getResources().getString(R.string.assets_filter_by_today)),
                new FilterOption(1,
                        context.getResources().getString(R.string.assets_filter_yesterday)),
                new FilterOption(2,
                        context.getResources().getString(R.string.assets_filter_by_time_7)),
                new FilterOption(3,
                        context.getResources().getString(R.string.assets_filter_by_time_30)),
                new FilterOption(4,
                        context.getResources().getString(R.string.assets_filter_other_time))
        );
    }

    public TimeFilterOptions(Context context) {
        super(context);
        setFilterType(11);
    }
}
