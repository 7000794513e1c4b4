package com.dornevik.imsdk.chat.history;

import android.text.TextUtils;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.callback.CompletionCallback;
import com.dornevik.imsdk.callback.ProgressCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.conversation.UnreadInfo;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.request.CallbackDispatcher;
import com.dornevik.imsdk.CommunicationClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话API(未读消息，会话消息已读)
 */
public class ConversationApi {

    /**
     * 获取当前会话的全部未读消息
     * @param conversationId 会话ID
     * @param token 校验ID
     * @param callback 回调接口
     */
    public void getUnreadCount(final String conversationId, final String token, final ProgressCallback callback) {
        // The conversation id and token must not be empty.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }
        RequestPayload requestPayload = new RequestPayload(41, token);
        requestPayload.putParam("conversation_id", conversationId);
        CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<UnreadInfo>(){

            @Override
            public void onSuccess(UnreadInfo info) {
                if (callback != null) {
                    callback.onProgress(info.unread,info.lastMsgId);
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

    /**
     * 获取当前会话未读消息
     * @param conversationId 会话ID
     * @param msgId 消息Id
     * @param token 校验ID
     * @param callback 回调接口
     */
    public void getUnreadCountSince(final String conversationId, final long msgId, final String token, final ProgressCallback callback) {
        // The conversation id and token must not be empty.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }
        RequestPayload requestPayload = new RequestPayload(41, token);
        requestPayload.putParam("conversation_id", conversationId);
        requestPayload.putParam("msg_id", String.valueOf(msgId));
        CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<UnreadInfo>(){

            @Override
            public void onSuccess(UnreadInfo info) {
                if (callback != null) {
                    callback.onProgress(info.unread,info.lastMsgId);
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

    /**
     * 该接口用来告诉服务器已经查看了该会话中的消息
     * @param conversationId 会话ID
     * @param token 校验身份ID
     * @param callback 回调接口
     */
    public void markConversationRead(final String conversationId, final String token, final CompletionCallback callback) {
        // The conversation id and token must not be empty.
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("conversation_id", conversationId);
        RequestPayload requestPayload = new RequestPayload(14, token);
        requestPayload.putAllParams(params);

        CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<String>() {

            @Override
            public void onSuccess(String responseObject) {
                handleResult(responseObject);
            }

            public void handleResult(String responseObject) {
                if (callback != null) {
                    callback.onComplete();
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
