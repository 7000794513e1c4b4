/*
 * Callback that receives the dialog just before its controller binds the view.
 */
package com.youzan.retail.ui.dialog.listener;

import android.app.Dialog;

public interface OnDialogReadyListener {
    void onDialogReady(Dialog dialog);
}
