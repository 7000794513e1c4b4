/*
 * Callback the grid calls when its add placeholder cell is tapped.
 */
package com.youzan.mobile.rigorimagedragview.callback;

public interface OnAddClickListener {

  void onAddClick();
}
