/*
 * Chat message record that Gson fills from JSON through the @SerializedName keys, that Android
 * passes between components as a Parcelable, and that sorts by creation time. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, and CREATOR is what the
 * framework uses to rebuild instances.
 */
package com.dornevik.imdb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChatMessageModel implements Parcelable, Comparable<ChatMessageModel> {
    @SerializedName("msg_id")
    public long mMsgId;

    @SerializedName("msg_type")
    public String mMessageType;

    public String mResourceSDCardPath;

    @SerializedName("content")
    public String mContent;

    @SerializedName("create_time")
    public long mCreateTime;

    @SerializedName("operate_time")
    public long mOperateTime;

    public int mStatusCode;

    @SerializedName("is_self")
    public boolean mIsSelf;

    @SerializedName("automate")
    public boolean automate;

    @SerializedName("is_event")
    public boolean isEvent;

    public String requestId;

    @SerializedName("conversation_id")
    public String mConversationId;

    public String mKdtId;

    @SerializedName("sender_id")
    public String mSenderId;

    @SerializedName("user_id")
    public String mUserId;

    @SerializedName("user_type")
    public String mUserType;

    @SerializedName("sender_avatar")
    public String mSenderAvatar;

    @SerializedName("sender_nickname")
    public String mSenderNickname;

    public String mSource;

    @Override
    public int compareTo(ChatMessageModel messageModel) {
        // Orders by mCreateTime ascending using comparisons rather than subtraction, so large long
        // values cannot overflow; for example 100 against 200 gives -1, and equal times give 0.
        return (mCreateTime > messageModel.mCreateTime) ? 1 : ((mCreateTime == messageModel.mCreateTime) ? 0 : -1);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mMsgId);
        dest.writeString(this.mMessageType);
        dest.writeString(this.mResourceSDCardPath);
        dest.writeString(this.mContent);
        dest.writeLong(this.mCreateTime);
        dest.writeLong(this.mOperateTime);
        dest.writeInt(this.mStatusCode);
        // Each flag is written as one byte, 1 for true and 0 for false; the constructor reads any
        // nonzero byte as true.
        dest.writeByte(mIsSelf ? (byte) 1 : (byte) 0);
        dest.writeByte(automate ? (byte) 1 : (byte) 0);
        dest.writeByte(isEvent ? (byte) 1 : (byte) 0);
        // Strings may be null; Parcel's writeString and readString carry null through.
        dest.writeString(this.requestId);
        dest.writeString(this.mConversationId);
        dest.writeString(this.mKdtId);
        dest.writeString(this.mSenderId);
        dest.writeString(this.mUserId);
        dest.writeString(this.mUserType);
        dest.writeString(this.mSenderAvatar);
        dest.writeString(this.mSenderNickname);
        dest.writeString(this.mSource);
    }

    public ChatMessageModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding, removing or reordering a
     * field in one place without the other shifts every later value.
     */
    protected ChatMessageModel(Parcel in) {
        this.mMsgId = in.readLong();
        this.mMessageType = in.readString();
        this.mResourceSDCardPath = in.readString();
        this.mContent = in.readString();
        this.mCreateTime = in.readLong();
        this.mOperateTime = in.readLong();
        this.mStatusCode = in.readInt();
        this.mIsSelf = in.readByte() != 0;
        this.automate = in.readByte() != 0;
        this.isEvent = in.readByte() != 0;
        this.requestId = in.readString();
        this.mConversationId = in.readString();
        this.mKdtId = in.readString();
        this.mSenderId = in.readString();
        this.mUserId = in.readString();
        this.mUserType = in.readString();
        this.mSenderAvatar = in.readString();
        this.mSenderNickname = in.readString();
        this.mSource = in.readString();
    }

    public static final Parcelable.Creator<ChatMessageModel> CREATOR = new Parcelable.Creator<ChatMessageModel>() {
        @Override
        public ChatMessageModel createFromParcel(Parcel source) {
            return new ChatMessageModel(source);
        }

        @Override
        public ChatMessageModel[] newArray(int size) {
            return new ChatMessageModel[size];
        }
    };
}
