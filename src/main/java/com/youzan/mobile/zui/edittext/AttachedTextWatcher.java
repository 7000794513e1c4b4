/*
 * Base TextWatcher that binds itself to one EditText at a time and keeps it in editText for
 * subclasses. attach first unhooks from any earlier field, so attaching again moves the watcher
 * instead of adding it to a second field. detach unhooks and clears the reference, and does
 * nothing when nothing is attached.
 */
package com.youzan.mobile.zui.edittext;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 附加在 EditText 上的 TextWatcher 抽象类
 */
public abstract class AttachedTextWatcher implements TextWatcher {

    protected EditText editText;

    /**
     * 安装 EditText
     */
    public void attach(EditText editText) {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(this);
        }
        this.editText = editText;
        this.editText.addTextChangedListener(this);
    }

    /**
     * 将 EditText 与本类分开
     */
    public void detach() {
        if (editText != null) {
            editText.removeTextChangedListener(this);
            editText = null;
        }
    }
}
