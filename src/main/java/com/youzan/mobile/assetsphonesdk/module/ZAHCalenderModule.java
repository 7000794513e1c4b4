/*
 * Weex module that opens CalendarActivity to pick a date range and reports the start and end to a
 * JS callback as epoch milliseconds. The JS call stores the callback and starts the activity for a
 * result. onActivityResult then reads six int extras, builds two Calendars, invokes the stored
 * callback and clears it. When the Weex context is not an Activity, it answers at once with both
 * times set to 0.
 */
package com.youzan.mobile.assetsphonesdk.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.assetsphonesdk.ui.CalendarActivity;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.Calendar;

public class ZAHCalenderModule extends ZWXModule {
    /**
     * Only one pick can be pending; a second call made before the result arrives overwrites the
     * first callback.
     */
    private JSCallback mPickJscallback;
    private final String KEY_START_YEAR = "start_year";
    private final String KEY_START_MONTH = "start_month";
    private final String KEY_START_DAY_OF_MONTH = "start_day_of_month";
    private final String KEY_END_YEAR = "end_year";
    private final String KEY_END_MONTH = "end_month";
    private final String KEY_END_DAY_OF_MONTH = "end_day_of_month";
    private final int DATE_PICK_REQUEST_CODE = 1;

    @JSMethod(uiThread = true)
    public void showCalenderDataPicker(JSONObject params, JSCallback callback) {
        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), CalendarActivity.class);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mPickJscallback = callback;
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, DATE_PICK_REQUEST_CODE);
        } else {
            JSONObject result = new JSONObject();
            result.put("startTime", 0);
            result.put("endTime", 0);
            callback.invoke(result);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DATE_PICK_REQUEST_CODE:
                if (mPickJscallback != null && data != null) {
                    int startYear = data.getIntExtra(KEY_START_YEAR, 0);
                    int startMonth = data.getIntExtra(KEY_START_MONTH, 0);
                    int startDayOfMonth = data.getIntExtra(KEY_START_DAY_OF_MONTH, 0);
                    int endYear = data.getIntExtra(KEY_END_YEAR, 0);
                    int endMonth = data.getIntExtra(KEY_END_MONTH, 0);
                    int endDayOfMonth = data.getIntExtra(KEY_END_DAY_OF_MONTH, 0);
                    Calendar startTime = Calendar.getInstance();
                    // Months come back 1-based while Calendar counts from 0, so a start_month of 3
                    // becomes Calendar.MARCH. set keeps the current time of day, so the millis
                    // carry the clock time at which the pick was read.
                    startTime.set(startYear, startMonth - 1, startDayOfMonth);
                    Calendar endTime = Calendar.getInstance();
                    endTime.set(endYear, endMonth - 1, endDayOfMonth);
                    JSONObject result = new JSONObject();
                    result.put("startTime", startTime.getTimeInMillis());
                    result.put("endTime", endTime.getTimeInMillis());
                    mPickJscallback.invoke(result);
                }
                // The callback is cleared even when data is null, as on a cancelled pick, and in
                // that case JS gets no reply.
                mPickJscallback = null;
                break;
            default:
                break;
        }
    }
}
