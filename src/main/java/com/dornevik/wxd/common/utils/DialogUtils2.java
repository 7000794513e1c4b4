package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 带一个按钮的提示对话框和确认对话框。最后的 boolean 参数为是否可取消。
 */
public class DialogUtils2 {

    public interface DialogCallback {
        void onConfirm();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    private static AlertDialog show(Context context, CharSequence title, CharSequence message,
                                    CharSequence button, final Runnable onConfirm, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, String title, String message, String button,
                                         final DialogCallback callback, boolean cancelable) {
        return show(context, title, message, button, callback == null ? null : new Runnable() {
            @Override
            public void run() {
                callback.onConfirm();
            }
        }, cancelable);
    }

    public static AlertDialog showDialog(Context context, int messageId, int buttonId, boolean cancelable) {
        return show(context, null, context.getString(messageId), context.getString(buttonId), null, cancelable);
    }

    public static AlertDialog showDialog(Context context, String message, int buttonId, boolean cancelable) {
        return show(context, null, message, context.getString(buttonId), null, cancelable);
    }

    public static AlertDialog showDialog(Context context, int titleId, int messageId, int buttonId, boolean cancelable) {
        return show(context, context.getString(titleId), context.getString(messageId), context.getString(buttonId), null, cancelable);
    }

    public static AlertDialog showDialog(Context context, String title, String message, int buttonId, boolean cancelable) {
        return show(context, title, message, context.getString(buttonId), null, cancelable);
    }

    public static AlertDialog showDialog(Context context, int titleId, String message, int buttonId,
                                         final ConfirmListener listener, boolean cancelable) {
        return show(context, context.getString(titleId), message, context.getString(buttonId), listener == null ? null : new Runnable() {
            @Override
            public void run() {
                listener.onConfirm();
            }
        }, cancelable);
    }

    public static AlertDialog showAlertDialog(Context context, int messageId, int buttonId, boolean cancelable) {
        return showDialog(context, messageId, buttonId, cancelable);
    }

    /**
     * 确认对话框：确认按钮（confirmId）调用 listener，另有一个取消按钮只关闭对话框。
     */
    public static AlertDialog showConfirmDialog(Context context, int messageId, int confirmId,
                                                final OnConfirmListener listener, boolean cancelable) {
        return new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setMessage(messageId)
                .setPositiveButton(confirmId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
