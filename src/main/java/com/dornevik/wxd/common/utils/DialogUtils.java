package com.dornevik.wxd.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

/**
 * 对话框工具类：各个工厂方法都返回一个已设置好内容（文字资源、文字或自定义 View）的
 * {@link AlertDialog.Builder}，由调用者设置按钮并显示。
 */
public class DialogUtils {

    /**
     * 点击确认/取消按钮时的回调。
     */
    public static abstract class DialogCallback {
        public abstract void onConfirm();

        public void onCancel() {
        }
    }

    /**
     * 以布局资源作为对话框内容。
     */
    public static class DialogConfig {
        public final int layoutId;
        public boolean cancelable = true;

        public DialogConfig(int layoutId) {
            this.layoutId = layoutId;
        }
    }

    private static AlertDialog.Builder newBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder create(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder create(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder create(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder create(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createWithMessage(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createWithMessage(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createWithMessage(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createWithMessage(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createMessageDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createMessageDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createMessageDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createMessageDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder showAlert(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder showAlert(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder showAlert(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder showAlert(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createAlertDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createAlertDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createAlertDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createAlertDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder buildMessageDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder buildMessageDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder buildMessageDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder buildMessageDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createBuilder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createBuilder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createBuilder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createDialogBuilder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder buildDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder buildDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder buildDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder buildDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder buildDialogForText(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder buildDialogForText(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder buildDialogForText(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder buildDialogForText(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder builderWithCharMessage(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder builderWithCharMessage(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder builderWithCharMessage(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder builderWithCharMessage(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createMessageBuilder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createMessageBuilder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createMessageBuilder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createMessageBuilder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createNoticeBuilder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createNoticeBuilder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createNoticeBuilder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createNoticeBuilder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder builder(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder builder(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder builder(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder builder(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createAlert(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createAlert(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createAlert(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createAlert(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createListDialog(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder createListDialog(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder createListDialog(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder createListDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder build(Context context) {
        return newBuilder(context);
    }

    public static AlertDialog.Builder build(Context context, int messageId) {
        return newBuilder(context).setMessage(messageId);
    }

    public static AlertDialog.Builder build(Context context, CharSequence message) {
        return newBuilder(context).setMessage(message);
    }

    public static AlertDialog.Builder build(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder createDialog(Context context, DialogConfig config) {
        return newBuilder(context).setView(config.layoutId).setCancelable(config.cancelable);
    }

    public static AlertDialog.Builder buildShareDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static AlertDialog.Builder buildPicDialog(Context context, View view) {
        return newBuilder(context).setView(view);
    }

    public static Dialog createCustomDialog(Context context, View view) {
        return newBuilder(context).setView(view).create();
    }

    public static Dialog createListDialog(Context context, List<String> items, DialogInterface.OnClickListener listener) {
        return newBuilder(context).setItems(items.toArray(new String[items.size()]), listener).create();
    }

    /**
     * 显示带标题、内容和确认/取消按钮的对话框；按钮文字为空时不显示该按钮。
     */
    public static AlertDialog showDialog(Context context, String title, String message, String confirmText,
                                         String cancelText, final DialogCallback confirmCallback,
                                         final DialogCallback cancelCallback, boolean cancelable) {
        AlertDialog.Builder builder = newBuilder(context).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (confirmCallback != null) {
                        confirmCallback.onConfirm();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelCallback != null) {
                        cancelCallback.onCancel();
                    } else if (confirmCallback != null) {
                        confirmCallback.onCancel();
                    }
                }
            });
        }
        return builder.show();
    }
}
