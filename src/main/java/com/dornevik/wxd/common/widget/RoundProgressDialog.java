/*
 * A non-cancellable dialog whose content is a round progress bar, and the bar's completion
 * callback dismisses the dialog. dismissOrComplete, reached through its three aliases, either
 * dismisses at once or, with cancelFlag set, asks the bar to complete so that the dismissal
 * happens from that callback.
 */
package com.dornevik.wxd.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.wxd.R;
import com.youzan.mobile.zui.progress.RoundProgressBar;

public class RoundProgressDialog extends Dialog {

    // 为 true 时先走完进度再关闭，否则直接关闭
    private boolean cancelFlag;
    private ImageView uploadImage;
    private RoundProgressBar progressBar;

    public RoundProgressDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public RoundProgressDialog(Context context, int theme) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.round_progress_dialog, null);
        uploadImage = (ImageView) view.findViewById(R.id.dialog_round_upload_image);
        // The upload image is hidden here and nothing in this class shows it again.
        uploadImage.setVisibility(View.GONE);
        progressBar = (RoundProgressBar) view.findViewById(R.id.dialog_round_progressbar);
        // This is where the cancelFlag path ends: after completeProgress the bar reports
        // completion here, which dismisses the dialog.
        progressBar.setOnProgressCompleteListener(new RoundProgressBar.OnProgressCompleteListener() {
            @Override
            public void onProgressComplete() {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setMessage(String message) {
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    public void startProgress() {
        progressBar.advanceTo90Percent();
    }

    public void dismissLoading() {
        dismissOrComplete();
    }

    public void close() {
        dismissOrComplete();
    }

    public void dismissDialog() {
        dismissOrComplete();
    }

    public void dismissOrComplete() {
        if (!cancelFlag) {
            dismiss();
        } else {
            progressBar.completeProgress();
        }
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first Back key-down so the dialog is not cancelled by Back; key repeats
        // from a held key still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
