/*
 * Plain title and content pair, used as one entry of a goods item's buyer_messages list.
 */
package com.dornevik.wxd.order.entity;

import android.support.annotation.Keep;

@Keep
public class TradeBuyerMessageEntity {

    public String title;
    public String content;
}
