package com.youzan.share;

/**
 * Told when a share needs the network and there is none.
 */
public interface NetworkErrorListener {
    void onNetworkError();
}
