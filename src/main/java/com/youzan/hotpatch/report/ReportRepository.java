/*
 * Storage and network behind ReportManager: it persists the per-stage report states and forwards
 * report requests, with results delivered through the callback.
 */
package com.youzan.hotpatch.report;

import com.youzan.hotpatch.http.ApiCallbacks;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.model.ReportInfo;

public interface ReportRepository {

    void report(ReportInfo reportInfo, ApiCallbacks.ResponseCallback<CommonResponse> callback);

    void saveStates(ReportState[] states);

    ReportState[] getStates();

}
