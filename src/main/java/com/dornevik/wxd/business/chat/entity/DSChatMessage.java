/*
 * A single chat message, received through Gson and parceled between components. It carries sender,
 * type, content, timestamps, conversation id, flags, optional order or product detail payloads and
 * a local delivery state. Identity rests only on messageId, while natural ordering uses createTime
 * ascending, so a sorted list runs oldest to newest and hash-based collections keep one entry per
 * id. The Parcel write and read sequences must stay in step, including the nested Parcelables and
 * the state ordinal.
 */
package com.dornevik.wxd.business.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DSChatMessage implements Parcelable, Comparable<DSChatMessage> {
    @SerializedName("sender_id")
    public String senderId; //消息发送者ID
    public String source; //来源
    @SerializedName("msg_type")
    public String messageType; //消息类型
    @SerializedName("sender_avatar")
    public String senderAvatar; //发送者头像
    @SerializedName("sender_nickname")
    public String senderNickname;//发送者昵称
    @SerializedName("msg_id")
    public long messageId; //消息ID
    public String content; //消息内容
    @SerializedName("operate_time")
    public long operateTime;
    @SerializedName("conversation_id")
    public String conversationId; //消息所在会话ID
    @SerializedName("create_time")
    public long createTime;//消息创建时间
    @SerializedName("is_self")
    public boolean isSelf;//是否是自己发送的
    public boolean isShowTime;//是否显示时间
    public String reqId;
    public ChatOrderDetailItem chatOrderDetailItem;//聊天订单消息内容
    public ChatProductDetailItem chatProductDetailItem;//聊天下单消息内容

    @SerializedName("automate")
    public boolean automate;
    @SerializedName("is_event")
    public boolean isEvent; //是否是事件消息

    @Override
    public boolean equals(Object o) {
        // Equality compares only messageId and requires the exact same class. Two messages with
        // different content but the same id are equal. Instances whose messageId was never set all
        // hold 0, so they equal each other.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DSChatMessage message = (DSChatMessage) o;
        return messageId == message.messageId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, which matches equals
        // because both use only messageId. For example, id 0x100000002 gives 1 ^ 2 = 3.
        return (int) (messageId ^ (messageId >>> 32));
    }

    @Override
    public String toString() {
        // Lists most fields for logging but leaves out reqId, automate, isEvent and both detail
        // items.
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

    @Override
    public int compareTo(DSChatMessage that) {
        // Ascending by createTime: comparing 100 with 200 returns -1, so earlier messages sort
        // first. This is the opposite direction from Conversation.compareTo.
        return createTime > that.createTime ? 1 : createTime == that.createTime ? 0 : -1;
    }

    /**
     * Messages built through the no-argument constructor start as SUCCESS unless something sets
     * another state.
     */
    public MessageState messageState = MessageState.SUCCESS;

    public DSChatMessage() {

    }

    /**
     * Constants are parceled by ordinal, so reordering or inserting constants changes how already
     * parceled values decode.
     */
    public enum MessageState {
        DRAFT,       //草稿
        IN_PROGRESS,//传输中
        FAILED,   //传输失败
        SUCCESS,  //传输成功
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
        // writeParcelable records the object's class before its data, so a null detail item is
        // allowed and reads back as null.
        dest.writeParcelable(this.chatOrderDetailItem, flags);
        dest.writeParcelable(this.chatProductDetailItem, flags);
        // Writes -1 for a null state and the ordinal otherwise; for example, FAILED writes 2.
        dest.writeInt(this.messageState == null ? -1 : this.messageState.ordinal());
    }

    protected DSChatMessage(Parcel in) {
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
        // Passing each detail type's class loader lets readParcelable locate that type's CREATOR.
        this.chatOrderDetailItem = in.readParcelable(ChatOrderDetailItem.class.getClassLoader());
        this.chatProductDetailItem = in.readParcelable(ChatProductDetailItem.class.getClassLoader());
        int tmpMessageState = in.readInt();
        // Maps the int back through values(): -1 restores null and 3 gives SUCCESS.
        this.messageState = tmpMessageState == -1 ? null : MessageState.values()[tmpMessageState];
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
}
