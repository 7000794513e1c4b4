package com.youzan.share.model;

/**
 * What a share carries.
 */
public enum ShareContentType {
    WEB_PAGE,
    SINGLE_PIC,
    MULTIPLE_PICS
}
