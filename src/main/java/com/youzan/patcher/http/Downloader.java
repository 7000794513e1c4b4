/*
 * Fetches a patch in two requests over mOkHttpClient. run builds a token-bearing patch URL and
 * wraps it in a signed gateway query. The queryPatchInfo callback then reads the download URL from
 * the reply and passes it to downloadFile, which saves the body to mPatchPath. Results reach the
 * single OnDownload callback, which must be set through setCallback before run or downloadFile for
 * outcomes to be reported. The patch name and path are fixed at construction from the package name
 * and version code.
 */
package com.youzan.patcher.http;

import android.content.Context;
import android.text.TextUtils;

import b.ab;
import b.e;
import b.f;
import b.w;
import b.z;

import com.youzan.patcher.security.Checker;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("all")
final class Downloader {
    private final w mOkHttpClient;
    private OnDownload mCallback;

    private final String mPatchPath;
    private final String mPatchName;
    private final String mPatchPrefix;

    private final int mVersionCode;

    private static final String PATCH_SUFFIX = "jar";
    private static final String DIR_CACHE = "cache";

    public Downloader(final Context context, final String rootDir) {
        mOkHttpClient = new w();

        mPatchPrefix = Tools.getAppName(context);
        mVersionCode = Checker.getVersionCode(context);

        // Example: a package ending in shop with version 42 gives shop42_signed.jar. Every
        // download reuses this name, so a new file overwrites the old one.
        mPatchName = String.format("%s%d_signed.%s", mPatchPrefix, mVersionCode, PATCH_SUFFIX);
        final File dirCache = new File(rootDir, DIR_CACHE);
        Tools.mkDir(dirCache);

        mPatchPath = new File(dirCache, mPatchName).getAbsolutePath();

        // This check runs after the cache directory is created. The exception is caught by
        // DownloadService.setupDownloader, which then quits.
        if (TextUtils.isEmpty(mPatchPrefix) || mVersionCode < 0) {
            throw new IllegalArgumentException("get application info failed");
        }
    }

    void setCallback(final OnDownload callback) {
        mCallback = callback;
    }

    String getPatchPath() {
        return mPatchPath;
    }

    public String getPatchName() {
        return mPatchName;
    }

    /**
     * @param key   qiniu private key
     */
    void run(final String appClient, final String appId, final String appSecret, final String key) {
        // The patch URL is signed with the private key first and then carried as the url parameter
        // of the signed gateway query.
        final String queryPatchPath = Tools.buildParamPatchUrl(key, mPatchName);
        final String queryPatchUrl = Tools.buildSignedUrl(queryPatchPath, appClient, appId, appSecret, mVersionCode);
        queryPatchInfo(queryPatchUrl, mPatchPath);
    }

    /**
     * separate patch url from json
     * @param url       query patch info url
     * @param filePath  save path
     */
    private void queryPatchInfo(final String url, final String filePath) {
        final z request = new z.a_2()
                .a(url)
                .a()
                .b();
        mOkHttpClient
                .a(request)
                .a(new f() {
                    @Override
                    public void onFailure(final e call, final IOException e) {
                        gotoError(e);
                    }

                    @Override
                    public void onResponse(final e call, final ab response) throws IOException {
                        try {
                            // parseJSONUrl throws IllegalStateException on a rejected reply. That
                            // exception and any other thrown here go to gotoError.
                            final String patchUrl = Tools.parseJSONUrl(response);
                            if (null != patchUrl) {
                                downloadFile(patchUrl, filePath);
                            } else {
                                gotoError(new IOException("Patch download url is none"));
                            }
                        } catch (final Exception e) {
                            gotoError(e);
                        }
                    }
                });
    }

    /**
     * Substitutes an UNKNOWN exception for null so OnDownload.onError always gets a non-null
     * throwable. Without a callback, the error is dropped.
     */
    private void gotoError(final Throwable error) {
        if (null != mCallback) {
            Throwable throwable = error;
            if (null == throwable) {
                throwable = new Exception("UNKNOWN");
            }
            mCallback.onError(throwable);
        }
    }

    /**
     * @param patchUrl  patch download url
     * @param filePath  save path
     */
    void downloadFile(final String patchUrl, final String filePath) {
        final z request = new z.a_2()
                .a(patchUrl)
                .a()
                .b();
        mOkHttpClient
                .a(request)
                .a(new f() {
                    @Override
                    public void onFailure(final e call, final IOException e) {
                        gotoError(e);
                    }

                    @Override
                    public void onResponse(final e call, final ab response) throws IOException {
                        try {
                            // saveFile returns null when response.c() is false, and that case is
                            // reported as IllegalStateException. Write errors arrive through the
                            // catch instead.
                            final File file = Tools.saveFile(response, filePath);
                            if (null != file) {
                                if (null != mCallback) {
                                    mCallback.onFetchPatch(file);
                                }
                            } else {
                                gotoError(new IllegalStateException("Save file failed"));
                            }
                        } catch (final Exception e) {
                            gotoError(e);
                        }
                    }
                });
    }

    /**
     * Implemented by DownloadService: onFetchPatch receives the saved file and onError receives a
     * non-null cause.
     */
    public interface OnDownload {
        void onFetchPatch(final File patchFile);
        void onError(final Throwable error);
    }
}
