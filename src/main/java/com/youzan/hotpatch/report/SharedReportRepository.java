/*
 * Keeps the three stage states as one JSON string in a private SharedPreferences file and sends
 * reports through PatchClient. The array is read once in the constructor and then handed out by
 * reference, so ReportManager edits it in place and saveStates writes it back.
 */
package com.youzan.hotpatch.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.youzan.hotpatch.PatchClient;
import com.youzan.hotpatch.http.ApiCallbacks;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.model.ReportInfo;
import com.youzan.hotpatch.util.JsonUtils;

public class SharedReportRepository implements ReportRepository {

    private PatchClient patchClient;
    private ReportState[] states;
    private SharedPreferences preferences;

    public SharedReportRepository(Context context, PatchClient client) {
        patchClient = client;
        preferences = context.getSharedPreferences("com.youzan.hotpatch.report", Context.MODE_PRIVATE);
        String str = preferences.getString("report_state_str_28", "");
        // A missing value and unparsable JSON both start fresh with three empty slots. A saved
        // array of another length is kept exactly as parsed.
        if (TextUtils.isEmpty(str)) {
            states = new ReportState[3];
        } else {
            try {
                states = JsonUtils.fromJson(str, ReportState[].class);
            } catch (JsonSyntaxException e) {
                states = new ReportState[3];
            }
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void saveStates(ReportState[] states) {
        this.states = states;

        // commit writes synchronously, so the state is on disk before the upload starts; the lint
        // warning about this is suppressed.
        preferences.edit().putString("report_state_str_28", JsonUtils.toJson(states)).commit();
    }

    @Override
    public ReportState[] getStates() {
        return states;
    }

    @Override
    public void report(ReportInfo reportInfo, ApiCallbacks.ResponseCallback<CommonResponse> callback) {
        patchClient.report(reportInfo, callback);
    }
}
