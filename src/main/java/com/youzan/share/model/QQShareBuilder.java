package com.youzan.share.model;

/**
 * Share builder for the QQ channel(s).
 */
public class QQShareBuilder extends ShareBuilder {

    @Override
    public String getTargetPackage() {
        return "com.tencent.mobileqq";
    }
}
