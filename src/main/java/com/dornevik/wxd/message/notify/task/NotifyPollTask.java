package com.dornevik.wxd.message.notify.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dornevik.wxd.business.push.entity.PushMsgData;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One poll for the notifications the shop has not been shown yet (kdt.app.notify.poll). Each
 * notification has the fields of a push message (title, content, uri, ...); the answer goes to
 * the listener, failures included.
 */
public class NotifyPollTask extends ApiClient {

    public interface Listener {
        void onSuccess(List<PushMsgData> notifications);

        void onFailure();
    }

    private final Context context;
    private Listener listener;

    public NotifyPollTask(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void request(HashMap<String, String> params) {
        ApiError request = createApiRequest("kdt.app.notify.poll");
        request.setMethod("POST");
        if (params != null) {
            request.addParams(params);
        }
        request(context, request, new ApiCallback<JsonObject>() {
            @Override
            public void onData(JsonObject data, int statusCode) {
                List<PushMsgData> notifications = parse(data);
                if (listener != null) {
                    listener.onSuccess(notifications);
                }
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                if (listener != null) {
                    listener.onFailure();
                }
                // A failed poll is retried later; no error is shown.
                return true;
            }
        });
    }

    static List<PushMsgData> parse(JsonObject data) {
        if (data != null && data.has("response") && data.get("response").isJsonObject()) {
            data = data.getAsJsonObject("response");
        }
        if (data == null || !data.has("notifications") || !data.get("notifications").isJsonArray()) {
            return new ArrayList<>();
        }
        JsonElement list = data.get("notifications");
        return new Gson().fromJson(list, new TypeToken<List<PushMsgData>>() {
        }.getType());
    }
}
