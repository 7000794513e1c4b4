/*
 * Maps each Retrofit Response to its BaseResponse body, or throws ApiException when the HTTP call
 * failed or the body carries an errorResponse. resolveError turns server errors into user-facing
 * messages. For authentication codes it also sends a local login broadcast. The Context is held
 * weakly, and the default message is read once in the constructor for later use in the mapping
 * function.
 */
package com.youzan.mobile.remote.reactive.transformer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youzan.mobile.remote.RemoteResourceIds;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.BaseResponse;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

@Deprecated
public class ResponseErrorMapper<T extends Response<R>, R extends BaseResponse>
        implements Observable.Transformer {

    private WeakReference<Context> contextRef;
    private String defaultMessage;

    /**
     * These server codes are compared in resolveError. They are public static and non-final, so
     * changing one affects every instance.
     */
    public static int errorCodeAuth = 40010;
    public static int errorCodeTokenExpired = 40009;

    public static int subCodeKickOff = 10001;
    public static int subCodeTokenValid = 10000;

    /**
     * Formats the other device's login time shown in the kick-off message.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    @Override
    public Object call(Object o) {
        return transform((Observable) o);
    }

    /**
     * With a null context, defaultMessage stays null, which later lets error bodies pass through
     * transform without an exception.
     */
    public ResponseErrorMapper(Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            defaultMessage = context.getString(
                    RemoteResourceIds.RemoteStringIds.zan_remote_request_failed);
        }
    }

    private String messageOrDefault(String msg) {
        return TextUtils.isEmpty(msg) ? defaultMessage : msg;
    }

    /**
     * Chooses the message for a server error. When msg is non-empty and the code is not -1,
     * code/subCode 40010/10001 gives kick-off text and 40010/10000 gives token text, and both
     * broadcast; otherwise the server msg is used. In the remaining case the server msg or the
     * default is used, and code 40009 switches to the token text and broadcasts. The returned code
     * is the server code.
     */
    private ErrorResult resolveError(String method, Context context, BaseResponse.ErrorResponse errorResponse) {
        String message = defaultMessage;
        int code = errorResponse.code;

        if (!TextUtils.isEmpty(errorResponse.msg) && errorResponse.code != -1) {
            if (context == null) {
                return new ErrorResult(code, defaultMessage);
            }

            if (errorResponse.subCode == subCodeKickOff
                    && errorResponse.code == errorCodeAuth) {
                // 被踢下线
                String data = errorResponse.subData;
                // If subData is empty, the message stays at the default, but the broadcast below
                // is still sent.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // subData is a JSON string such as
                        // {"device_type":"iPad","time":1500000000000}. A missing key throws
                        // JSONException and falls back to the plain kick-off text.
                        JSONObject json = new JSONObject(data);
                        String deviceName = json.getString("device_type");
                        long loginAt = json.getLong("time");

                        if (!TextUtils.isEmpty(deviceName) && loginAt > 0) {
                            message = context.getString(
                                    RemoteResourceIds.RemoteStringIds.zan_remote_kick_off_with_type,
                                    dateFormat.format(new Date(loginAt)), deviceName);
                        } else {
                            message = context.getString(
                                    RemoteResourceIds.RemoteStringIds.zan_remote_kick_off);
                        }
                    } catch (JSONException e) {
                        message = context.getString(
                                RemoteResourceIds.RemoteStringIds.zan_remote_kick_off);
                    }
                }

                sendLoginBroadcast(method, message);
            } else if (errorResponse.subCode == subCodeTokenValid && errorResponse.code == errorCodeAuth) {
                message = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_token_valid);
                sendLoginBroadcast(method, message);
            } else {
                message = messageOrDefault(errorResponse.msg);
            }

            // Falls back to the default if the chosen resource string is empty.
            message = messageOrDefault(message);
        } else {
            message = messageOrDefault(errorResponse.msg);

            if (code == errorCodeTokenExpired) {
                message = messageOrDefault(context.getString(
                        RemoteResourceIds.RemoteStringIds.zan_remote_token_valid));
                sendLoginBroadcast(method, message);
            }
        }

        return new ErrorResult(code, message);
    }

    public Observable<R> transform(Observable<T> tObservable) {
        return tObservable.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                Context context = contextRef.get();

                R body = response.body();
                String errorMessage = defaultMessage;
                int errorCode = 0;

                // A 2xx status with a null body is handled like an HTTP failure, using the reason
                // phrase and status code.
                boolean success = response.isSuccessful() && body != null;

                if (success) {
                    if (body.errorResponse != null) {
                        // The Response's toString becomes the broadcast's detail extra.
                        ErrorResult result = resolveError(response.toString(), context,
                                body.errorResponse);
                        errorMessage = result.message;
                        errorCode = result.code;
                    } else {
                        return response.body();
                    }
                } else {
                    errorMessage = response.message();
                    errorCode = response.code();
                }

                // Only a non-null message raises ApiException. A null one, e.g. from a null reason
                // phrase or a missing default, lets the body through, and that body may itself be
                // null.
                if (errorMessage != null) {
                    throw new ApiException(errorMessage, errorCode);
                }

                return response.body();
            }
        });
    }

    class ErrorResult {
        int code;
        String message;

        ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Sends the login intent with the message and request description as extras, but only while
     * the context is still reachable. Receivers registered with LocalBroadcastManager for the same
     * action get it.
     */
    public void sendLoginBroadcast(String method, String message) {
        Context context = contextRef.get();
        if (context != null) {
            Intent intent = new Intent("com.dornevik.account.action.LOGIN");
            intent.putExtra("extra_message", message);
            intent.putExtra("extra_detail", method);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
