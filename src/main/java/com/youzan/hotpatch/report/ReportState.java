/*
 * Per-stage record of the last reported result: which patch and version, its message and status,
 * and whether the server accepted the upload.
 */
package com.youzan.hotpatch.report;

import android.support.annotation.Keep;

/*
    补丁下载补丁成功与否的信息记录
 */
@Keep
public class ReportState {
    int patchId;
    int patchVersion;
    String msg;
    boolean patchStatue;
    boolean isReportSucced;

    public ReportState(int patchId, int patchVersion, String msg, boolean patchStatue) {
        this.patchId = patchId;
        this.patchVersion = patchVersion;
        this.msg = msg;
        this.patchStatue = patchStatue;
    }
}
