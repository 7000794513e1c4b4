/*
 * Plain holder of a message sender's identity, avatar, nickname and type.
 */
package com.dornevik.imdb.model;

public class UserModel {
    public String senderId;
    public String userAvatar;
    public String userId;
    public String userNickname;
    public String userType;
}
