/*
 * Callback interface that receives the view a delete click happened on.
 */
package com.dornevik.wxd.common.emojicon;

import android.view.View;

public interface DeleteClickListener {
    void onDeleteClick(View v);
}
