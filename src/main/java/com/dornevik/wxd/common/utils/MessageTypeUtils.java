package com.dornevik.wxd.common.utils;

/**
 * Chat message types.
 */
public class MessageTypeUtils {

    /**
     * Types the chat screens show: text, link, image and card. Any other type (or none) carries no
     * preview for the conversation list and is ignored there.
     */
    public static boolean isIgnored(String messageType) {
        return !("text".equals(messageType) || "link".equals(messageType)
                || "image".equals(messageType) || "card".equals(messageType));
    }
}
