package com.dornevik.wxd.common.chat;

import com.dornevik.wxd.common.constant.ChatConstants;

/**
 * Chat information holder; {@code ChatInfo.ChatType} is the chat screens' {@link ChatConstants.ChatType}.
 */
public class ChatInfo extends ChatConstants {
}
