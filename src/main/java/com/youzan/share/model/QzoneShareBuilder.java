package com.youzan.share.model;

/**
 * Share builder for the Qzone channel(s).
 */
public class QzoneShareBuilder extends ShareBuilder {

    @Override
    public String getTargetPackage() {
        return "com.tencent.mobileqq";
    }
}
