/*
 * Copies fields between the IM layer's message and conversation models and the app's own message,
 * conversation and list-item types. Each static method maps one way to one target, and there is no
 * shared state. Most fields are copied one to one. The parts that need care are the status-code
 * mapping, the sender-id fallback, the number-to-string conversions and the reused fields noted
 * below. The methods that take a ChatMessageModel pair with those that return one, so changing one
 * mapping usually needs the matching change in its reverse.
 */
package com.dornevik.wxd.common.utils;

import android.text.TextUtils;

import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imsdk.conversation.ConversationEntity;
import com.dornevik.wxd.common.adapter.ChatConversation;
import com.dornevik.wxd.common.coreentity.ChatInfoItem;
import com.dornevik.wxd.common.coreentity.Conversation;
import com.dornevik.wxd.common.coreentity.DSChatMessage;

/**
 * 转换不同模型通用方法.
 */
public class ChatMessageConverter {

    /**
     * IM消息转换为系统消息.
     */
    public static DSChatMessage toDSChatMessage(ChatMessageModel model) {
        DSChatMessage message = new DSChatMessage();
        message.messageId = model.mMsgId;
        message.messageType = model.mMessageType;
        message.content = model.mContent;
        message.createTime = model.mCreateTime;
        message.operateTime = model.mOperateTime;
        // Only codes -2, -1 and 1 map to a state; any other code, such as 0, leaves messageState
        // at whatever a new DSChatMessage starts with.
        switch (model.mStatusCode) {
            case -2:
                message.messageState = DSChatMessage.MessageState.FAILED;
                break;
            case -1:
                message.messageState = DSChatMessage.MessageState.IN_PROGRESS;
                break;
            case 1:
                message.messageState = DSChatMessage.MessageState.SUCCESS;
                break;
            default:
                break;
        }
        message.isSelf = model.mIsSelf;
        message.reqId = model.requestId;
        message.conversationId = model.mConversationId;
        // SenderId 为空时使用 KdtId
        if (!TextUtils.isEmpty(model.mSenderId)) {
            message.senderId = model.mSenderId;
        } else if (!TextUtils.isEmpty(model.mKdtId)) {
            message.senderId = model.mKdtId;
        }
        message.senderNickname = model.mSenderNickname;
        message.senderAvatar = model.mSenderAvatar;
        message.automate = model.automate;
        message.isEvent = model.isEvent;
        return message;
    }

    /**
     * 转换消息对象.
     *
     * @param message 被转换对象.
     * */
    public static ChatMessageModel toChatMessageModel(DSChatMessage message) {
        ChatMessageModel model = new ChatMessageModel();
        model.mMsgId = message.messageId;
        model.mMessageType = message.messageType;
        model.mContent = message.content;
        model.mCreateTime = message.createTime;
        model.mOperateTime = message.operateTime;
        // A switch on an enum throws NullPointerException when messageState is null; a state
        // outside the three cases leaves mStatusCode at the new model's default.
        switch (message.messageState) {
            case IN_PROGRESS:
                model.mStatusCode = -1;
                break;
            case FAILED:
                model.mStatusCode = -2;
                break;
            case SUCCESS:
                model.mStatusCode = 1;
                break;
            default:
                break;
        }
        model.mIsSelf = message.isSelf;
        model.requestId = message.reqId;
        model.mConversationId = message.conversationId;
        // senderId fills both mKdtId and mSenderId. So after a round trip through toDSChatMessage,
        // a message that had an empty sender id and kdtId "k1" comes back with both fields set to
        // "k1".
        model.mKdtId = message.senderId;
        model.mSenderId = message.senderId;
        model.mSenderNickname = message.senderNickname;
        model.mSenderAvatar = message.senderAvatar;
        model.automate = message.automate;
        model.isEvent = message.isEvent;
        return model;
    }


    /**
     * Im Conversation transform to System Conversation.
     * */
    public static Conversation toConversation(ConversationEntity entity) {
        Conversation conversation = new Conversation();
        conversation.conversationId = entity.conversationId;
        conversation.nickname = entity.nickname;
        conversation.avatar = entity.avatar;
        conversation.updateTime = entity.updateTime;
        conversation.content = entity.content;
        conversation.unread = entity.unread;
        conversation.msgType = entity.msgType;
        conversation.kdtId = entity.kdtId;
        return conversation;
    }

    /**
     * Im Conversation transform to Conversational model in system.
     * */
    public static ChatConversation toImConversationModel(ConversationEntity entity) {
        // The arguments are positional and must follow the constructor's order. unread and
        // updateTime become strings, so an unread count of 3 is passed as "3".
        ChatConversation imConversationModel = new ChatConversation(
                entity.conversationId,       // id
                entity.avatar,       // avatar
                entity.content,       // content
                String.valueOf(entity.unread), // unread
                entity.msgType,       // msgType
                entity.nickname,       // nickname
                entity.userId,       // userId
                String.valueOf(entity.updateTime));    // updateTime
        return imConversationModel;
    }

    /**
     * IM消息转换为core消息.
     */
    public static ChatInfoItem toCoreChatMessage(ChatMessageModel model) {
        // Only these nine fields are copied; the conversation id, operate time, request id and the
        // automate and event flags are dropped.
        ChatInfoItem chatInfoItem = new ChatInfoItem();
        chatInfoItem.rowId = model.mMsgId;
        chatInfoItem.content = model.mContent;
        chatInfoItem.createTime = model.mCreateTime;
        chatInfoItem.messageType = model.mMessageType;
        // The status code is kept in unreadCount and the self flag in isRead.
        // toChatMessageModel(ChatInfoItem) reads them back from the same fields, so the pair
        // round-trips them unchanged.
        chatInfoItem.unreadCount = model.mStatusCode;
        chatInfoItem.isRead = model.mIsSelf;
        chatInfoItem.senderId = model.mSenderId;
        chatInfoItem.senderNickname = model.mSenderNickname;
        chatInfoItem.senderAvatar = model.mSenderAvatar;
        return chatInfoItem;
    }

    /**
     * 转换消息对象.
     *
     * @param chatInfoItem 被转换对象.
     * */
    public static ChatMessageModel toChatMessageModel(ChatInfoItem chatInfoItem) {
        ChatMessageModel model = new ChatMessageModel();
        model.mMsgId = chatInfoItem.rowId;
        model.mMessageType = chatInfoItem.messageType;
        model.mContent = chatInfoItem.content;
        model.mCreateTime = chatInfoItem.createTime;
        // ChatInfoItem carries a single timestamp, so createTime fills both the create and operate
        // times.
        model.mOperateTime = chatInfoItem.createTime;
        model.mStatusCode = chatInfoItem.unreadCount;
        model.mIsSelf = chatInfoItem.isRead;
        // The request id is read from title, and the single senderId fills both mKdtId and
        // mSenderId.
        model.requestId = chatInfoItem.title;
        model.mKdtId = chatInfoItem.senderId;
        model.mSenderId = chatInfoItem.senderId;
        model.mSenderNickname = chatInfoItem.senderNickname;
        model.mSenderAvatar = chatInfoItem.senderAvatar;
        return model;
    }
}
