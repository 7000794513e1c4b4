package com.youzan.weex.foreground;

/**
 * Description:
 * 1.hash 变化回调
 */
public interface  ForegroundCallback {
    /**
     * Called only when a received hash differs from an earlier, non-empty saved hash.
     */
    void onHashChanged();
}
