package com.dornevik.wxd.common.share.send;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.youzan.http.ApiError;
import com.youzan.http.FileCallback;
import com.youzan.http.HttpClient;
import com.youzan.http.Response2;
import com.youzan.net.http.Handler2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * 下载文件(或复制 file:// 地址的文件)到指定路径
 * <p>
 * 原 errorMode 逻辑并没有使用
 */
@Deprecated
public class DownloadHelper {

    /**
     * Fluent builder for one transfer: each setter returns this, so calls can be chained before
     * execute().
     */
    public static class DownloadTask extends ApiClient {
        /**
         * 宿主持有的 context
         */
        private WeakReference<Context> contextRef;
        /**
         * 要下载的url
         */
        private String url;
        /**
         * Boxed Boolean that stays null until initDefaults sets it to false.
         */
        private Boolean overwrite;
        private int retryCount = 3;
        private Map<String, String> stringParams = null;
        private Map<String, String> headers = null;
        private Map<String, File> fileParams = null;
        private Map<String, String> formParams = null;
        /**
         * 回调
         */
        private ApiCallback callback = null;
        /**
         * Toast提示方式
         */
        private ErrorMode errorMode = null;
        /**
         * 下载文件后，保存的完整文件路径
         */
        private String fileName = null;
        /**
         * 文件下载回调
         */
        private FileCallback listener = null;

        /**
         * Holds the context only through a WeakReference, so a pending task does not by itself
         * keep an Activity reachable. Defaults are applied before any setter can run.
         */
        public DownloadTask(Context context) {
            this.contextRef = new WeakReference<>(context);
            initDefaults();
        }

        /**
         * Sets retryCount to 3, overwrite to false and errorMode to TOAST. None of the setters in
         * this class touch these three values afterwards.
         */
        private void initDefaults() {
            retryCount = 3;
            overwrite = false;
            errorMode = ErrorMode.TOAST;
        }

        public DownloadTask setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadTask setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadTask setListener(FileCallback listener) {
            this.listener = listener;
            return this;
        }

        public void execute() {
            if (!TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty(fileName)
                    && listener != null) {
                if (URLUtil.isFileUrl(url)) {
                    // Calling start() executes this Runnable on a new background thread.
                    // The result is still posted to the main looper, so onResult arrives
                    // later and on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URI uri = new URI(url);

                                // Copies to fileName and hands the returned File to the listener
                                // with a fixed status of 200.
                                final File file = ShopFileUtil.copyFile(new File(uri).getPath(), fileName);
                                // copy file, procedure ended
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onData(file, 200);
                                    }
                                });
                            } catch (URISyntaxException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }).start();
                } else {
                    // Builds the request with method DOWNLOAD and fileName as its file path;
                    // listener goes to sendWithCallback as the FileCallback.
                    ApiError request = new ApiError(url);
                    request.setMethod("DOWNLOAD");
                    request.setFilePath(fileName);
                    HttpClient httpClient = HttpClient.getInstance();
                    // An IllegalArgumentException thrown while sending is turned into the same
                    // onData(null, 400) signal, synchronously on the calling thread.
                    try {
                        // Besides acting as the FileCallback, listener is reached through this
                        // Handler2, whose handle() only reports onData(null, 400). When HttpClient
                        // invokes either one is decided inside HttpClient.
                        httpClient.sendWithCallback(request, listener, new Handler2() {
                            @Override
                            public void handle(ApiError request, Response2 response) {
                                listener.onData(null, 400);
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // request 请求有错误
                        listener.onData(null, 400);
                    }
                }
            }
        }
    }
}
