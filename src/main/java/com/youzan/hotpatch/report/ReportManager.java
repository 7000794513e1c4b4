/*
 * Decides which patch stage results are sent to the server and remembers, per stage, what was last
 * sent. One ReportState slot each for stages 1, 2 and 3 is loaded from the repository at
 * construction. reportState updates the slot, saves all slots and uploads; a successful upload
 * marks the slot as reported and saves again. A result matching one already reported for the same
 * patch id, version and status is skipped, so repeated events do not resend.
 */
package com.youzan.hotpatch.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.tinker.lib.e.a_2;
import com.youzan.hotpatch.PatchClient;
import com.youzan.hotpatch.http.ApiCallbacks;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.model.AppInfo2;
import com.youzan.hotpatch.model.RepoertMessage;
import com.youzan.hotpatch.model.ReportInfo;

public class ReportManager {
    private ReportRepository repository;
    private AppInfo2 appInfo;
    /**
     * This is the repository's own array, indexed by stage minus one. An entry stays null until
     * that stage first reports.
     */
    private ReportState[] states;

    public ReportManager(Context context, AppInfo2 appInfo, PatchClient client) {
        this.appInfo = appInfo;
        repository = new SharedReportRepository(context, client);
        states = repository.getStates();
    }

    // 只上报与当前应用版本一致的结果
    public void reportForVersion(int patchId, int patchStage, boolean patchStatue, int errorCode, String errorMsg,
            int patchVersion, String appVersion) {
        // appVersion must be non-null or equals throws. A result from another app version, for
        // example "1.2" while appInfo holds "1.3", is dropped.
        if (appVersion.equals(appInfo.getAppVersion())) {
            reportState(patchId, patchStage, patchStatue, errorCode, errorMsg, patchVersion);
        }
    }

    // 上报情况：
    // 1.新的 patchid、patchversion 先记录，后上报
    // 2.已有记录且 patchid、patchversion 相同：msg 为空、状态变化或未上报成功时，更新后上报
    // 3.已有记录且已上报成功、状态相同，不再上报
    public void reportState(int patchId, int patchStage, boolean patchStatue, int errorCode, String errorMsg,
            int patchVersion) {
        if (!isReportableError(patchStage, errorCode)) {
            a_2.c("ReportWorker", "无意义的的错误码：" + errorCode);
            return;
        }

        // A stage outside 1 to 3 gets null here, and setStateByStage ignores it. Such a stage is
        // never recorded, so it uploads on every call.
        ReportState state = getStateByStage(patchStage, states);

        if (state == null) {
            state = new ReportState(patchId, patchVersion, errorMsg, patchStatue);
            setStateByStage(patchStage, state, states);
        } else {
            // A new patch id or version resets the whole slot, including the reported flag.
            if (state.patchId != patchId ||
                    state.patchVersion != patchVersion) {
                state.patchId = patchId;
                state.patchVersion = patchVersion;
                state.msg = errorMsg;
                state.patchStatue = patchStatue;
                state.isReportSucced = false;
            } else if (TextUtils.isEmpty(state.msg) || state.patchStatue != patchStatue || !state.isReportSucced) {
                state.msg = errorMsg;
                state.isReportSucced = false;
                state.patchStatue = patchStatue;
            } else {
                return;
            }
        }
        // The report carries the caller's errorCode, which ReportState does not keep, so a change
        // of code alone does not cause a resend.
        upload(buildReportInfo(appInfo, patchId, patchStatue, patchStage, new RepoertMessage(errorCode, errorMsg)));
    }

    private boolean isReportableError(int patchStage, int errorCode) {
        // 阶段 3 的 -2 错误码不上报
        if (patchStage == 3 && errorCode == -2) {
            return false;
        }
        return true;
    }

    /**
     * Maps stage 1, 2 and 3 to index 0, 1 and 2, so the array needs at least three entries.
     */
    private ReportState getStateByStage(int patchStage, ReportState[] states) {
        ReportState currentState = null;
        switch (patchStage) {
            case 1:
                currentState = states[0];
                break;
            case 2:
                currentState = states[1];
                break;
            case 3:
                currentState = states[2];
                break;
        }
        return currentState;
    }

    private static void setStateByStage(int patchStage, ReportState currentState, ReportState[] states) {
        switch (patchStage) {
            case 1:
                states[0] = currentState;
                break;
            case 2:
                states[1] = currentState;
                break;
            case 3:
                states[2] = currentState;
                break;
        }
    }

    private void upload(final ReportInfo info) {
        a_2.c("ReportWorker", "上报数据" + info.toString());

        // Saves before the request so the updated slot, still marked as not reported, persists
        // even if the upload fails. A later identical call then retries.
        repository.saveStates(states);

        repository.report(info, new ApiCallbacks.ResponseCallback<CommonResponse>() {
            @Override
            public void onFailure(Throwable e) {
                // On failure the slot keeps isReportSucced false, so the next matching reportState
                // call uploads again.
                e.printStackTrace();
            }

            @Override
            public void onSuccess(CommonResponse commonResponse) {
                // Looks the slot up again by the report's stage instead of holding a reference. It
                // therefore marks whatever state occupies that slot when the reply arrives.
                ReportState state = getStateByStage(info.getPatchStage(), states);
                if (state != null) {
                    state.isReportSucced = true;
                    repository.saveStates(states);
                }
            }
        });
    }

    private static ReportInfo buildReportInfo(AppInfo2 base, int patchId, boolean patchStatue, int patchStage,
            RepoertMessage message) {
        ReportInfo info = new ReportInfo();

        info.setAppKey(base.getAppKey());
        info.setDeviceToken(base.getDeviceToken());

        info.setPatchId(patchId);
        // Status is sent as 1 for success and 0 for failure.
        info.setPatchStatus(patchStatue ? 1 : 0);
        // Device type and system version are read from Build here. This gives RELEASE, the version
        // name, rather than the SDK number held in AppInfo2.
        info.setDeviceType(Build.BRAND + ":" + Build.MODEL);
        info.setSystemVersion(Build.VERSION.RELEASE);
        info.setPatchStage(patchStage);
        info.setAppVersion(base.getAppVersion());

        info.setMessage(message);

        return info;
    }
}
