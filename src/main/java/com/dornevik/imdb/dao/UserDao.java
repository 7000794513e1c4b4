/*
 * Keeps one tb_user row per sender_id. save checks that the database is open, then upserts. A row
 * whose avatar and nickname already match is left untouched. A row with a difference is
 * overwritten, and a missing row is inserted. toUserModel pulls the user fields out of a
 * ChatMessageModel so the sender can be saved.
 */
package com.dornevik.imdb.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.UserModel;

/**
 * 用户表Dao类
 */
public class UserDao extends BaseDao<UserModel> {


  public synchronized long save(UserModel userModel, SQLiteDatabase database) {
    if (database.isOpen()) {
      return upsertUser(userModel, database);
    }
    return -1;
  }

  /**
   * Returns 1 when nothing changed, the updated-row count after an update, the new row id after an
   * insert, and -1 on any exception. For example, stored nickname "A" with incoming "B" updates
   * one row and returns 1.
   */
  private long upsertUser(Object object, SQLiteDatabase database) {
    long result = -1;
    Cursor cursor = null;
    try {
      UserModel senderModel = (UserModel) object;
      cursor = database.rawQuery("SELECT * FROM tb_user WHERE sender_id = ?",
          new String[]{senderModel.senderId});
      if (cursor.moveToNext()) {
        String userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
        String userNickname = cursor.getString(cursor.getColumnIndex("user_nickname"));
        // TextUtils.equals treats two nulls as equal, and only avatar and nickname are compared,
        // so a change to user_id or user_type alone is not written.
        if (TextUtils.equals(senderModel.userAvatar, userAvatar) && TextUtils.equals(senderModel.userNickname, userNickname)) {
          result = 1;
        } else {
          ContentValues contentValues = new ContentValues();
          contentValues.put("sender_id", senderModel.senderId);
          contentValues.put("user_id", senderModel.userId);
          contentValues.put("user_type", senderModel.userType);
          contentValues.put("user_nickname", senderModel.userNickname);
          contentValues.put("user_avatar", senderModel.userAvatar);
          result = database.update("tb_user", contentValues, "sender_id=?", new String[]{senderModel.senderId});
        }
      } else {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sender_id", senderModel.senderId);
        contentValues.put("user_id", senderModel.userId);
        contentValues.put("user_type", senderModel.userType);
        contentValues.put("user_nickname", senderModel.userNickname);
        contentValues.put("user_avatar", senderModel.userAvatar);
        result = database.insert("tb_user", null, contentValues);
      }
    } catch (Exception e) {
      // Exceptions are printed and swallowed, so the caller sees only the -1 result.
      ThrowableExtension.printStackTrace(e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return result;
  }

  /**
   * Null input gives an empty UserModel, so save would then look up a null sender_id.
   */
  public UserModel toUserModel(ChatMessageModel chatMessageModel) {
    UserModel userModel = new UserModel();
    if (chatMessageModel != null) {
      userModel.senderId = chatMessageModel.mSenderId;
      userModel.userId = chatMessageModel.mUserId;
      userModel.userType = chatMessageModel.mUserType;
      userModel.userAvatar = chatMessageModel.mSenderAvatar;
      userModel.userNickname = chatMessageModel.mSenderNickname;
    }
    return userModel;
  }

}
