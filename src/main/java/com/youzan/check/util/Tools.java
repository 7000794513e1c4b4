package com.youzan.check.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.youzan.check.R;

/**
 * Hands the diagnosis log on: to WeChat, to a mail app, or to the clipboard.
 */
public class Tools {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void sendWeChat(Context context, String log) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WECHAT_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, log == null ? "" : log);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.zan_net_wechat_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendEmail(Context context, String log) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.zan_net_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, log == null ? "" : log);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.zan_net_send_email));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.zan_net_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyLog(Context context, String log) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("network check log", log == null ? "" : log));
        Toast.makeText(context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show();
    }
}
