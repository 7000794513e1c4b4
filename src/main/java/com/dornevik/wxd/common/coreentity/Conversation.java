/*
 * One chat conversation entry. Gson parses it from snake_case keys, it is parceled between
 * components, and it sorts by updateTime. compareTo orders larger update times first.
 * writeToParcel and the Parcel constructor share one fixed order of strings and longs, which must
 * stay identical on both sides.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Conversation implements Parcelable, Comparable<Conversation> {

    @SerializedName("conversation_id")
    public String conversationId;
    public String nickname;
    public String avatar;
    @SerializedName("update_time")
    public long updateTime;
    public String content;
    /**
     * A long count, parceled with writeLong and readLong.
     */
    public long unread;
    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("kdt_id")
    public String kdtId;
    public Conversation() {
    }

    /**
     * The read order mirrors writeToParcel, including the two longs at positions four and six. A
     * mismatch here would misread the following bytes.
     */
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

    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    // Newest conversations first
    @Override
    public int compareTo(Conversation another) {
        // Compares values rather than subtracting them, so no long difference is narrowed to int.
        // For example, 200 against 100 gives -1, which places 200 first; equal times give 0.
        return this.updateTime > another.updateTime ? -1 : (this.updateTime == another.updateTime ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeLong(this.updateTime);
        dest.writeString(this.content);
        dest.writeLong(this.unread);
        dest.writeString(this.msgType);
        dest.writeString(this.kdtId);
    }

}
