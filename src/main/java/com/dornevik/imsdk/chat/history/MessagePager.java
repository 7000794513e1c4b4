package com.dornevik.imsdk.chat.history;

import android.text.TextUtils;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.callback.ConversationListCallback;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.conversation.ConversationEntity;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.imsdk.request.CallbackDispatcher;
import com.dornevik.imsdk.CommunicationClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息分页加载管理类
 */
public class MessagePager {

    /**
     * 消息分页查询
     * @param offset 查询起始点
     * @param limit 分页数量
     * @param token 校验身份
     * @param callback 查询回调接口
     */
    public void queryPage(int limit, int offset, final String token, final ConversationListCallback callback) {
        if (TextUtils.isEmpty(token)) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }

        Map<String, Integer> params = new HashMap<>();
        params.put("limit", limit);
        params.put("offset", offset);

        RequestPayload requestPayload = new RequestPayload(3, token);
        requestPayload.putAllParams(params);

        CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<List<ConversationEntity>>() {

            @Override
            public void onSuccess(List<ConversationEntity> messages) {
                if (callback != null) {
                    callback.onSuccess(messages);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (callback != null) {
                    callback.onError(errorResponse);
                }
            }
        });
    }
}
