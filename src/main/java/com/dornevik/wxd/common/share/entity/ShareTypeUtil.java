package com.dornevik.wxd.common.share.entity;

public class ShareTypeUtil {

    public static boolean isGoodsShare(String shareType) {
        // equals is called on the literal, so a null type returns false.
        return "share_goods".equals(shareType);
    }

}
