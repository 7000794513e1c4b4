/*
 * Callback that sends a product's details to the given seller.
 */
package com.dornevik.wxd.chat;

import com.dornevik.wxd.common.coreentity.ChatProductDetailItem;

/**
 * 发送商品信息
 */

public interface ProductDetailListener {
    void onSendProductDetail(ChatProductDetailItem chatProductDetailItem, String sellerId);

}
