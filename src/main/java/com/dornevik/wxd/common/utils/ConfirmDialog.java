package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * 提示 / 确认对话框的链式构造：{@link #alert} 只有一个按钮，{@link #confirm} 有确认和取消两个按钮。
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    private final Context context;
    private final boolean withNegative;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private Integer positiveColor;
    private Integer negativeColor;
    private ConfirmListener confirmListener;

    private ConfirmDialog(Context context, boolean withNegative) {
        this.context = context;
        this.withNegative = withNegative;
        this.positiveText = context.getString(android.R.string.ok);
        this.negativeText = context.getString(android.R.string.cancel);
    }

    public static ConfirmDialog alert(Context context) {
        return new ConfirmDialog(context, false);
    }

    public static ConfirmDialog confirm(Context context) {
        return new ConfirmDialog(context, true);
    }

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    public ConfirmDialog setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialog setPositiveText(int textId) {
        return setPositiveText(context.getString(textId));
    }

    public ConfirmDialog setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialog setNegativeText(int textId) {
        return setNegativeText(context.getString(textId));
    }

    public ConfirmDialog setPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    public ConfirmDialog setNegativeColor(int color) {
        this.negativeColor = color;
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        if (withNegative) {
            builder.setNegativeButton(negativeText, null);
        }
        AlertDialog dialog = builder.show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null && positiveColor != null) {
            positive.setTextColor(positiveColor);
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null && negativeColor != null) {
            negative.setTextColor(negativeColor);
        }
        return dialog;
    }
}
