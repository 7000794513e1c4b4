/*
 * Checks the app version through PersonalApi and shows the download prompt for the result.
 * checkUpdate only forwards the model to an UpdateListener; the caller then passes it to
 * showUpdateDialog. showUpdateDialog records when the prompt was shown and starts DownloadLauncher
 * when an upgrade is needed or forced.
 */
package com.dornevik.wxd.mine.update;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.common.network.DownloadLinks;
import com.dornevik.wxd.common.utils.SharedPrefsWrapper;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.youzan.mobile.updater.DownloadLauncher;

public class UpdateHelper {

    public static void checkUpdate(Context context, final UpdateListener listener) {
        PersonalApi.getInstance().checkAppVersion(context, new ApiCallback<AppVersionModel>() {

            @Override
            public void onData(AppVersionModel appVersionModel, int statusCode) {
                listener.onVersionChecked(appVersionModel);
            }

        });
    }

    public static void showUpdateDialog(Context context, AppVersionModel appVersionModel) {
        if (context == null || appVersionModel == null) {
            return;
        }

        boolean forcible = appVersionModel.isForcible();

        // A forced update stores 0 as the show time and a normal one stores the current time in
        // milliseconds; the value is written before the need_upgrade check, so it changes even
        // when no prompt follows.
        long showedTime = forcible ? 0L : System.currentTimeMillis();
        SharedPrefsWrapper.getInstance().putValue("WXD_VERSION_DIALOG_SHOW_TIME",
                showedTime);

        // A forced update shows the prompt even when need_upgrade is false, and setForce passes
        // the same flag to the launcher.
        if (forcible || appVersionModel.need_upgrade) {
            //如果后台返回升级url为空，则使用默认的url
            String updateUrl = TextUtils.isEmpty(appVersionModel.download) ? DownloadLinks.ApkLinks.getApkUrl() : appVersionModel.download;
            new DownloadLauncher.Builder(context)
                    .setUrl(updateUrl)
                    .setTitle(appVersionModel.title)
                    .setMessage(appVersionModel.content)
                    .setAppName(context.getString(R.string.app_name))
                    .setForce(forcible)
                    .build()
                    .launch();
        }
    }
}
