package com.youzan.http;

import android.os.Handler;

import com.youzan.net.http.Headers;
import com.youzan.net.http.ProgressListener;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Turns an ApiError request description into an OkHttp request: GET carries the parameters in the
 * URL, POST as a form, or as a multipart body when there are files (whose upload progress can be
 * reported).
 */
class RequestBuilder {

    Request buildRequest(ApiError request) {
        return buildRequest(request, null, null);
    }

    Request buildRequest(ApiError request, ProgressListener progress, Handler handler) {
        Request.Builder builder = new Request.Builder().url(request.buildUrl());
        addHeaders(builder, request.getCacheStrategy());
        if ("GET".equals(request.getMethod())) {
            return builder.get().build();
        }
        RequestBody body;
        Map<String, File> files = request.getFiles();
        if (files != null && !files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Map<String, String> params = request.getAllParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
            if (progress != null) {
                body = new ProgressRequestBody(body, progress, handler);
            }
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : request.getAllParams().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        }
        return builder.method(request.getMethod() == null ? "POST" : request.getMethod(), body).build();
    }

    /** A download of the request's URL. */
    Request buildFileRequest(ApiError request) {
        Request.Builder builder = new Request.Builder().url(request.buildUrl()).get();
        addHeaders(builder, request.getCacheStrategy());
        return builder.build();
    }

    /** The request, told to take a cached answer (forced, or as old as maxAge seconds). */
    Request buildCacheRequest(ApiError request) {
        Request plain = buildRequest(request);
        CacheControl cacheControl = request.isForceCache()
                ? CacheControl.FORCE_CACHE
                : new CacheControl.Builder().maxAge((int) request.getMaxAge(), TimeUnit.SECONDS).build();
        return plain.newBuilder().cacheControl(cacheControl).build();
    }

    private static void addHeaders(Request.Builder builder, Headers headers) {
        if (headers == null) {
            return;
        }
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.nameAt(i), headers.valueAt(i));
        }
    }
}
