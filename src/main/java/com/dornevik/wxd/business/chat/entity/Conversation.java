/*
 * One row of the chat conversation list: ids, the peer's nickname and avatar, the last message's
 * type and content, the update time and the unread count. Gson fills it from snake_case keys, and
 * screens pass it around as a Parcelable. Its natural ordering puts the most recently updated
 * conversation first, so sorting a list brings the newest rows to the top.
 */
package com.dornevik.wxd.business.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

//聊天会话列表的条目数据
public class Conversation implements Parcelable, Comparable<Conversation> {

    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("kdt_id")
    public String kdtId;
    public String nickname;
    public String avatar;
    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("update_time")
    public long updateTime;
    public String content;
    public long unread;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order differs from the declaration order, with msgType and kdtId written
        // last. The Parcel constructor mirrors this exact sequence and must keep doing so.
        dest.writeString(this.conversationId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeLong(this.updateTime);
        dest.writeString(this.content);
        dest.writeLong(this.unread);
        dest.writeString(this.msgType);
        dest.writeString(this.kdtId);
    }

    public Conversation() {
    }

    protected Conversation(Parcel in) {
        this.conversationId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.updateTime = in.readLong();
        this.content = in.readString();
        this.unread = in.readLong();
        this.msgType = in.readString();
        this.kdtId = in.readString();
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    @Override
    public int compareTo(Conversation another) {
        // Descending by updateTime: comparing 200 with 100 returns -1, so 200 sorts first, and
        // equal times return 0. Comparisons are used instead of subtraction, so large long values
        // cannot overflow the result.
        return updateTime > another.updateTime ? -1 : updateTime == another.updateTime ? 0 : 1;
    }
}
