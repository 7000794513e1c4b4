package com.youzan.mobile.updater;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornevik.wxd.R;

/**
 * Offers the new version: a dialog with the title and message, whose "update" button hands the
 * package URL to the system DownloadManager. A forced update can't be dismissed.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final boolean force = intent.getBooleanExtra("extra_force", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("extra_title"))
                .setMessage(intent.getStringExtra("extra_message"))
                .setCancelable(!force)
                .setPositiveButton(R.string.updater_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(intent);
                        finish();
                    }
                });
        if (!force) {
            builder.setNegativeButton(R.string.updater_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        builder.show();
    }

    private void download(Intent intent) {
        String url = intent.getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String appName = intent.getStringExtra("extra_download_app_name");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(TextUtils.isEmpty(appName) ? getString(R.string.updater_update) : appName)
                .setDescription(intent.getStringExtra("extra_download_description"))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                        (TextUtils.isEmpty(appName) ? "update" : appName) + ".apk");
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
            Toast.makeText(this, R.string.updater_downloading, Toast.LENGTH_SHORT).show();
        }
    }
}
