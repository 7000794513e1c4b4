/*
 * Runs one patch download per process. onStartCommand reads credentials from the intent, builds a
 * Downloader rooted in the private patch directory and registers itself as its callback. It then
 * either fetches a plain URL directly or runs the signed query-then-download flow. The success,
 * error and failed-setup paths each end in Tools.quitService, which kills the process.
 */
package com.youzan.patcher.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.security.Checker;

import java.io.File;

public final class DownloadService extends Service implements Downloader.OnDownload {
    /**
     * Blocks a second start while a download runs. It is never cleared here, but quitService kills
     * the process, so the next process starts with it false.
     */
    private volatile static boolean sIsRunning = false;

    private String mRootDir;
    private static final String DIR_ROOT = "patch";

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flag, final int startId) {
        Log.i("YZ-PATCHER", "DownloadService is being called");
        // A null intent or an active run is ignored. START_REDELIVER_INTENT asks the system to
        // redeliver the last intent if the process dies before the service stops.
        if (intent != null && !sIsRunning) {
            Log.i("YZ-PATCHER", "DownloadService start download");
            sIsRunning = true;
            mRootDir = getDir(DIR_ROOT, MODE_PRIVATE).getPath();
            shunt(intent);
        }
        return START_REDELIVER_INTENT;
    }

    private void shunt(final Intent intent) {
        final String appClient = intent.getStringExtra("AppClient");
        final String appId = intent.getStringExtra("AppId");
        final String appSecret = intent.getStringExtra("AppSecret");
        final String patchKey = intent.getStringExtra("PatchKey");
        final String downloadUrl = intent.getStringExtra("url");

        final Downloader downloader = setupDownloader();
        if (null != downloader) {
            // Test mode: a url with no app id, secret or patch key downloads straight to the patch
            // path. AppClient is not checked.
            if (!TextUtils.isEmpty(downloadUrl)
                    && TextUtils.isEmpty(appId)
                    && TextUtils.isEmpty(appSecret)
                    && TextUtils.isEmpty(patchKey)) {
                startTest(downloader, downloadUrl);
            } else {
                startDownload(downloader, appClient, appId, appSecret, patchKey);
            }
        } else {
            // The Downloader constructor failed, so there is nothing to run.
            Tools.quitService(this);
        }
    }

    private void startTest(final Downloader downloader, final String downloadUrl) {
        downloader.downloadFile(downloadUrl, downloader.getPatchPath());
    }

    private void startDownload(final Downloader downloader, final String appClient, final String appId,
                               final String appSecret, final String patchKey) {
        downloader.run(appClient, appId, appSecret, patchKey);
    }

    private Downloader setupDownloader() {
        Downloader downloader = null;
        try {
            downloader = new Downloader(this, mRootDir);
        } catch (Throwable e) {
            Log.e("YZ-PATCHER", "Downloader.init", e);
        }
        if (null != downloader) {
            downloader.setCallback(this);
        }
        return downloader;
    }

    @Override
    public void onFetchPatch(final File patchFile) {
        final Checker checker = new Checker(this, mRootDir);
        checker.loadNew(this, patchFile);
        Tools.quitService(this);
    }

    @Override
    public void onError(final Throwable error) {
        // Downloader raises IllegalStateException both when parseJSONUrl rejects the reply and
        // when saving the file fails, so both cases are logged as no new patch.
        if (error instanceof IllegalStateException) {
            Log.i("YZ-PATCHER", "New patch is not exist");
        } else {
            Log.i("YZ-PATCHER", "onError", error);
        }
        Tools.quitService(this);
    }
}
