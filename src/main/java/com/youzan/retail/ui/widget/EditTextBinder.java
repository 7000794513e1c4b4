/*
 * Abstract TextWatcher that attaches itself to one EditText at a time; subclasses supply the
 * watcher callbacks and read the current field through getEditText. bind moves the listener from
 * any previously bound field to the new one, and unbind detaches it and clears the reference.
 */
package com.youzan.retail.ui.widget;

import android.text.TextWatcher;
import android.widget.EditText;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public abstract class EditTextBinder implements TextWatcher {
    private EditText editText;

    protected final EditText getEditText() {
        return editText;
    }

    public final void bind(@NotNull EditText editText) {
        Intrinsics.checkParameterIsNotNull(editText, "editText");
        // Detaching from the old field first keeps this watcher registered on at most one field,
        // so rebinding never leaves callbacks arriving from two views.
        if (this.editText != null) {
            EditText previous = this.editText;
            if (previous == null) {
                Intrinsics.throwNpe();
            }

            previous.removeTextChangedListener((TextWatcher) this);
        }

        this.editText = editText;
        EditText current = this.editText;
        if (current == null) {
            Intrinsics.throwNpe();
        }

        current.addTextChangedListener((TextWatcher) this);
    }

    public final void unbind() {
        if (this.editText != null) {
            EditText current = this.editText;
            if (current == null) {
                Intrinsics.throwNpe();
            }

            current.removeTextChangedListener((TextWatcher) this);
            // Cleared so that getEditText returns null after unbinding and a second unbind does
            // nothing.
            this.editText = (EditText) null;
        }
    }
}
