package com.youzan.share.model;

/**
 * Where a share goes.
 */
public enum ShareChannel {
    WX_SESSION,
    WX_TIMELINE,
    WEIBO,
    QQ,
    QZONE
}
