/*
 * Downloads an app update package while showing a progress notification. A client binds with an
 * intent that carries a VersionInfo parcelable under versionInfoKey. onBind stores that
 * VersionInfo, or stops the service when the extra is absent or of another type, and returns a
 * DownloadBinder. Calling triggerUpdate on that binder posts an ongoing notification and then
 * starts the download to the path DownloadPaths gives for that version, passing this service to
 * the progress and completion callback objects. Starting the service with startService does
 * nothing by itself.
 */
package com.dornevik.wxd.utils.appupdate;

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

import com.a.b.o;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;

import java.io.File;

/**
 * Download APK service.<br/>
 * Intent input:appupdate.VersionInfo object<br/>
 */
public class DownloadService extends Service {

    public static String versionInfoKey = "new_version_info";
    com.a.b.e.a_2 downloader;
    VersionInfo versionInfo;
    NotificationCompat.Builder notificationBuilder;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Reset to false by startDownload at the start of each attempt.
     */
    boolean downloadStarted = false;
    long lastProgressTime = 0;
    long startTime = 0;
    Handler progressHandler = new UpdateProgressHandler(this);
    private DownloadBinder binder;
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_launcher : R.drawable.ic_launcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Takes the service out of the foreground state; the download notification is posted with
        // NotificationManager.notify rather than startForeground.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        readVersionInfo(intent);
        return binder;
    }

    /**
     * Returned from onBind. triggerUpdate is the only path in this class that reaches beginUpdate.
     */
    public class DownloadBinder extends Binder {

        /**
         * To trigger update download. Call this function after bound to this
         * service.
         */
        public void triggerUpdate() {
            beginUpdate();
        }
    }

    private void beginUpdate() {
        showNotification();
        startDownload();
    }

    private void startDownload() {
        downloadStarted = false;
        // When onBind received a null intent, versionInfo stays null. Nothing is downloaded, but
        // the notification posted by showNotification remains.
        if (versionInfo != null) {
            startTime = System.currentTimeMillis();
            String savePath = DownloadPaths.getInstance(this)
                    .getApkPath(versionInfo);
            downloader = o.a(DownloadService.this).b
                    (versionInfo.getDownloadUrl()).d(new DownloadProgressCallback(this)).b
                    (new File(savePath));
            downloader.a(new DownloadCompleteCallback(this));
        }
    }

    private void showNotification() {
        if (notificationManager != null) {
            // Tapping the notification opens TabMainActivity. FLAG_ONE_SHOT lets the PendingIntent
            // fire once, and FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
            PendingIntent contentIntent = PendingIntent.getActivity(this,0,new
                    Intent(this,TabMainActivity.class),PendingIntent.FLAG_ONE_SHOT
                    | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder = new NotificationCompat.Builder(this);
            // Progress has a maximum of 100, starts at 0 and is not indeterminate. With ongoing
            // set and auto-cancel off, the user cannot swipe the notification away.
            notificationBuilder.setSmallIcon(getNotificationIcon())
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(0).setAutoCancel(false).setOngoing(true)
                    .setContentTitle(getString(R.string.label_app_ready_to_update))
                    .setProgress(100, 0, false);
            notification = notificationBuilder.build();
            // Assigning flags overwrites whatever flags the builder set, leaving only
            // FLAG_ONGOING_EVENT.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // 161 is the notification id; notifying again with the same id replaces this
            // notification instead of adding another one.
            notificationManager.notify(161,
                    notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A started request does no work, and it is not redelivered if the process is killed.
        return Service.START_NOT_STICKY;
    }

    private void readVersionInfo(Intent intent) {
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra(versionInfoKey);
            if (parcelable != null && parcelable instanceof VersionInfo) {
                versionInfo = (VersionInfo) parcelable;
            } else {
                // A missing or mismatched extra stops the service, while a null intent leaves
                // versionInfo unset without stopping it.
                stopSelf();
            }
        }
    }
}
