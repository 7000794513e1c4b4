/*
 * Reads and writes the tb_message table. insert turns a ChatMessageModel into column values. query
 * joins tb_message with tb_user through BaseDao's builder and hands the rows or an ErrorResponse
 * to CallbackManager under the caller's requestId, instead of returning them. update changes the
 * rows that match one column value and reports through the same callbacks. query is synchronized
 * because it uses the builder fields inherited from BaseDao.
 */
package com.dornevik.imdb.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imdb.dispatcher.CallbackManager;
import com.dornevik.imdb.columns.ColumnNames;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.MessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息表Dao类
 */
public class MessageDao extends BaseDao<ChatMessageModel> {


  /**
   * Returns the row id from SQLiteDatabase.insert, or -1 when the database is closed.
   */
  public synchronized long insert(ChatMessageModel chatMessageModel, SQLiteDatabase database) {
    if (database.isOpen()) {
      return insertMessage(chatMessageModel, database);
    }
    return -1L;
  }

  public synchronized void query(final int requestId, Map<String, Object> queryConditionMap,
                                 final String[] logicSymbols,
                                 final String[] logicOperators, SQLiteDatabase database) {
    Cursor cursor = null;
    try {
      if (!database.isOpen()) {
        CallbackManager.getInstance().deliverError(requestId, buildError(3004, null));
        return;
      }
      if (queryConditionMap == null) {
        CallbackManager.getInstance().deliverError(requestId, buildError(3003, null));
        return;
      }
      // The shared builder is cleared before use so that text from an earlier query cannot leak
      // in.
      reset();
      // LEFT JOIN keeps messages that have no tb_user row; their user columns come back null.
      sqlBuilder.append("SELECT m.*, u.* FROM tb_message m LEFT JOIN tb_user u ON m.sender_id = u.sender_id");
      // The returned index is passed to the user pass, so logicSymbols and logicOperators are used
      // as one sequence across both tables.
      int nextInitIndex = appendConditions(queryConditionMap, ColumnNames.messageColumns, " m.", logicSymbols, logicOperators, 0);
      appendConditions(queryConditionMap, ColumnNames.userColumns, " u.", logicSymbols, logicOperators, nextInitIndex);
      appendOrderAndLimit(queryConditionMap);
      // selectionArgs is in placeholder order because each "?" and its argument were appended
      // together.
      cursor = database.rawQuery(sqlBuilder.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
      if (cursor != null) {
        CallbackManager.getInstance().deliverResult(requestId, readMessages(cursor));
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
      // Any failure while building, querying or reading is reported to the requester as an error
      // carrying the exception's message.
      CallbackManager.getInstance().deliverError(requestId, buildError(3002, e.getMessage()));
    } finally {
      // The cursor is closed on every path, including early returns and exceptions.
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  /**
   * value is bound as an argument while column is written into the WHERE text, so column must name
   * a real tb_message column.
   */
  public void update(int requestId, String column, String value, ContentValues contentValues, SQLiteDatabase database) {
    if (database.isOpen()) {
      int updateCount = database.update("tb_message",
          contentValues,
          column + " = ?",
          new String[]{String.valueOf(value)});
      // Zero matched rows is reported as an error, not as an empty success.
      if (updateCount != 0) {
        CallbackManager.getInstance().deliverEmpty(requestId);
      } else {
        CallbackManager.getInstance().deliverError(requestId, buildError(3003, null));
      }
    } else {
      CallbackManager.getInstance().deliverError(requestId, buildError(3004, null));
    }
  }

  /**
   * A null model returns -1 without touching the database; user fields are not stored here but in
   * tb_user through UserDao.
   */
  private long insertMessage(Object object, SQLiteDatabase database) {
    long result = -1;
    ContentValues contentValues = new ContentValues();
    ChatMessageModel chatMessageModel = (ChatMessageModel) object;
    if (chatMessageModel != null) {
      MessageModel messageModel = toMessageModel(chatMessageModel);
      contentValues.put("msg_id", messageModel.msgId);
      contentValues.put("msg_type", messageModel.type);
      contentValues.put("msg_content", messageModel.content);
      contentValues.put("msg_resource_sdcard_path", messageModel.resourceSDCardPath);
      contentValues.put("msg_create_time", messageModel.createTime);
      contentValues.put("msg_operate_time", messageModel.operateTime);
      contentValues.put("msg_status_code", messageModel.statusCode);
      // readMessages turns these flags back into booleans by comparing the stored integer with 1.
      contentValues.put("msg_is_self", messageModel.isSelf);
      contentValues.put("msg_automate", messageModel.automate);
      contentValues.put("msg_is_event", messageModel.isEvent);
      contentValues.put("conversation_id", messageModel.conversationId);
      contentValues.put("req_id", messageModel.reqId);
      contentValues.put("kdt_id", messageModel.kdtId);
      contentValues.put("sender_id", messageModel.senderId);
      result = database.insert("tb_message", null, contentValues);
    }
    return result;
  }

  /**
   * Columns are read by name from the m.*, u.* join, so one row supplies both the message and the
   * user fields. It needs a new MessageModel to carry a non-null userModel.
   */
  private List<ChatMessageModel> readMessages(Cursor cursor) {
    List<ChatMessageModel> messageModelList = new ArrayList<>();
    while (cursor.moveToNext()) {
      MessageModel messageModel = new MessageModel();
      messageModel.msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
      messageModel.type = cursor.getString(cursor.getColumnIndex("msg_type"));
      messageModel.content = cursor.getString(cursor.getColumnIndex("msg_content"));
      messageModel.resourceSDCardPath = cursor.getString(cursor.getColumnIndex("msg_resource_sdcard_path"));
      messageModel.createTime = cursor.getLong(cursor.getColumnIndex("msg_create_time"));
      messageModel.operateTime = cursor.getLong(cursor.getColumnIndex("msg_operate_time"));
      messageModel.statusCode = cursor.getInt(cursor.getColumnIndex("msg_status_code"));
      messageModel.isSelf = cursor.getInt(cursor.getColumnIndex("msg_is_self")) == 1;
      messageModel.automate = cursor.getInt(cursor.getColumnIndex("msg_automate")) == 1;
      messageModel.isEvent = cursor.getInt(cursor.getColumnIndex("msg_is_event")) == 1;
      messageModel.reqId = cursor.getString(cursor.getColumnIndex("req_id"));
      messageModel.conversationId = cursor.getString(cursor.getColumnIndex("conversation_id"));
      messageModel.kdtId = cursor.getString(cursor.getColumnIndex("kdt_id"));
      messageModel.senderId = cursor.getString(cursor.getColumnIndex("sender_id"));

      messageModel.userModel.userId = cursor.getString(cursor.getColumnIndex("user_id"));
      messageModel.userModel.userType = cursor.getString(cursor.getColumnIndex("user_type"));
      messageModel.userModel.userAvatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
      messageModel.userModel.userNickname = cursor.getString(cursor.getColumnIndex("user_nickname"));

      messageModelList.add(toChatMessage(messageModel));
    }
    cursor.close();
    return messageModelList;
  }

}
