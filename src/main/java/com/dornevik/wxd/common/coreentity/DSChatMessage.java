/*
 * A single chat message. Gson parses it from snake_case keys, and it is parceled along with an
 * optional nested order item, an optional product item and a send state. Equality and hashing use
 * messageId only, while sorting uses createTime in ascending order. The parcel layout is fixed by
 * writeToParcel and read back in the same order by the Parcel constructor, ending with the two
 * nested parcelables and the state ordinal. Both constructors start the state at SUCCESS.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DSChatMessage implements Parcelable, Comparable<DSChatMessage> {
    /**
     * 300000 milliseconds is five minutes.
     */
    public static final long TIME_SHOW_INTERVAL_MILLIS = 300000;

    @SerializedName("sender_id")
    public String senderId;
    public String source;
    @SerializedName("msg_type")
    public String messageType;
    @SerializedName("sender_avatar")
    public String senderAvatar;
    @SerializedName("sender_nickname")
    public String senderNickname;
    @SerializedName("msg_id")
    public long messageId;
    public String content;
    @SerializedName("operate_time")
    public long operateTime;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("is_self")
    public boolean isSelf;
    @SerializedName("automate")
    public boolean automate;
    @SerializedName("is_event")
    public boolean isEvent;

    /**
     * Nested items that may be null. writeParcelable records a null marker, so a message without
     * them parcels normally.
     */
    public ChatOrderDetailItem chatOrderDetailItem;
    public ChatProductDetailItem chatProductDetailItem;

    public boolean isShowTime;
    public String reqId;
    /**
     * Starts as SUCCESS in both constructors, so only code that sets it explicitly marks a message
     * as DRAFT, IN_PROGRESS or FAILED.
     */
    public MessageState messageState;

    /**
     * It is parceled by ordinal, so reordering or inserting constants changes what an already
     * written parcel decodes to.
     */
    public enum MessageState {
        DRAFT, IN_PROGRESS, FAILED, SUCCESS;
    }

    public DSChatMessage() {
        this.messageState = MessageState.SUCCESS;
    }

    protected DSChatMessage(Parcel in) {
        // This default is overwritten by the value read at the end. It only applies if this
        // assignment is ever moved after the read.
        this.messageState = MessageState.SUCCESS;
        this.senderId = in.readString();
        this.source = in.readString();
        this.messageType = in.readString();
        this.senderAvatar = in.readString();
        this.senderNickname = in.readString();
        this.messageId = in.readLong();
        this.content = in.readString();
        this.operateTime = in.readLong();
        this.createTime = in.readLong();
        this.conversationId = in.readString();
        this.isSelf = in.readByte() != 0;
        this.isShowTime = in.readByte() != 0;
        this.reqId = in.readString();
        this.automate = in.readByte() != 0;
        this.isEvent = in.readByte() != 0;
        // Each nested item is read with its own class's loader so that its CREATOR can be found.
        // The order matches the two writeParcelable calls.
        this.chatOrderDetailItem = in.readParcelable(ChatOrderDetailItem.class.getClassLoader());
        this.chatProductDetailItem = in.readParcelable(ChatProductDetailItem.class.getClassLoader());
        int tmpStatus = in.readInt();
        // -1 stands for null, and any other value is an ordinal. For example, 2 decodes to FAILED.
        this.messageState = tmpStatus == -1 ? null : MessageState.values()[tmpStatus];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderId);
        dest.writeString(this.source);
        dest.writeString(this.messageType);
        dest.writeString(this.senderAvatar);
        dest.writeString(this.senderNickname);
        dest.writeLong(this.messageId);
        dest.writeString(this.content);
        dest.writeLong(this.operateTime);
        dest.writeLong(this.createTime);
        dest.writeString(this.conversationId);
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowTime ? (byte) 1 : (byte) 0);
        dest.writeString(this.reqId);
        dest.writeByte(this.automate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEvent ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatOrderDetailItem, flags);
        dest.writeParcelable(this.chatProductDetailItem, flags);
        // null is written as -1, which cannot collide with an ordinal because ordinals start at 0.
        dest.writeInt(this.messageState == null ? -1 : this.messageState.ordinal());
    }

    public static final Creator<DSChatMessage> CREATOR = new Creator<DSChatMessage>() {
        @Override
        public DSChatMessage createFromParcel(Parcel source) {
            return new DSChatMessage(source);
        }

        @Override
        public DSChatMessage[] newArray(int size) {
            return new DSChatMessage[size];
        }
    };

    /**
     * Two messages are equal when their messageId matches, even if their content, state or times
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DSChatMessage message = (DSChatMessage) o;

        return messageId == message.messageId;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones. For example, messageId (1 << 32) | 5 gives 1 ^
        // 5 = 4.
        return (int) (messageId ^ (messageId >>> 32));
    }

    @Override
    public String toString() {
        // Prints most fields; reqId, automate, isEvent and the nested items are left out.
        return "DSChatMessage{" +
                "senderId=" + senderId +
                ", source='" + source + '\'' +
                ", messageType='" + messageType + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", senderNickname='" + senderNickname + '\'' +
                ", messageId=" + messageId +
                ", content='" + content + '\'' +
                ", operateTime=" + operateTime +
                ", createTime=" + createTime +
                ", conversationId='" + conversationId + '\'' +
                ", isSelf=" + isSelf +
                ", isShowTime=" + isShowTime +
                ", messageState=" + messageState +
                '}';
    }

    /**
     * Ascending by createTime, the opposite direction to Conversation. Messages with equal
     * createTime compare as 0 even when their messageId differs.
     */
    @Override
    public int compareTo(DSChatMessage another) {
        return this.createTime > another.createTime ? 1
                : (this.createTime == another.createTime ? 0 : -1);
    }
}
