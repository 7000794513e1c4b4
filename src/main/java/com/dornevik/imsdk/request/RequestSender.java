package com.dornevik.imsdk.request;

import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback.ConversationListCallback;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.callback.MessageListCallback;

/**
 *  Description: Model request callback
 */
public interface RequestSender {
	  // 分页查询会话列表
	  void queryPage(int pageIndex, int pageSize, String direction,final ConversationListCallback listener);
	  //标记会话为已读
	  void markConversationRead(String buyerId, String bizId,CompletionCallback listener);
	  //分页加载历史消息
	   void loadHistory(String buyerId, int limit, String buyerIdAllowed, MessageListCallback listener);
      //以开始消息id和结束消息id为锚点分页加载消息
     void loadMessagesBefore(String buyerId, long anchorId, long sinceId, int limit, String buyerIdAllowed,MessageListCallback listener);
     //向服务器发送聊天消息
	  void sendMessage(ChatMessageModel imMessageModel, String serverId, MessageCallback listener);

}
