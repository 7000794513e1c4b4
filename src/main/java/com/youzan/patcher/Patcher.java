/*
 * Entry point of the patch library, configured through chained setters. apply initializes
 * RocooFix, then has Checker load whatever patch is kept in the app-private patch directory.
 * update registers the Processor listener and starts DownloadService with the four credentials as
 * Intent extras. The credentials are static fields, so values set through one builder are seen by
 * every Patcher instance.
 */
package com.youzan.patcher;

import android.content.Context;
import android.content.Intent;

import com.youzan.patcher.hotfix.RocooFix;
import com.youzan.patcher.http.DownloadService;
import com.youzan.patcher.process.Processor;
import com.youzan.patcher.security.Checker;

import java.io.File;

public final class Patcher {

    public static final String TAG = "YZ-PATCHER";

    public static final String SIGN_APP_SECRET = "AppSecret";

    public static final String SIGN_APP_ID = "AppId";

    public static final String SIGN_APP_CLIENT = "AppClient";

    public static final String SIGN_PATCH_KEY = "PatchKey";

    public static final String SIGN_PATCH_URL = "url";

    private static final String DIR_ROOT = "patch";

    private final Context mAppCtx;

    private PatcherExceptionHandler mExceptionHandler;

    /**
     * Static like the three fields below: a later setter call on any instance overwrites the value
     * for all of them.
     */
    private static String mAppSecret;

    private static String mAppId;

    private static String mAppClient;

    private static String mPatchKey;

    private Patcher(Context context) {
        mAppCtx = context;
    }

    public static Patcher build(Context context) {
        return new Patcher(context);
    }

    public Patcher setAppClient(String appClient) {
        mAppClient = appClient;
        return this;
    }

    public Patcher setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public Patcher setAppSecret(String appSecret) {
        mAppSecret = appSecret;
        return this;
    }

    public Patcher setPatchKey(String patchKey) {
        mPatchKey = patchKey;
        return this;
    }

    public void apply() {
        RocooFix.init(mAppCtx);
        loadExistPatch();
    }

    public void update() {
        Processor.registerListener(mAppCtx);
        startUpdateService();
    }

    // 加载patch目录下存在的补丁
    private void loadExistPatch() {
        // 获取保存补丁的根目录
        final File patchDir = mAppCtx.getDir(DIR_ROOT, Context.MODE_PRIVATE);
        // getDir creates the directory when missing, inside the app's private data with "app_"
        // prefixed to the name.
        final String rootPath = patchDir.getPath();
        Checker checker = new Checker(mAppCtx, rootPath);
        checker.loadExist(mAppCtx);
    }

    private void startUpdateService() {
        // Extras are keyed by the SIGN_ constants; a credential never set is sent as null.
        Intent intent = new Intent(mAppCtx, DownloadService.class);
        intent.putExtra(SIGN_APP_CLIENT, mAppClient);
        intent.putExtra(SIGN_APP_ID, mAppId);
        intent.putExtra(SIGN_APP_SECRET, mAppSecret);
        intent.putExtra(SIGN_PATCH_KEY, mPatchKey);
        mAppCtx.startService(intent);
    }

    public static void shouldUninstall(Context context) {
        // A fresh PatchConfig reads the stored state on each call, and its uninstall result is
        // discarded here.
        new PatchConfig(context).shouldUninstall();
    }

    // 捕获异常
    private void setupCrashHandler() {
        // The null check installs the handler only once per Patcher; the handler captures the
        // previous default when it is constructed.
        if (mExceptionHandler == null) {
            mExceptionHandler = new PatcherExceptionHandler(mAppCtx);
            Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        }
    }
}
