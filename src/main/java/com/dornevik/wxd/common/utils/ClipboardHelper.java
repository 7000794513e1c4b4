/*
 * Provides static Android helpers for three jobs: copying text to the clipboard with a
 * confirmation toast, opening a chooser to write an email, and reading a goods alias from
 * clipboard text to open it through an app deep link. Each call fetches the system services it
 * needs from the given Context or Activity.
 */
package com.dornevik.wxd.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.wxd.R;

/**
 * 剪切板操作类.
 */
public class ClipboardHelper {

    /**
     * 发送邮件.
     *
     * @param context context.
     * @param email   接受邮件的邮箱.
     * */
    public static void sendEmail(Context context, String email) {
        // ACTION_SEND with the message/rfc822 type asks for apps that accept mail content; only
        // the recipient is filled in, and the copy lists, body and subject are empty.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // If no app can handle the chooser, startActivity throws ActivityNotFoundException, and
        // the method shows a toast instead of crashing.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "发送邮件"));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未检测到邮件客户端");
        }
    }

    /**
     * 复制文字到剪切板.
     *
     * @param context       context.
     * @param textToCopy    文字.
     * */
    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void copyToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The success toast is shown on every call once setPrimaryClip returns.
        ClipData clip = ClipData.newPlainText("textMessage", textToCopy);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showToast(context, R.string.copy_to_clipboard_success);
    }

    public static void handleClipboardGoodsLink(Activity activity){
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns at once unless the clipboard holds a clip described as plain text.
        if (!clipboard.hasPrimaryClip() || !clipboard.getPrimaryClipDescription()
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return;
        }
        ClipData data = clipboard.getPrimaryClip();
        String s = null;
        // Only the first item of the clip is read; a null item or null text ends the method.
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if (item == null) {
                return;
            }
            CharSequence encodeText = item.getText();
            if (encodeText == null) {
                return;
            }
            s = encodeText.toString();
        }
        if (StringUtils.isEmpty(s)) {
            return;
        }
        String alias = "";
        String regex = "￥";
        // Two formats are accepted. With the "￥" marker, the alias is the second piece: "abc￥XYZ￥"
        // splits into "abc" and "XYZ", giving "XYZ".
        if (s.contains(regex)) {
            String arr[] = s.split(regex);
            if (arr.length >= 2) {
                alias = arr[1];
            }
        }else{
            String key = "pa=";
            int index = s.indexOf(key);
            // Otherwise the alias is the pa query value, and the key must appear after index 0.
            // For "goods?pa=AB12&x=1" the index is 6, the text becomes a fixed http prefix plus
            // "?pa=AB12&x=1", and Uri parsing yields "AB12".
            if (index > 0) {
                s = s.substring(index);
                s = "http://xxx.xxx.xxx?" + s;
                Uri uri = Uri.parse(s);
                String theAlias = uri.getQueryParameter(key.substring(0, key.length() - 1));
                alias = theAlias;
            }
        }

        if (!StringUtils.isEmpty(alias)) {
            // The clip is replaced with empty text before the goods-detail deep link is started
            // with the alias.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            Uri uri = Uri.parse("youzanwxd://gotoWebview/?" + "pagetag=goodsDetail&alias=" + alias);
            Intent intent = new Intent();
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }
}
