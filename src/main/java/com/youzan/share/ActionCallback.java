package com.youzan.share;

/**
 * Action's callback
 *
 */
public interface ActionCallback {
  /**
   * triggered on action
   *
   */
  void onAction();
}
