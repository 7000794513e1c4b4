package com.youzan.mobile.rigorimagedragview.model;

/**
 * One cell of the draggable image grid.
 */
public interface GridItem {

  long getId();

  String getUri();

  // 0: draggable image item, 1: placeholder (add) item
  int getViewType();
}
