/*
 * The two origins a share can have, kept in ShareModel2.shareResource.
 */
package com.dornevik.wxd.common.share.entity;

public enum ShareResource {
    MARKET,
    SHOP
}
