/*
 * Shared base for the table DAOs. It converts between MessageModel and ChatMessageModel, builds
 * SELECT clauses from a condition map, and creates ErrorResponse values. The SQL text and its
 * bound arguments are held in the instance fields sqlBuilder and selectionArgs. A query therefore
 * calls reset, then appendConditions once per table, then appendOrderAndLimit, and finally reads
 * both fields. Operators and ORDER BY columns are checked against fixed lists, while condition
 * values go only into selectionArgs.
 */
package com.dornevik.imdb.dao;

import com.dornevik.imdb.columns.ColumnNames;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.MessageModel;
import com.dornevik.imdb.model.UserModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imdb.model.error.StatusArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * 基础Dao类
 */
public abstract class BaseDao<T> {

  protected String tableName;

  /**
   * Entries are checked after trimming and upper-casing, so " like " passes, but the caller's
   * string is what gets appended, spacing included.
   */
  private static final List<String> COMPARISON_SYMBOLS = Arrays.asList(
      "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "GLOB");

  private static final List<String> LOGIC_OPERATORS = Arrays.asList("AND", "OR");

  /**
   * Holds one argument for each "?" written to sqlBuilder, in the same order, because each
   * placeholder and its argument are appended together.
   */
  List<String> selectionArgs = new ArrayList<>();

  StringBuilder sqlBuilder = new StringBuilder();

  /**
   * Null input gives an empty ChatMessageModel, not null, and the user fields are copied only when
   * userModel is present.
   */
  protected ChatMessageModel toChatMessage(MessageModel messageModel) {
    ChatMessageModel chatMessageModel = new ChatMessageModel();
    if (messageModel != null) {
      chatMessageModel.mMsgId = messageModel.msgId;
      chatMessageModel.mMessageType = messageModel.type;
      chatMessageModel.mContent = messageModel.content;
      chatMessageModel.mResourceSDCardPath = messageModel.resourceSDCardPath;
      chatMessageModel.mCreateTime = messageModel.createTime;
      chatMessageModel.mOperateTime = messageModel.operateTime;
      chatMessageModel.mStatusCode = messageModel.statusCode;
      chatMessageModel.mIsSelf = messageModel.isSelf;
      chatMessageModel.automate = messageModel.automate;
      chatMessageModel.isEvent = messageModel.isEvent;
      chatMessageModel.requestId = messageModel.reqId;
      chatMessageModel.mConversationId = messageModel.conversationId;
      chatMessageModel.mKdtId = messageModel.kdtId;
      chatMessageModel.mSenderId = messageModel.senderId;

      UserModel userModel = messageModel.userModel;
      if (userModel != null) {
        chatMessageModel.mUserId = userModel.userId;
        chatMessageModel.mUserType = userModel.userType;
        chatMessageModel.mSenderAvatar = userModel.userAvatar;
        chatMessageModel.mSenderNickname = userModel.userNickname;
      }

    }
    return chatMessageModel;
  }

  /**
   * Copies message fields only; the sender's user fields go to a UserModel through
   * UserDao.toUserModel.
   */
  public MessageModel toMessageModel(ChatMessageModel ChatMessageModel) {
    MessageModel messageModel = new MessageModel();
    if (ChatMessageModel != null) {
      messageModel.msgId = ChatMessageModel.mMsgId;
      messageModel.type = ChatMessageModel.mMessageType;
      messageModel.content = ChatMessageModel.mContent;
      messageModel.resourceSDCardPath = ChatMessageModel.mResourceSDCardPath;
      messageModel.createTime = ChatMessageModel.mCreateTime;
      messageModel.operateTime = ChatMessageModel.mOperateTime;
      messageModel.statusCode = ChatMessageModel.mStatusCode;
      messageModel.isSelf = ChatMessageModel.mIsSelf;
      messageModel.automate = ChatMessageModel.automate;
      messageModel.isEvent = ChatMessageModel.isEvent;
      messageModel.reqId = ChatMessageModel.requestId;
      messageModel.conversationId = ChatMessageModel.mConversationId;
      messageModel.kdtId = ChatMessageModel.mKdtId;
      messageModel.senderId = ChatMessageModel.mSenderId;
    }
    return messageModel;
  }

  /**
   * 拼接 WHERE 条件:logicSymbols[i] 为第 i 个条件的比较符,logicOperators[i - 1] 连接它与前一个条件;返回下一个条件的下标
   */
  int appendConditions(Map<String, Object> conditionMap, Vector columns, String tableAlias, String[] logicSymbols,
                       String[] logicOperators, int initIndex) {
    // Keys outside columns, such as "limit" or the other table's columns, are skipped without
    // using an index. For example, with {msg_type:"text", user_id:"7"}, symbols [" = ", " = "] and
    // operators [" AND "], the message pass writes " WHERE m.msg_type = ?" and returns 1, then the
    // user pass writes " AND u.user_id = ?".
    for (String column : conditionMap.keySet()) {
      if (columns.contains(column)) {
        Object condition = conditionMap.get(column);
        // Null values are skipped and consume no index, so the arrays need only as many entries as
        // there are non-null matched conditions.
        if (condition != null) {
          // A non-empty selectionArgs means a condition was already written, even one from an
          // earlier call, so a connector is needed; otherwise WHERE opens the clause.
          if (selectionArgs.size() > 0) {
            sqlBuilder.append(requireKeyword(logicOperators[initIndex - 1], LOGIC_OPERATORS));
          } else {
            sqlBuilder.append(" WHERE");
          }
          // Symbols and operators are appended verbatim, so they must carry their own surrounding
          // spaces.
          sqlBuilder.append(tableAlias + column + requireKeyword(logicSymbols[initIndex], COMPARISON_SYMBOLS) + "?");
          // Only the exact string " LIKE " wraps the value in % for a substring match; any other
          // symbol binds the value as given.
          if (logicSymbols[initIndex].equals(" LIKE ")) {
            selectionArgs.add("%" + condition + "%");
          } else {
            selectionArgs.add(String.valueOf(condition));
          }
          initIndex++;
        }
      }
    }
    return initIndex;
  }

  /**
   * Ordering and limit keys are read from the same map; the limit is bound as an argument rather
   * than written into the SQL.
   */
  void appendOrderAndLimit(Map<String, Object> conditionMap) {
    Object orderByDesc = conditionMap.get("order_by_desc");
    if (orderByDesc != null) {
      sqlBuilder.append(" ORDER BY " + requireColumn(orderByDesc) + " DESC");
    }
    Object orderByAsc = conditionMap.get("order_by_asc");
    if (orderByAsc != null) {
      sqlBuilder.append(" ORDER BY " + requireColumn(orderByAsc) + " ASC");
    }
    Object limit = conditionMap.get("limit");
    if (limit != null) {
      sqlBuilder.append(" LIMIT ?");
      selectionArgs.add(String.valueOf(limit));
    }
  }

  /**
   * Accepts a bare name from either whitelist, with no table alias.
   */
  private static String requireColumn(Object column) {
    String name = String.valueOf(column);
    if (!ColumnNames.messageColumns.contains(name) && !ColumnNames.userColumns.contains(name)) {
      throw new IllegalArgumentException("Unknown column: " + name);
    }
    return name;
  }

  private static String requireKeyword(String keyword, List<String> allowed) {
    if (keyword == null || !allowed.contains(keyword.trim().toUpperCase(Locale.US))) {
      throw new IllegalArgumentException("Unsupported operator: " + keyword);
    }
    return keyword;
  }

  /**
   * Clears both buffers so a reused DAO does not carry clauses or arguments from an earlier query.
   */
  void reset() {
    selectionArgs.clear();
    sqlBuilder.delete(0, sqlBuilder.length());
  }

  protected ErrorResponse buildError(int code, String errorMsg) {
    ErrorResponse errorResponse = new ErrorResponse();
    errorResponse.code = code;
    if (errorMsg != null) {
      errorResponse.errorMsg = errorMsg;
    } else {
      // A null errorMsg falls back to the text registered for the code, which is null if none is
      // registered.
      errorResponse.errorMsg = StatusArray.mSparseArray.get(code);
    }
    return errorResponse;
  }
}
