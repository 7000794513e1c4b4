package com.dornevik.wxd.common.constant;

/**
 * Constants of the chat screens.
 */
public class ChatConstants {

    /**
     * Which screen opened the supplier chat (passed as the "is_from" argument).
     */
    public enum ChatType {
        TRENDS,
        FOLLOW_MANAGEMENT,
        SUPPLIER_HOME_PAGE,
        PRODUCT_DETAIL,
        ORDER_DETAIL
    }
}
