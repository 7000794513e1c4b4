/*
 * Starts a system DownloadManager download for the url in a download bridge message, showing a
 * toast when the download is queued or when the url can't be used.
 */
package com.dornevik.wxd.web.action;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class DownloadHandler implements ActionHandler {

    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        if ("download".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            String url = JsonUtils.getString(jsonObject, "url", "");
            startDownload(webPage.getContext(), url);
            result = true;
        }
        return result;
    }

    private void startDownload(Context context, String url) {
        // The last path segment is only used to reject urls that have none, such as a bare host;
        // the download title is the full url.
        String fileName = UrlParams.getLastPathSegment(url);
        if (fileName == null) {
            ToastUtils.show(context, "url解析错误");
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // If the download service is unavailable the method ends silently, although handleAction
        // has already reported success.
        if (downloadManager != null) {
            DownloadManager.Request request;
            try {
                // DownloadManager.Request rejects urls whose scheme is not http or https with
                // IllegalArgumentException, which is turned into the same error toast.
                request = new DownloadManager.Request(Uri.parse(url));
            } catch (IllegalArgumentException e) {
                ToastUtils.show(context, "url解析错误");
                return;
            }
            request.setTitle(url);
            downloadManager.enqueue(request);
            ToastUtils.show(context, "开始下载...");
        }
    }
}
