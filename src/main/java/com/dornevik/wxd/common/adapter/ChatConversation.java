package com.dornevik.wxd.common.adapter;

import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.NumberUtils;

/**
 * One row of the customer chat list. Counts and times are kept as strings, as the IM layer
 * gives them.
 */
public class ChatConversation {

    public String conversationId;
    private String avatar;
    private String content;
    private String unread;
    private String msgType;
    private String nickname;
    private String userId;
    private String updateTime;

    public ChatConversation(String id, String avatar, String content, String unread, String msgType,
                            String nickname, String userId, String updateTime) {
        this.conversationId = id;
        this.avatar = avatar;
        this.content = content;
        this.unread = unread;
        this.msgType = msgType;
        this.nickname = nickname;
        this.userId = userId;
        this.updateTime = updateTime;
    }

    public String getId() {
        return conversationId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUnread() {
        return unread;
    }

    public String getUnreadCount() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public String getType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The last message time for display; a time that is not a timestamp is shown as it is.
     */
    public String getLastTime() {
        if (NumberUtils.isNumeric(updateTime)) {
            return DateUtils.formatChatTime(Long.parseLong(updateTime));
        }
        return updateTime == null ? "" : updateTime;
    }
}
