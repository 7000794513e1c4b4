/*
 * Download listener for web pages that asks the user before handing a file URL to another app. The
 * file name shown is the URL's last path segment. The confirm button sends an ACTION_VIEW intent
 * for the unchanged URL. When no name can be taken from the URL, only an error toast is shown.
 */
package com.dornevik.wxd.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.web.api.WebDownloadListener;

public class DownloadDialogHandler implements WebDownloadListener {


    private Context context;

    public DownloadDialogHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        final String name = UrlParams.getLastPathSegment(url);
        if (name != null) {
            // The prompt reads "web page requests file download", followed by the name in blue.
            // The name is inserted into the HTML as it is. The buttons read Cancel and Confirm.
            Spanned spanned = Html.fromHtml("网页请求下载文件&nbsp;<font color=\"#5588FF\">" + name + "</>");
            DialogUtils.createAlert(context, spanned)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The click is reported to the GrowingIO agent before the intent is
                            // sent.
                            VdsAgent.onClick(this, dialog, which);
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // If no installed app can handle the URL, startActivity throws
                            // ActivityNotFoundException, and this code does not catch it.
                            context.startActivity(intent);
                        }
                    }).show();
        } else {
            // The toast reads "url parse error".
            ToastUtils.showToast(context, "url解析错误");
        }
    }
}
