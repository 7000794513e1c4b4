/*
 * Asks the backend, through WxdApi, for a share script for a page URL or a short form of a long
 * URL, and reports the result through ShareCallback. Each request sends a one-entry parameter map.
 * Non-empty text in the response goes to onSuccess, while an empty value or a status passed to
 * handleResponse goes to onFailure. callback is used without a null check, so it must not be null.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.network.api.WxdApi;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.response.ShareScriptResponse;
import com.dornevik.wxd.common.network.response.ShortUrlResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享工具类
 */
public class ShareLinkUtil {

    /**
     * 获取分享脚本
     */
    public static void fetchShareScript(final Context context, final String pageUrl, final ShareCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The page URL is sent under the "item_url" key.
        params.put("item_url", pageUrl);

        WxdApi.getInstance().fetchShareScript(
                context,
                params,
                new ApiCallback<ShareScriptResponse>() {

                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        callback.onFailure();
                        return true;
                    }

                    @Override
                    public void onData(ShareScriptResponse response, int requestId) {
                        // An empty script is reported as a failure rather than passed on.
                        if (!StringUtils.isEmpty(response.script)) {
                            callback.onSuccess(response.script);
                        } else {
                            callback.onFailure();
                        }
                    }

                }
        );
    }

    /**
     * 获取短链接
     */
    public static void fetchShortUrl(final Context context, String longUrl, final ShareCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The long URL is sent under the "long_url" key.
        params.put("long_url", longUrl);

        WxdApi.getInstance().shortenUrl(
                context,
                params,
                new ApiCallback<ShortUrlResponse>() {

                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        callback.onFailure();
                        return true;
                    }

                    @Override
                    public void onData(ShortUrlResponse response, int requestId) {
                        // An empty short URL is reported as a failure rather than passed on.
                        if (!StringUtils.isEmpty(response.shortUrl)) {
                            callback.onSuccess(response.shortUrl);
                        } else {
                            callback.onFailure();
                        }
                    }
                }
        );


    }

    /**
     * onSuccess receives the script or short URL text; onFailure carries no reason.
     */
    public interface ShareCallback {
        void onSuccess(String result);

        void onFailure();
    }
}
