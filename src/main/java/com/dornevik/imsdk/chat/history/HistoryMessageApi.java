package com.dornevik.imsdk.chat.history;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.store.ChatMessageStore;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.callback.MessageListCallback;
import com.dornevik.imsdk.callback.ProgressCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.request.CallbackDispatcher;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.util.LogConfig;
import com.dornevik.imsdk.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载历史消息类
 */
public class HistoryMessageApi {

    ConversationApi conversationApi = null;
    private volatile int fetchedCount = 0;
    private List<ChatMessageModel> pendingMessages = new ArrayList<>();
    private List<ChatMessageModel> historyMessages = new ArrayList<>();
    private boolean remoteOnly = false;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadHistory(final String conversationId, final int limit, final String token, final MessageListCallback callback) {
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }
        pendingMessages.clear();
        historyMessages.clear();
        fetchedCount = 0;
        remoteOnly = false;
        if (LogConfig.enabled) {
            ChatMessageStore.getInstance().queryPage(conversationId, -1, limit, new ResultCallback<List<ChatMessageModel>>(){

                @Override
                public void onSuccess(List<ChatMessageModel> model) {
                    Collections.sort(model);
                    historyMessages.addAll(model);
                    if (callback != null) {
                        callback.onSuccess(historyMessages);
                    }
                    if (model.size() == 0) {
                        remoteOnly = true;
                    }
                    ChatMessageStore.getInstance().queryLast(conversationId, new ResultCallback<List<ChatMessageModel>>() {
                        @Override
                        public void onSuccess(List<ChatMessageModel> minResult) {
                            long msgId = minResult.size() > 0 ? minResult.get(0).mMsgId : 0;
                            fetchUnreadSince(conversationId, msgId, limit, token, callback);
                        }

                        @Override
                        public void onError(ErrorResponse error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
                }
                @Override
                public void onError(ErrorResponse error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        } else {
            remoteOnly = true;
            fetchUnreadCount(conversationId, limit, token, callback);
        }
    }

    private void fetchUnreadCount(final String conversationId, final int limit, final String token, final MessageListCallback callback) {
        if (conversationApi == null) {
            conversationApi = new ConversationApi();
        }
        conversationApi.getUnreadCount(conversationId, token, new ProgressCallback(){

            @Override
            public void onProgress(final int unread, final int lastMsgID) {
               loadUnreadMessages(conversationId, limit, token, callback, unread, lastMsgID);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void fetchUnreadSince(final String conversationId, final long msgId, final int limit, final String token, final MessageListCallback callback) {
        if (conversationApi == null) {
            conversationApi = new ConversationApi();
        }
        conversationApi.getUnreadCountSince(conversationId, msgId, token, new ProgressCallback(){

            @Override
            public void onProgress(final int unread, final int lastMsgID) {
                loadUnreadMessages(conversationId, limit, token, callback, unread, lastMsgID);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void loadUnreadMessages(final String conversationId, final int limit, final String token, final MessageListCallback callback,final int unread,final int lastMsgID){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Logger.log("HisMessageApi", "unread = " + unread + ",  lastMsgID " + lastMsgID);
                if (unread > 0) {
                    // 按分页数量拆分未读消息，逐页向服务器请求
                    int page;
                    if (unread % limit == 0) {
                        page = unread/limit;
                    } else {
                        page = unread/limit + 1;
                    }
                    for (int i = 0; i < page; i++) {
                        int lastLimit = limit;
                        if (i == page-1) {
                            lastLimit = unread%limit != 0 ? unread%limit : limit;
                        }
                        loadPage(conversationId, lastMsgID-limit*i+1, lastLimit, token, page, callback);
                    }
                } else {
                    loadPreviousMessages(conversationId, 0, limit, token, callback);
                }
            }
        }.start();
    }

    public void loadPreviousMessages(final String conversationId, final int end, final int limit, final String token, final MessageListCallback callback) {
        if (remoteOnly) {
            requestHistory(conversationId, end, limit, token, new MessageListCallback() {
                @Override
                public void onSuccess(List<ChatMessageModel> messages) {
                    int pos = historyMessages.size();
                    historyMessages.addAll(pos,messages);
                    if (callback != null) {
                        Logger.log("HisMessageApi", "not local cache remote data size = " + historyMessages.size());

                        callback.onSuccess(historyMessages);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    private void loadPage(final String conversationId, final int msgId, final int limit, final String token,
                          final int totalPage, final MessageListCallback callback) {
        requestHistory(conversationId, msgId, limit, token, new MessageListCallback() {
            @Override
            public void onSuccess(final List<ChatMessageModel> messages) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        fetchedCount++;
                        pendingMessages.addAll(messages);
                        // 所有分页都返回后合并结果，通知回调并标记会话已读
                        if (fetchedCount == totalPage) {
                            Collections.sort(pendingMessages);
                            final List<ChatMessageModel> sortedPending = new ArrayList<>(pendingMessages);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    int pos = historyMessages.size();
                                    historyMessages.addAll(pos,sortedPending);
                                    if (callback != null) {
                                        Logger.log("HisMessageApi", "total data is response! data size = " + historyMessages.size());

                                        callback.onSuccess(historyMessages);
                                    }
                                }
                            });
                            CommunicationClient.getInstance().markConversationRead(conversationId, token, null);
                            if (LogConfig.enabled) {
                                ChatMessageStore.getInstance().insertAll(pendingMessages, new ResultCallback());
                                fetchedCount = 0;
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void requestHistory(String conversationId, long end, int limit, String token,
                                final MessageListCallback callback) {
        Logger.log("HisMessageApi", "requestHistory is called!");
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        if (end > -1) {
            params.put("msg_id", end);
        }
        params.put("limit", limit);

        RequestPayload requestPayload = new RequestPayload(2, token);
        requestPayload.putAllParams(params);
        CommunicationClient.getInstance().sendRequest(
                requestPayload, new JsonResultCallback<List<ChatMessageModel>>() {

                    @Override
                    public void onSuccess(final List<ChatMessageModel> messages) {
                        executor.execute(new Runnable(){

                            @Override
                            public void run() {
                                Collections.sort(messages);
                                mainHandler.post(new Runnable(){

                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(messages);
                                        }
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        if (callback != null) {
                            callback.onError(errorResponse);
                        }
                    }
                });
    }

    public void loadMessagesBefore(final String conversationId, final long operatedTime,
                                   final long earliestMessageID, final int limit, final String token, final MessageListCallback callback) {
        // The conversation id and token must not be empty.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }
        if (LogConfig.enabled) {
            ChatMessageStore.getInstance().queryByTime(conversationId, operatedTime, new ResultCallback<List<ChatMessageModel>>() {

                @Override
                public void onSuccess(List<ChatMessageModel> modelList) {
                    if (modelList.size() > 0) {
                        loadLocalMessages(conversationId, operatedTime, limit, token, callback);
                    } else {
                        long minMsgId = earliestMessageID > 0 ? earliestMessageID : 0;
                        requestHistory(conversationId, minMsgId, limit, token, callback);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        } else {
            long minMsgId = earliestMessageID > 0? earliestMessageID : 0;
            requestHistory(conversationId, minMsgId, limit, token, callback);
        }
    }

    private void loadLocalMessages(final String conversationId, final long operatedTime, final int limit, final String token,
                                   final MessageListCallback callback) {
        ChatMessageStore.getInstance().queryPage(conversationId, operatedTime, limit, new ResultCallback<List<ChatMessageModel>>() {

            @Override
            public void onSuccess(List<ChatMessageModel> modelList) {
                ensureEnough(modelList, conversationId, limit, token, callback);
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    private void ensureEnough(final List<ChatMessageModel> messages, final String conversationId,
                              final int limit, final String token,final MessageListCallback callback) {
        if (messages.size() >= limit) {
            if (callback != null) {
                callback.onSuccess(messages);
            }
        } else {
            ChatMessageStore.getInstance().queryFirst(conversationId, new ResultCallback<List<ChatMessageModel>>() {
                @Override
                public void onSuccess(List<ChatMessageModel> minResult) {
                    long msgId = minResult.size() > 0 ? minResult.get(0).mMsgId : 0;
                    mergeRemoteMessages(messages, conversationId, msgId, limit, token, callback);
                }

                @Override
                public void onError(ErrorResponse error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        }
    }

    private void mergeRemoteMessages(final List<ChatMessageModel> messages, String conversationId,
                                     long msgId, final int limit, final String token, final MessageListCallback callback) {
        requestHistory(conversationId, msgId, limit, token, new MessageListCallback() {
            @Override
            public void onSuccess(List<ChatMessageModel> remoteMessages) {
                if (remoteMessages.size() > 0) {
                    messages.addAll(remoteMessages);
                    Collections.sort(messages);
                    List<ChatMessageModel> result = messages.subList(Math.max(0, messages.size() - limit),messages.size());
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(messages);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (callback != null) {
                    callback.onSuccess(messages);
                }
            }
        });
    }
}
