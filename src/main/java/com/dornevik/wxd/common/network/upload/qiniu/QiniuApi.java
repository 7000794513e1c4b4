/*
 * Singleton client for the upload requests. Its three token methods send the same API with a
 * different configName value and differ in nothing else. uploadFile posts the token and the file
 * to the upload host. UploadTask calls one token method, then uploadFile once per file.
 */
package com.dornevik.wxd.common.network.upload.qiniu;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.youzan.http.ApiError;

import java.io.File;

/**
 * 关于 qiniu  上传的相关请求
 */
public class QiniuApi extends ApiClient {

    private static QiniuApi instance;

    private QiniuApi() {
    }

    public static QiniuApi getInstance() {
        if (instance == null) {
            instance = new QiniuApi();
        }
        return instance;
    }

    /**
     * 更新商品使用的图片上传的token
     */
    public void fetchGoodsToken(Context context, ApiCallback<JsonObject> callback) {
        ApiError request = createCarmenRequest("app.img.qiniu.token/1.0.0/get");
        // An exception from addParam, prepare or request is printed and not rethrown, so the
        // callback may never be invoked for this call.
        try {
            request.addParam("configName", "app_goods");
            request.prepare();
            this.request(context, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户私密资源上传的token
     */
    public void fetchPrivateToken(Context context, ApiCallback<JsonObject> callback) {
        // Same request as fetchGoodsToken except for the configName value.
        ApiError request = createCarmenRequest("app.img.qiniu.token/1.0.0/get");
        try {
            request.addParam("configName", "app_private");
            request.prepare();
            this.request(context, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户公共资源上传的token
     */
    public void fetchPublicToken(Context context, ApiCallback<JsonObject> callback) {
        // The default token source used by UploadTask when no other type has been chosen.
        ApiError request = createCarmenRequest("app.img.qiniu.token/1.0.0/get");
        try {
            request.addParam("configName", "app_public");
            request.prepare();
            this.request(context, request, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFile(Context context, String token, File file, ApiCallback<JsonObject> callback) {
        // Built with createRequest and a full host URL rather than createCarmenRequest, and
        // prepare() is not called, unlike in the token methods.
        ApiError request = createRequest("https://up.qbox.me");
        request.setMethod("POST");
        request.addParam("token", token);
        // The file is added as a part named "file" beside the token parameter.
        request.addFile("file", file);
        this.request(context, request, callback);
    }
}
