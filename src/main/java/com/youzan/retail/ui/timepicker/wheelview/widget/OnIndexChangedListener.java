/*
 * Single-method callback that is handed a new index as a plain int.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
