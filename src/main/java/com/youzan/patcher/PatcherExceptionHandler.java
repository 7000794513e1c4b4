package com.youzan.patcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * 异常捕获,崩溃时检查是否需要卸载补丁包
 * <p/>
 *
 */

public class PatcherExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final boolean DEFAULT_INVOKE_OPTION = false;

    private boolean mLinkToPrevious = false;
    private Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public PatcherExceptionHandler(Context context) {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // An Activity is replaced by its Application so the handler does not hold the Activity.
        if (context instanceof Activity) {
            mContext = ((Activity) context).getApplication();
        } else {
            mContext = context;
        }
    }

    public void setLinkToPrevious(boolean linkToPrevious) {
        mLinkToPrevious = linkToPrevious;
    }

    public boolean isLinkToPrevious() {
        return mLinkToPrevious;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (mContext != null) {
            // Runs the crash check so that a patch recorded as suspect at startup is removed and
            // black-listed.
            Patcher.shouldUninstall(mContext);
            Log.e(Patcher.TAG, "PatcherExceptionHandler", throwable);
        }

        // The previous handler runs last, after the check, only when linking is on; otherwise the
        // crash is handled here alone and the process is not ended by this handler.
        if (mLinkToPrevious && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
