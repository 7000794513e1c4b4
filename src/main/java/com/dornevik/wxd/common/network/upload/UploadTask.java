/*
 * Uploads a list of local files one after another with a single upload token. start shows the
 * optional progress dialog and asks QiniuApi for a token of the type chosen by useTokenRefresh or
 * useTokenVerify, public by default. Once the token arrives, uploadNextFile sends one file at a
 * time, moving on from each upload's onComplete until the list is used up. Every stage is reported
 * to the UploadCallback, so setCallback must be called before start; otherwise the first
 * callback.onStart() throws a NullPointerException. Failures before uploading dismiss the dialog,
 * and the FailureListener is reached only through that dismissal.
 */
package com.dornevik.wxd.common.network.upload;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.upload.qiniu.QiniuApi;
import com.dornevik.wxd.common.widget.RoundProgressDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文件上传流程
 */
public class UploadTask {
    private Context context;
    private String token;
    /**
     * Never null once setCallback has run, since null is replaced there by a no-op callback.
     */
    private UploadCallback callback;
    // 1005: 公共资源, 1006: 商品图片, 1007: 私有资源
    private int requestType;
    private List<String> filePaths;
    private RoundProgressDialog progressDialog;
    private UploadListeners.FailureListener failureListener;
    /**
     * Counts files started and is never reset, so running start twice on one task carries on from
     * the old count.
     */
    private AtomicInteger uploadIndex = new AtomicInteger();

    public UploadTask(Context context) {
        this.context = context;
        this.requestType = 1005;
    }

    public UploadTask setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
        return this;
    }

    public UploadTask setProgressDialog(RoundProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public UploadTask setFailureListener(UploadListeners.FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    /**
     * 设置回调
     */
    public UploadTask setCallback(UploadCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            this.callback = new UploadCallback() {
                @Override
                public void onUploaded(JsonObject result, int index) {

                }
            };
        }
        return this;
    }

    /**
     * 使用更新商品时候上传图片的token
     */
    public UploadTask useTokenRefresh() {
        this.requestType = 1006;
        return this;
    }

    /**
     * 使用私有资源的校验方式
     */
    public UploadTask useTokenVerify() {
        this.requestType = 1007;
        return this;
    }

    /**
     * 开始上传
     */
    public void start() {
        // The dialog is shown before the token request so it is already up when any failure
        // dismisses it.
        showProgress();
        requestToken();
    }

    /**
     * 获取token
     */
    private void requestToken() {
        callback.onStart();
        ApiCallback<JsonObject> apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onData(JsonObject jsonObject, int statusCode) {
                handleTokenResponse(jsonObject, "token");
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                handleTokenError(resultStatus);
                return true;
            }
        };
        // The default branch covers any other value and falls back to the public token.
        switch (requestType) {
            case 1005:
                QiniuApi.getInstance().fetchPublicToken(context, apiCallback);
                break;
            case 1006:
                QiniuApi.getInstance().fetchGoodsToken(context, apiCallback);
                break;
            case 1007:
                QiniuApi.getInstance().fetchPrivateToken(context, apiCallback);
                break;
            default:
                QiniuApi.getInstance().fetchPublicToken(context, apiCallback);
                break;
        }
    }

    /**
     * 处理token的返回
     */
    private void handleTokenResponse(JsonObject result, String tokenName) {
        if (result != null) {
            if (result.has("response")) {
                // The token is read from result.response.token; both a missing "response" and a
                // missing "token" take the same failure path.
                JsonObject response = result.get("response").getAsJsonObject();
                if (response.has(tokenName)) {
                    this.token = response.get(tokenName).getAsString();
                    uploadNextFile();
                } else {
                    // notifyFailure runs first, so the dialog is dismissed before onTokenMissing
                    // and onFinish are called.
                    notifyFailure(new RuntimeException("no token"), result);
                    callback.onTokenMissing(result);
                    finish();
                }
            } else {
                notifyFailure(new RuntimeException("no token"), result);
                callback.onTokenMissing(result);
                finish();
            }
        }
    }

    private void handleTokenError(ResultStatus resultStatus) {
        // The FailureListener receives an empty JsonObject here; the actual status goes only to
        // callback.onFailure.
        notifyFailure(new Exception("error"), new JsonObject());
        callback.onFailure(resultStatus);
        finish();
    }

    /**
     * 上传下一个文件
     */
    private void uploadNextFile() {
        // With no files the task finishes right away.
        if (filePaths == null || filePaths.size() == 0) {
            finish();
            return;
        }
        // With three paths, the first call raises the count to 1 and uploads index 0; the second
        // raises it to 2 and uploads index 1, and so on.
        uploadIndex.addAndGet(1);
        QiniuApi.getInstance().uploadFile(context, this.token, new File(filePaths.get(uploadIndex.get() - 1)), new ApiCallback<JsonObject>() {
            @Override
            public void onData(JsonObject jsonObject, int i) {
                // Reports the current count, so the first file arrives as index 1.
                callback.onUploaded(jsonObject, uploadIndex.get());
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // onError does not stop the sequence in this handler; whether another file follows
                // is decided only in onComplete.
                callback.onError(resultStatus);
                return true;
            }

            @Override
            public void onComplete() {
                // With three paths, the counts 1 and 2 are below 3 and start the next file, while
                // 3 ends the run with finish.
                if (uploadIndex.get() < filePaths.size()) {
                    uploadNextFile();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Only stops the progress bar; the dialog is not dismissed here, so closing it is left to the
     * caller.
     */
    private void finish() {
        if (progressDialog != null) {
            progressDialog.getProgressBar().stop();
        }
        callback.onFinish();
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.setCancelFlag(false);
            progressDialog.getProgressBar().setMax(1000);
            progressDialog.getProgressBar().start();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * With no progress dialog set, the FailureListener is never called, because it is attached
     * only to the dialog's dismissal.
     */
    private void notifyFailure(final Exception e, final JsonObject result) {
        if (progressDialog != null) {
            progressDialog.getProgressBar().stop();
            // The listener is set before dismiss() so that this dismissal is the one that fires
            // it.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (failureListener != null) {
                        failureListener.onFailure(e, result);
                    }
                }
            });
            progressDialog.dismiss();
        }
    }

    public interface UploadListeners {
        interface FailureListener {
            void onFailure(Exception e, JsonObject result);
        }
    }

}
