/*
 * Callback for a tap on an image cell, with its current position.
 */
package com.youzan.mobile.rigorimagedragview.callback;

import com.youzan.mobile.rigorimagedragview.model.GridItem;

public interface OnItemClickListener {

  void onItemClick(int position, GridItem item);
}
