/*
 * Holds one chat message with its sender, receiver and display flags as public fields. Sorting
 * goes by createTime through compareTo, while equals and hashCode both rely on messageId alone, so
 * two items with the same id match in hashed collections whatever their other fields hold.
 */
package com.dornevik.wxd.common.coreentity;

public class ChatInfoItem implements Comparable{
  public String senderId;
  public String receiverAvatar;
  public String messageType;
  public String source;
  public boolean isRead;
  public String title;
  public String content;
  public long createTime;
  public long messageId;
  public String senderNickname;
  public String senderAvatar;
  public long rowId;
  public String receiverNickname;
  public String receiverId;
  public int unreadCount;
  public boolean showTime;

  @Override
  public int compareTo( Object another) {
    // Throws ClassCastException if the argument is not a ChatInfoItem.
    ChatInfoItem anotherItem = (ChatInfoItem) another;
    return compareCreateTime(anotherItem);
  }

  public int compareCreateTime(ChatInfoItem another){
    // Compares explicitly rather than returning the long difference, which may not fit the int
    // result; createTime 1000 against 2000 gives -1, and equal times give 0.
    return this.createTime > another.createTime ? 1 :
        (this.createTime == another.createTime ? 0 : -1);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // With the getClass test, a subclass instance never equals a plain ChatInfoItem.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    return (((ChatInfoItem)obj).messageId == this.messageId);
  }

  @Override
  public int hashCode() {
    // Folds the high and low 32 bits together so equal messageIds hash alike; messageId
    // 0x100000002 gives 1 ^ 2 = 3.
    return (int)(messageId ^ (messageId >>> 32));
  }

  @Override
  public String toString() {
    // Leaves out rowId, title, isRead and unreadCount.
    return "ChatInfoItem{" +
        "content='" + content + '\'' +
        ", createTime='" + createTime + '\'' +
        ", id=" + messageId +
        ", messageType='" + messageType + '\'' +
        ", receiverAvatar='" + receiverAvatar + '\'' +
        ", receiverId='" + receiverId + '\'' +
        ", receiverNickname='" + receiverNickname + '\'' +
        ", senderAvatar='" + senderAvatar + '\'' +
        ", senderId='" + senderId + '\'' +
        ", senderNickname='" + senderNickname + '\'' +
        ", source='" + source + '\'' +
        ", isShowTime=" + showTime +
        '}';
  }
}
