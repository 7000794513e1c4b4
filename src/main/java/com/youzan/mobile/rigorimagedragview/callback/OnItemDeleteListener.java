/*
 * Callback for an image cell's delete button, with its current position.
 */
package com.youzan.mobile.rigorimagedragview.callback;

import com.youzan.mobile.rigorimagedragview.model.GridItem;

public interface OnItemDeleteListener {

  void onItemDelete(int position, GridItem item);
}
