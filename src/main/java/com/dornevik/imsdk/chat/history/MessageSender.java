package com.dornevik.imsdk.chat.history;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.store.ChatMessageStore;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.callback.MessageCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.model.RequestID;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.request.CallbackDispatcher;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.util.LogConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息发送类
 */
public class MessageSender {

    private LocalMessageSaver localCache;

    public void sendMessage(final ChatMessageModel message, final String token, final MessageCallback callback) {
        if (TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }

        final String requestID = RequestID.createUniqueId();
        RequestPayload requestPayload = buildSendRequest(message, token, requestID);

        CommunicationClient.getInstance().sendRequestWithTag(requestPayload, new JsonResultCallback<ChatMessageModel>() {

            @Override
            public void onMessage(String requestID) {
                if (callback != null) {
                    callback.onMessage(requestID);
                }
                message.requestId = requestID;
                message.mStatusCode = -1;
                if (LogConfig.enabled) {
                    if (localCache == null) {
                        localCache = new LocalMessageSaver();
                    }
                    localCache.saveMessage(message, new ResultCallback<Object>());
                }
            }

            @Override
            public void onSuccess(ChatMessageModel messageModel) {
                messageModel.mStatusCode = 1;
                messageModel.requestId = message.requestId;
                if (callback != null) {
                    callback.onSuccess(messageModel);
                }
                if (LogConfig.enabled) {
                    saveSendStatus(messageModel);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
                message.mStatusCode = -2;
                if (LogConfig.enabled) {
                    saveSendStatus(message);
                }
            }
        }, requestID);
    }

    private void saveSendStatus(ChatMessageModel messageModel) {
        ContentValues values = new ContentValues();
        values.put("msg_id", messageModel.mMsgId);
        values.put("msg_status_code", messageModel.mStatusCode);
        ChatMessageStore.getInstance().updateByRequestId(messageModel.requestId, values, null);
    }

    private RequestPayload buildSendRequest(ChatMessageModel message, String token, String imswitchRequestID) {
        RequestPayload requestPayload = new RequestPayload(4, token);

        Map<String, Object> params = new HashMap<>();
        params.put("sender_id", message.mSenderId);
        params.put("msg_type", message.mMessageType);
        params.put("content", message.mContent);
        params.put("operate_time", message.mOperateTime);
        params.put("create_time", message.mCreateTime);
        params.put("conversation_id", message.mConversationId);
        params.put("sender_nickname", message.mSenderNickname);
        params.put("sender_avatar", message.mSenderAvatar);
        params.put("is_self","true");
        params.put("msg_req_id", imswitchRequestID);

        requestPayload.putAllParams(params);
        return requestPayload;
    }
}
