/*
 * Plain message data holder with sender details grouped in a nested UserModel, which each instance
 * creates up front so userModel starts non-null.
 */
package com.dornevik.imdb.model;

public class MessageModel {
    public long msgId;
    public String type;
    public String resourceSDCardPath;
    public String content;
    public long createTime;
    public long operateTime;
    public int statusCode;
    public boolean isSelf;
    public boolean automate;
    public boolean isEvent;
    public String reqId;
    public String conversationId;
    public String kdtId;
    public String senderId;
    public UserModel userModel = new UserModel();
}
