/*
 * Single-method callback, called with no arguments, that starts a pull-down refresh.
 */
package com.youzan.mobile.zui.recyclerview.listener;

public interface OnRefreshListener {

  /**
   * 下拉刷新
   */
  void onRefresh();
}
