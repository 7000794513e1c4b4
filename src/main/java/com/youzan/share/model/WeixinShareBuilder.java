package com.youzan.share.model;

/**
 * Share builder for the Weixin channel(s).
 */
public class WeixinShareBuilder extends ShareBuilder {

    @Override
    public String getTargetPackage() {
        return "com.tencent.mm";
    }
}
