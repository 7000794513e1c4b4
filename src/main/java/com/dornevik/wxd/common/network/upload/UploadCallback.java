/*
 * Receives the stages of an UploadTask run. Only onUploaded must be implemented; the other hooks
 * are empty by default.
 */
package com.dornevik.wxd.common.network.upload;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.network.response.ResultStatus;

/**
 * 上传结果回调
 */
public abstract class UploadCallback {
    public void onStart() {

    }

    public void onFinish() {

    }

    public void onTokenMissing(JsonObject jsonObject){

    }

    public void onError(ResultStatus resultStatus){

    }

    public void onFailure(ResultStatus resultStatus){

    }

    /**
     * index is 1-based: it is the count of files started so far.
     */
    public abstract void onUploaded(JsonObject result, int index);

}
