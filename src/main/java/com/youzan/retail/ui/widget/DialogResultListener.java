/*
 * Callback through which a dialog reports a result, identified by its dialog id and its fragment.
 */
package com.youzan.retail.ui.widget;

import android.support.v4.app.DialogFragment;

public interface DialogResultListener {
    //dialogId 弹出框唯一Id
    //dialogFragment 当前打开的dialogfragment
    void onDialogResult(int dialogId, DialogFragment dialogFragment);
}
