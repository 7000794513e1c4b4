package com.youzan.share.model;

/**
 * Share builder for the Weibo channel(s).
 */
public class WeiboShareBuilder extends ShareBuilder {

    @Override
    public String getTargetPackage() {
        return "com.sina.weibo";
    }
}
