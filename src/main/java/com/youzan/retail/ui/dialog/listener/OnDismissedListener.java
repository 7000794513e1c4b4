/*
 * Callback run when a dialog is dismissed, except during a state save.
 */
package com.youzan.retail.ui.dialog.listener;

public interface OnDismissedListener {
    void onDismissed();
}
