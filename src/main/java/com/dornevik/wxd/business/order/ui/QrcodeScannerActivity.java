/*
 * Runs a code scanner built on CaptureActivity and decides what happens with each decoded string.
 * An empty result pauses scanning and shows a dialog offering a rescan, which calls onResume, or
 * cancel, which closes the screen. When scanMode is 0, a non-empty result also pauses and shows
 * the text. The user can then return it to the caller under "qrcode" with result code 2, or
 * rescan. The two layout ids come from the getter overrides; the permission, camera-state and
 * error callbacks only defer to the base class.
 */
package com.dornevik.wxd.business.order.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.youzan.scan.CaptureActivity;

import java.util.List;

public class QrcodeScannerActivity extends CaptureActivity {
    /**
     * Not assigned anywhere in this class, so it keeps its default 0 and a non-empty result takes
     * the success-dialog branch.
     */
    private int scanMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_capture;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> rationale) {
        super.onPermissionsGranted(requestCode, rationale);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        super.onPermissionsDenied(requestCode, deniedPermissions);
    }

    @Override
    public void onScanResult(final String result) {
        if (result.isEmpty()) {
            // onPause is called before each dialog and onResume from its rescan button, so the
            // pause and resume pair up around the dialog.
            onPause();
            DialogUtils.buildConfirmDialog(this, R.string.scan_qrcode_failed)
                    .setPositiveButton(R.string.scan_qrcode_rescan, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            onResume();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            QrcodeScannerActivity.this.finish();
                        }
                    }).show();
        } else if (scanMode == 0) {
            onPause();
            DialogUtils.buildConfirmDialog(this, result)
                    .setTitle(R.string.scan_qrcode_success)
                    .setPositiveButton(R.string.scan_qrcode_use_result, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            Intent intent = new Intent();
                            intent.putExtra("qrcode", result);
                            // Result code 2 together with request code 1 is what SendGoodsActivity
                            // checks before reading the "qrcode" extra.
                            setResult(2, intent);
                            QrcodeScannerActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.scan_qrcode_rescan, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            onResume();
                        }
                    }).show();
        }
    }

    @Override
    public void onCameraStateChanged(boolean flag) {
        super.onCameraStateChanged(flag);
    }

    @Override
    public void onScanError(Throwable exception) {
        super.onScanError(exception);
    }

}
