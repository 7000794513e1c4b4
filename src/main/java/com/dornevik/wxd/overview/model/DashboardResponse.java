/*
 * Gson-mapped dashboard reply that reads the JSON "response" object into a DataSummaryModel field,
 * next to the BaseResponse fields.
 */
package com.dornevik.wxd.overview.model;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.business.entity.DataSummaryModel;
import com.youzan.mobile.remote.response.BaseResponse;

public class DashboardResponse extends BaseResponse {
    @SerializedName("response")
    public DataSummaryModel summary;
}
