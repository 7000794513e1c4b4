/*
 * Converts a stream of retrofit Responses into their BaseResponse bodies and throws ApiException
 * for HTTP failures and server error payloads. unwrap routes error payloads through
 * buildErrorInfo, which picks a localized message by code and subCode. For session codes it also
 * sends a local login broadcast through sendLoginBroadcast. The Context is held weakly, and the
 * default message is read from it once, in the constructor.
 */
package com.youzan.mobile.remote.error.transform;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.youzan.mobile.remote.RemoteResourceIds;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorResponseTransformer<T extends Response<R>, R extends BaseResponse> implements ObservableTransformer<T, R> {
    /**
     * Server codes that trigger a login broadcast: 40010 with subCode 10001 is a kick-off, 40010
     * with subCode 10000 is an invalid token, and 40009 with an empty message or code -1 is an
     * expired token.
     */
    public static int KICK_OFF_CODE = 40010;
    public static int TOKEN_EXPIRED_CODE = 40009;
    public static int KICK_OFF_SUB_CODE = 10001;
    public static int TOKEN_VALID_SUB_CODE = 10000;
    private WeakReference<Context> contextHolder;
    private String defaultMessage;
    private SimpleDateFormat dateFormat;

    /**
     * Code and final message pair that unwrap turns into an ApiException.
     */
    class ErrorInfo {
        int code;
        String message;

        ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public ErrorResponseTransformer(Context context) {
        // Formats the kick-off time as month-day hour:minute:second for the kick-off-with-type
        // message.
        this.dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        this.contextHolder = new WeakReference<>(context);
        if (context != null) {
            // Left null when no Context is given, so resolveMessage can then return null for an
            // empty input.
            this.defaultMessage = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_request_failed);
        }
    }

    /**
     * Returns msg unless it is null or empty, in which case the default request-failed text is
     * used.
     */
    private String resolveMessage(String msg) {
        return TextUtils.isEmpty(msg) ? this.defaultMessage : msg;
    }

    /**
     * Only the code-40009 path below and the later branches read resources from the Context; in
     * this first branch the Context is used without a null check.
     */
    private ErrorInfo buildErrorInfo(String rawResponse, Context context, BaseResponse.ErrorResponse errorResponse) {
        String tempMsg;
        String resolvedMsg;
        String msg = this.defaultMessage;
        int code = errorResponse.code;

        // Taken when the server sent no message or sent code -1; the message becomes the server
        // text or the default text.
        if (TextUtils.isEmpty(errorResponse.msg) || errorResponse.code == -1) {
            msg = resolveMessage(errorResponse.msg);
            if (code == TOKEN_EXPIRED_CODE) {
                msg = resolveMessage(context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_token_valid));
                sendLoginBroadcast(rawResponse, msg);
            }
        } else {
            // Without a Context no localized text can be built, so the default message (or the
            // server message when there is none) is returned and no broadcast is sent.
            if (context == null) {
                return new ErrorInfo(code, this.defaultMessage != null ? this.defaultMessage : errorResponse.msg);
            }

            tempMsg = msg;

            // Kick-off case; tempMsg stays the default message when subData is empty, and the
            // broadcast is sent in every case.
            if (errorResponse.subCode == KICK_OFF_SUB_CODE && errorResponse.code == KICK_OFF_CODE) {
                String subData = errorResponse.subData;

                if (!TextUtils.isEmpty(subData)) {
                    try {
                        JSONObject subJsonData = new JSONObject(subData);
                        String deviceType = subJsonData.getString("device_type");
                        long time = subJsonData.getLong("time");

                        // For example, {"device_type":"ios","time":0} fails the time check and
                        // gets the plain kick-off text, while a positive epoch-millisecond time
                        // and a device type give the message with the formatted time and device.
                        if (TextUtils.isEmpty(deviceType) || time <= 0) {
                            tempMsg = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_kick_off);
                        } else {
                            tempMsg = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_kick_off_with_type,
                                    dateFormat.format(new Date(time)), deviceType);
                        }
                    } catch (JSONException e) {
                        // Also reached when subData is not JSON or lacks device_type or time,
                        // because getString and getLong throw on a missing key.
                        tempMsg = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_kick_off);
                    }
                }

                sendLoginBroadcast(rawResponse, tempMsg);
            } else if (errorResponse.subCode == TOKEN_VALID_SUB_CODE && errorResponse.code == KICK_OFF_CODE) {
                tempMsg = context.getString(RemoteResourceIds.RemoteStringIds.zan_remote_token_valid);
                sendLoginBroadcast(rawResponse, tempMsg);
            } else {
                tempMsg = resolveMessage(errorResponse.msg);
            }

            // Applied once more so that an empty localized string still ends as the default text.
            resolvedMsg = resolveMessage(tempMsg);
            return new ErrorInfo(code, resolvedMsg);
        }

        return new ErrorInfo(code, msg);
    }

    @Override
    public ObservableSource<R> apply(Observable<T> upstream) {
        return upstream.map(new Function<T, R>() {
            @Override
            public R apply(T response) throws Exception {
                return unwrap(response);
            }

            // A successful response without an errorResponse returns its body; any other case
            // throws ApiException with the chosen code and message.
            public R unwrap(T response) {
                String msg;
                int code;
                Context context = (Context) ErrorResponseTransformer.this.contextHolder.get();
                R body = response.body();
                String errorMsg = ErrorResponseTransformer.this.defaultMessage;
                if (response.isSuccessful() && body != null) {
                    if (body.errorResponse != null) {
                        // response.toString() is the retrofit Response's string form, not its
                        // body, and becomes the broadcast detail.
                        ErrorInfo errorInfo = ErrorResponseTransformer.this.buildErrorInfo(response.toString(), context, body.errorResponse);
                        code = errorInfo.code;
                        msg = errorInfo.message;
                    } else {
                        code = 0;
                        msg = null;
                    }
                } else {
                    // An HTTP failure or empty body uses the HTTP status and reason, for example
                    // code 500 with message "Internal Server Error".
                    String message = response.message();
                    code = response.code();
                    msg = message;
                }
                // The exception is thrown only when a message was set; success leaves msg null.
                if (msg != null) {
                    throw new ApiException(msg, code);
                }
                return (R)response.body();
            }
        });
    }

    /**
     * Sends the message and raw detail as extras in a local, in-process broadcast; nothing is sent
     * once the Context has been collected.
     */
    public void sendLoginBroadcast(String rawResponse, String errorMsg) {
        Context ctx = this.contextHolder.get();
        if (ctx != null) {
            Intent intent = new Intent("com.dornevik.account.action.LOGIN");
            intent.putExtra("extra_message", errorMsg);
            intent.putExtra("extra_detail", rawResponse);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        }
    }
}
