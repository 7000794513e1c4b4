package com.dornevik.wxd.common.utils;

import com.dornevik.imsdk.conversation.ConversationEntity;
import com.dornevik.wxd.common.coreentity.Conversation;

/**
 * Conversation model conversions.
 */
public class ConversationUtils {

    public static Conversation convert(ConversationEntity entity) {
        return ChatMessageConverter.toConversation(entity);
    }
}
