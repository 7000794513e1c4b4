/*
 * Bound service that downloads an app update. onBind reads the DownloadInfo extra from the binding
 * Intent. A client then calls LocalBinder.startUpgrade, which posts an ongoing notification and
 * starts the download into the path AppUpgradeChecker gives for the file key. Progress and
 * completion go to listener objects built with this service. Starting it with startService does no
 * work.
 */
package com.dornevik.wxd.utils.appupgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;

import java.io.File;

/**
 * 下载升级文件服务
 */
public class DownloadService extends Service {
    /**
     * Intent extra key under which the binding Intent must carry a DownloadInfo; any other value
     * there stops the service.
     */
    public static String EXTRA_NEW_VERSION_INFO = "new_version_info";

    NotificationManager notificationManager;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    com.a.b.e.a_2 downloadTask;

    boolean downloading = false;

    DownloadInfo downloadInfo;

    long lastNotifyTime = 0;
    long downloadStartTime = 0;

    Handler progressHandler = new DownloadProgressHandler(this);

    public class LocalBinder extends Binder {
        public void startUpgrade() {
            performUpgrade();
        }
    }

    private LocalBinder binder;

    private static int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= 21) {
            return R.drawable.ic_launcher;
        } else
        {
            return R.drawable.ic_launcher;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        binder = new LocalBinder();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Removes foreground status and its notification, if any, when the service is created.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        readDownloadInfo(intent);

        return binder;
    }

    private void download() {
        downloading = false;
        // Without info read in onBind, nothing is downloaded; downloadInfo is only set by
        // readDownloadInfo.
        if (downloadInfo != null) {
            downloadStartTime = System.currentTimeMillis();

            String apkPath = AppUpgradeChecker.getInstance(this).getFilePath(downloadInfo.getFileKey());
            // Passes the URL, a progress listener and the target File from AppUpgradeChecker
            // through the chained calls, then registers a completion listener on the resulting
            // task.
            downloadTask =
                    com.a.b.o.a(this).b(downloadInfo.getUrl()).d(new DownloadProgressListener(this)).b(new File(apkPath));
            downloadTask.a(new DownloadCompleteListener(this));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void showReadyNotification() {

        if (notificationManager != null) {
            //build a pending intent to launch this app
            Intent testActivityIntent = new Intent(this, TabMainActivity.class);
            // Tapping the notification opens TabMainActivity; FLAG_ONE_SHOT lets the PendingIntent
            // fire once, and FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
            PendingIntent testActivityPendingIntent = PendingIntent.getActivity(this, 0, testActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(getNotificationIcon()).setContentIntent(testActivityPendingIntent).setWhen(System.currentTimeMillis()).setDefaults(0)
                    .setAutoCancel(false).setOngoing(true).setContentTitle(getString(R.string.label_app_ready_to_update)).setProgress(100, 0, false);

            notification = notificationBuilder.build();

            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // Fixed id 161, so later notify calls with this id update this same notification.
            notificationManager.notify(161, notification);
        }

    }

    private void readDownloadInfo(Intent intent) {

        // A null intent keeps the previous downloadInfo; a missing or non-DownloadInfo extra stops
        // the service.
        if (intent != null) {
            Parcelable parcel = intent.getParcelableExtra(EXTRA_NEW_VERSION_INFO);
            if (parcel != null && parcel instanceof DownloadInfo) {
                this.downloadInfo = (DownloadInfo) parcel;
            } else {
                stopSelf();
            }
        }
    }


    private void performUpgrade() {

        showReadyNotification();
        download();
    }

    private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);
}
