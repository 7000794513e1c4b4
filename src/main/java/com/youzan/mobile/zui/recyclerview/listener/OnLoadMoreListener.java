/*
 * Single-method callback, called with no arguments, that asks for more content to be loaded at the
 * end of a list.
 */
package com.youzan.mobile.zui.recyclerview.listener;

public interface OnLoadMoreListener {

  /**
   * 触底加载
   */
  void onLoadMore();
}
