/*
 * Builds request objects of the HTTP library's ApiError type for the open and carmen gateways and
 * sends them through HttpClient.getInstance. sendRequest is the main path: it installs an error
 * filter on the client, and its result callback turns the JSON body into a ResultStatus. That
 * status then goes either to a re-login broadcast for login codes, or to the caller's
 * handleResponse, with WxdApi.handleErrorResponse as the fallback when that returns false.
 * sendRequestAsync and sendRequestWithHandler use the same order of caller first, then WxdApi, but
 * skip the login check. The create factories differ in base URL and in whether the method goes
 * into a parameter, the tag or the URL path.
 */
package com.dornevik.wxd.common.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.network.api.WxdApi;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.StringUtils;
import com.youzan.http.ApiError;
import com.youzan.http.HttpClient;
import com.youzan.http.JsonBody;
import com.youzan.http.Response2;
import com.youzan.net.http.Callback2;
import com.youzan.net.http.Filter;
import com.youzan.net.http.Handler2;
import com.youzan.net.http.ProgressListener;

import java.io.File;

public abstract class ApiClient {

    /**
     * carmenOauthUrl is joined directly to the method name in createCarmenRequest, so it must end
     * with a slash.
     */
    public static String openOauthUrl = "https://open.example/api/oauthentry/";
    public static String openEntryUrl = "https://open.example/api/entry/";

    public static String carmenOauthUrl = "https://carmen.example/gw/oauthentry/";
    public static String carmenEntryUrl = "https://carmen.example/gw/entry/";

    public enum ErrorMode {
        //不处理
        NONE,
        //提示错误
        TOAST,
        //弹窗提示错误
        DIALOG,
        //自行处理错误
        SELF_HANDLE,
    }

    /**
     * Shared converter for sendRequest's result callback, which turns error JSON into
     * ResultStatus.
     */
    private static final Gson gson = new Gson();

    /**
     * Marks a body as an error when it has an error_response member or a non-zero code. getResult
     * must be a JsonObject, or the cast throws.
     */
    protected Filter<JsonBody> errorFilter = new Filter<JsonBody>() {
        @Override
        public boolean test(JsonBody item) {
            boolean isError = false;
            JsonObject jsonObject = (JsonObject) item.getResult();
            if (jsonObject.has("error_response")) {
                isError = true;
            } else if (jsonObject.has("code") && jsonObject.get("code").getAsInt() != 0) {
                isError = true;
            }
            return isError;
        }
    };

    /**
     * These two codes skip both the caller and WxdApi, and trigger the re-login broadcast in
     * sendRequest instead.
     */
    private boolean isLoginError(int errorCode) {
        return (40010 == errorCode) || (40009 == errorCode);
    }

    public void request(final Context context, ApiError request, final ApiCallback callback) {
        // Shorthand for sendRequest with needStash false.
        sendRequest(context, request, false, callback);
    }

    /**
     * focused on filter
     * filter : request response json filter
     * callback : response process
     */
    public void sendRequest(final Context context, ApiError request, boolean needStash, final ApiCallback callback) {
        // With no context, nothing is sent and the callback is never called.
        if (context == null) {
            return;
        }
        HttpClient httpClient = HttpClient.getInstance();

        // Set anew on every call, before the send. The test mirrors errorFilter but reads
        // getJsonObject instead of casting getResult.
        httpClient.setRequestInterceptor(new Filter<JsonBody>() {
            @Override
            public boolean test(JsonBody item) {
                boolean isError = false;
                JsonObject jsonObject = item.getJsonObject();
                if (jsonObject.has("error_response")) {
                    isError = true;
                } else if (jsonObject.has("code") && jsonObject.get("code").getAsInt() != 0) {
                    isError = true;
                }

                return isError;
            }
        });

        Callback2<JsonBody> resultCallback = new Callback2<JsonBody>() {
            @Override
            public void onResult(JsonBody item) {
                JsonObject jsonObject = item.getJsonObject();
                // If error_response is missing, for example when only a non-zero code is present,
                // the status is read from the top-level code and msg.
                ResultStatus resultStatus = gson.fromJson(jsonObject.get("error_response"),
                        ResultStatus.class);
                if (resultStatus == null) {
                    resultStatus = gson.fromJson(jsonObject, ResultStatus.class);
                }
                // Example: a body of {"code":40009,"msg":"x"} has no error_response, so the
                // fallback parses the top level. The code 40009 matches isLoginError, so only the
                // broadcast is sent, and neither the callback nor WxdApi sees it.
                if (isLoginError(resultStatus.getCode())) {

                    // SingleLoginReceiver acts on this action. No extra_message is attached, so
                    // the receiver picks its message from the token's expiry.
                    Intent intentReLogin = new Intent("com.dornevik.account.action.LOGIN");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    localBroadcastManager.sendBroadcast(intentReLogin);

                } else {
                    // The caller gets the first claim on the error; a null callback or a false
                    // return hands it to WxdApi's default handling.
                    boolean handledError = callback != null ? callback.handleResponse(resultStatus) : false;

                    if (!handledError) {
                        WxdApi.getInstance().handleErrorResponse(context, resultStatus);
                    }
                }
            }
        };

        // Failure handler that builds the status from response2's error code and message rather
        // than from a JSON body. isLoginError is not consulted on this path.
        Handler2 handler = new Handler2() {

            @Override
            public void handle(ApiError apiError, Response2 response2) {
                ResultStatus resultStatus = new ResultStatus();

                resultStatus.setCode(response2.getErrorCode());
                resultStatus.setMsg(response2.getErrorMessage());

                boolean handledError = callback != null ? callback.handleResponse(resultStatus) : false;

                if (!handledError) {
                    WxdApi.getInstance().handleErrorResponse(context, resultStatus);
                }

            }
        };

        String cachePath = context.getCacheDir().getAbsolutePath();

        // The size is 20 * 1024 = 20480, in whatever unit setCache takes, and the cache is rooted
        // in the app's cache directory.
        httpClient.setCache(cachePath, 20 * 1024);

        // The session token is attached only when non-empty; otherwise the request goes out as
        // built.
        if (!TextUtils.isEmpty(ShopSession.getInstance().getAccessToken())) {
            request.setAccessToken(ShopSession.getInstance().getAccessToken());
        }

        // callback is also passed as the data callback, so one ApiCallback both receives data and
        // decides error handling.
        httpClient.send(request, callback, resultCallback, handler, needStash);
    }

    /**
     * 构建上传的请求
     *
     * @param fileKey 参数
     * @param file    上传的文件
     * @return 构建好的请求
     */
    public static ApiError buildUploadRequest(String fileKey, String file, ApiError request) {
        // Mutates and returns the given request: it sets the method to UPLOAD, attaches the file
        // at that path under fileKey, and uses the path as the tag.
        request.setMethod("UPLOAD");
        File f = new File(file);
        request.addFile(fileKey, f);
        request.setTag(file);
        return request;
    }

    /**
     * 创建一个请求
     *
     * @param urlPath 请求的url部分
     * @param version 下载文件保存的路径
     * @param tag     请求的tag
     * @return 生成好的request
     */
    public static ApiError createRequest(String urlPath, String version, String tag) {
        ApiError request = new ApiError(urlPath);
        request.setFilePath(version);
        request.setTag(tag);
        return request;
    }

    /**
     * @see #createRequest(String, String, String)
     * 与上面的createRequest相比，默认urlpath为tag
     */
    public static ApiError createRequest(String urlPath, String version) {
        return createRequest(urlPath, version, urlPath);
    }

    public ApiError createRequest(String method) {
        // The argument is used as the request URL itself, and no method parameter is added, unlike
        // the int overload.
        return new ApiError(method);
    }

    public ApiError createRequest(int errorMode, String method) {
        // errorMode only reaches createDefaultRequest, whose switch has just a default branch, so
        // every mode gets the same open oauthentry base, with the method added as the method
        // parameter.
        ApiError request = createDefaultRequest(errorMode);
        request.addParam("method", method);
        return request;
    }

    public static void sendRequestAsync(ApiError request, final Context context,
                                        final ApiCallback callback, ProgressListener listener) {
        // Static variant with a progress listener. It sets no error filter, no token and no login
        // check, enables debug on the client, and uses a fresh Gson per call.
        HttpClient httpClient = HttpClient.getInstance();

        httpClient.setDebugEnabled(true);

        final Gson gson = new Gson();

        Callback2<JsonBody> resultCallback = new Callback2<JsonBody>() {
            @Override
            public void onResult(JsonBody item) {
                JsonObject jsonObject = item.getJsonObject();
                // Only error_response is read. When it is absent, fromJson returns null, and that
                // null ResultStatus is passed to handleResponse and to WxdApi.
                ResultStatus resultStatus = gson.fromJson(jsonObject.get("error_response"),
                        ResultStatus.class);
                boolean handledError = callback != null ? callback.handleResponse(resultStatus) : false;

                if (!handledError) {
                    WxdApi.getInstance().handleErrorResponse(context, resultStatus);

                }
            }
        };

        Handler2 handler = new Handler2() {

            @Override
            public void handle(ApiError apiError, Response2 response2) {
                ResultStatus resultStatus = new ResultStatus();

                resultStatus.setCode(response2.getErrorCode());
                resultStatus.setMsg(response2.getErrorMessage());

                boolean handledError = callback != null ? callback.handleResponse(resultStatus) : false;

                if (!handledError) {
                    WxdApi.getInstance().handleErrorResponse(context, resultStatus);
                }

            }
        };

        httpClient.sendWithListener(request, callback, resultCallback, handler, listener);
    }

    /**
     * 发送请求，不使用默认返回值处理
     *
     * @param context 当前上下文
     * @param request 请求内容
     */
    public static void sendRequestWithHandler(final Context context, ApiError request,
                                              final ResponseHandler handler) {
        // The ResponseHandler serves both as the file callback given to sendWithCallback and as
        // the first claimant of errors; debug is switched off on the client.
        HttpClient httpClient = HttpClient.getInstance();

        httpClient.setDebugEnabled(false);


        Handler2 errorHandler = new Handler2() {

            @Override
            public void handle(ApiError apiError, Response2 response2) {
                ResultStatus resultStatus = new ResultStatus();

                resultStatus.setCode(response2.getErrorCode());
                resultStatus.setMsg(response2.getErrorMessage());

                boolean handledError = handler != null ?
                        handler.handleResponse(resultStatus) : false;

                if (!handledError) {
                    WxdApi.getInstance().handleErrorResponse(context, resultStatus);
                }

            }
        };

        httpClient.sendWithCallback(request, handler, errorHandler);
    }

    /**
     * 创建Oauth请求
     *
     * @param method 请求的api Method
     * @return Oauth的Request
     */
    public ApiError createOauthRequest(String method) {
        // The method is sent as a parameter on a fixed open oauthentry URL, unlike
        // createApiRequest, which puts it in the path.
        ApiError request = new ApiError("https://open.example/api/oauthentry");
        request.addParam("method", method);
        return request;
    }

    /**
     * 创建Oauth请求
     *
     * @param method  请求的api Method
     * @param version 请求的api版本
     * @return Oauth的Request
     */
    public ApiError createVersionedRequest(String method, String version) {
        // Same path layout as createApiRequest, but with the caller's version.
        return new ApiError(buildUrl(method, "oauthentry", version));
    }


    /**
     * 创建 1.0.0 版本的Oauth请求
     *
     * @param method 请求的api Method
     */
    public ApiError createApiRequest(String method) {
        return new ApiError(buildUrl(method, "oauthentry", "1.0.0"));
    }

    /**
     * 通过Carmen创建请求
     */
    public ApiError createCarmenRequest(String method) {
        // No separator is added, so the method is appended to carmenOauthUrl as is, and it also
        // becomes the tag.
        ApiError request = new ApiError(carmenOauthUrl + method);
        request.setTag(method);
        return request;
    }

    /**
     * 根据错误处理模式创建默认请求
     *
     * @param errorMode 异常处理模式
     * @return 生成好的Request
     */
    private ApiError createDefaultRequest(int errorMode) {
        ApiError request;

        switch (errorMode) {
            default:
                request = new ApiError("https://open.example/api/oauthentry");
                break;
        }
        return request;
    }


    /**
     * Example: method shop.goods.get, entry oauthentry and version 1.0.0 split into shop, goods
     * and get. All but the last part rejoin as shop.goods, giving
     * gw/oauthentry/shop.goods/1.0.0/get under the carmen host. An entry other than entry or
     * oauthentry adds nothing after gw, and an empty method leaves just the gateway prefix.
     */
    private String buildUrl(String method, String entry, String version) {
        Uri.Builder builder = null;

        try {
            builder = Uri.parse("https://carmen.example/").buildUpon();
        } catch (Exception e) {
        }

        if (builder != null) {
            builder.appendPath("gw");
            if ("entry".equals(entry)) {
                builder.appendPath(entry);
            } else if ("oauthentry".equals(entry)) {
                builder.appendPath(entry);
            }
        }

        if (!StringUtils.isEmpty(method)) {
            String[] methodArray = method.split("\\.");
            if (methodArray.length >= 1) {
                // The constructor argument is only an initial capacity, not content.
                StringBuilder sb = new StringBuilder(methodArray.length - 1);
                for (int i = 0; i < methodArray.length - 1; i++) {
                    if (i == 0) {
                        sb.append(methodArray[i]);
                    } else {
                        sb.append("." + methodArray[i]);
                    }
                }
                builder.appendPath(sb.toString());
                builder.appendPath(version);
                builder.appendPath(methodArray[methodArray.length - 1]);
            }
        }

        return builder.build().toString();
    }
}
