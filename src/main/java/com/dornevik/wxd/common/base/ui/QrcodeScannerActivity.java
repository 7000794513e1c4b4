/*
 * Scanner screen built on CaptureActivity that supplies the capture layouts and handles each
 * decoded result in onResult. An empty result pauses the screen and offers to rescan or cancel.
 * Otherwise, when scanMode is 0, it pauses and shows the decoded text with a choice to return it
 * or rescan. Returning puts the text under DECODE_QRCODE in the result intent with code
 * RESULT_ZXING and finishes. The permission and preview overrides only call through to the base
 * class.
 */
package com.dornevik.wxd.common.base.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.youzan.scan.CaptureActivity;
import com.youzan.scan.R2;

import java.util.List;

/**
 * 二维码扫描
 */

public class QrcodeScannerActivity extends CaptureActivity {
    /**
     * RESULT_ZXING is set by the confirm button below, while REQUEST_ZXING is not read in this
     * class.
     */
    public static final int REQUEST_ZXING = 1;
    public static final int RESULT_ZXING = 2;
    public static final String DECODE_QRCODE = "qrcode";
    public static final String QRCODE_FROM = "QRCODE_FROM";
    private int scanMode;

    @Override
    public int getLayoutID() {
        return R2.layout.activity_capture;
    }

    @Override
    public int getFragmentLayoutID() {
        return R2.layout.fragment_capture;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onResult(final String result) {
        // Throws a NullPointerException if result is null. Both choices in this dialog come from
        // the rescan and cancel strings: "rescan" resumes scanning, and "cancel" finishes the
        // screen.
        if (result.isEmpty()) {
            // The activity's own onPause is called while the dialog is open, and the rescan button
            // balances it with onResume.
            onPause();
            DialogUtils.createMessageDialog(this, R.string.scan_qrcode_failed)
                    .setPositiveButton(R.string.scan_qrcode_rescan, new DialogInterface.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    onResume();
                                }

                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    }).show();
            return;

        }
        // 仅在默认模式下弹出结果对话框
        if (scanMode != 0) {
            return;
        }
        onPause();
        // 默认是二维码模式，扫描之后支持回跳
        DialogUtils.createMessageDialog(this, result)
                .setTitle(R.string.scan_qrcode_success)
                .setPositiveButton(R.string.scan_qrcode_success,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                Intent i = new Intent();
                                // result is final, so the click handler can hand the exact decoded
                                // text back to the caller.
                                i.putExtra(DECODE_QRCODE, result);
                                // setResult runs before finish, so the caller receives
                                // RESULT_ZXING together with the text.
                                setResult(RESULT_ZXING, i);
                                finish();
                            }
                        }).setNegativeButton(R.string.scan_qrcode_rescan,
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        onResume();
                    }
                }).show();
    }

    @Override
    public void onPreviewStateChanged(boolean isPreviewing) {
        super.onPreviewStateChanged(isPreviewing);
    }

    @Override
    public void onPreviewError(Throwable e) {
        super.onPreviewError(e);
    }
}
