package com.dornevik.imsdk.chat.history;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.store.ChatMessageStore;
import com.dornevik.imdb.error.ErrorFactory;
import com.dornevik.imdb.model.ChatMessageModel;
import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.request.CallbackDispatcher;
import com.dornevik.imsdk.util.LogConfig;

/**
 * 将消息保存到本地的类
 */
public class LocalMessageSaver {

    public void saveMessage(final ChatMessageModel message, final ResultCallback callback) {
        if (message == null) {
            CallbackDispatcher.getInstance().dispatchCallback(callback);
            return;
        }
        if (LogConfig.enabled) {
            ChatMessageStore.getInstance().insert(message, new ResultCallback<Object>(){

                @Override
                public void onEmpty() {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }

                @Override
                public void onSuccess(Object model) {
                    if (callback != null) {
                        callback.onSuccess(model);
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
            if (callback != null) {
                callback.onError(ErrorFactory.create(3004));
            }
        }
    }
}
