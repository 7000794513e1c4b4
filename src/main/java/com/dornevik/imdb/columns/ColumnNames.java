/*
 * Whitelists of column names, one for the message table and one for the user table, that query
 * conditions and ORDER BY keys must match before being placed into SQL text.
 */
package com.dornevik.imdb.columns;

import java.util.Arrays;
import java.util.Vector;

/**
 * 可用于自定义查询条件的列名
 */
public final class ColumnNames {

  public static final Vector<String> messageColumns = new Vector<String>(Arrays.asList(
      "_id",
      "msg_id",
      "msg_type",
      "msg_content",
      "msg_create_time",
      "msg_status_code",
      "conversation_id",
      "req_id"
  ));

  public static final Vector<String> userColumns = new Vector<String>(Arrays.asList(
      "sender_id",
      "user_id",
      "user_avatar",
      "user_nickname"
  ));
}
