/*
 * EditText watcher that rejects an edit when the text after the old cursor position contains a
 * character outside an allowed set. On rejection it restores the previous text and moves the
 * cursor to the end. beforeTextChanged records the text and cursor end before each edit, and
 * onTextChanged examines what lies after that cursor. A flag skips this bookkeeping for the
 * callbacks fired by the restoring setText. An optional toast shows the given message, and
 * ContentValidator holds the character test.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.retail.ui.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiInputWatcher extends EditTextBinder {
    /**
     * Cursor end recorded before the latest edit; onTextChanged inspects the new text from here to
     * its end.
     */
    private int selectionEnd;
    /**
     * Set while the previous text is being restored, so the callbacks fired by that setText
     * neither record nor check.
     */
    private boolean suppressChange;
    /**
     * Text before the latest edit, written back when an edit is rejected.
     */
    private String previousText;
    private final Context context;
    @NotNull
    private final String errorMsg;
    /**
     * Shared validator instance used by onTextChanged.
     */
    @NotNull
    public static final com.youzan.retail.ui.widget.EmojiInputWatcher.ContentValidator Companion = new com.youzan.retail.ui.widget.EmojiInputWatcher.ContentValidator((Object) null);

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        if (!this.suppressChange) {
            EditText editText = this.getEditText();
            if (editText == null) {
                Intrinsics.throwNpe();
            }

            this.selectionEnd = editText.getSelectionEnd();
            this.previousText = s.toString();
        }
    }

    @Override
    public void afterTextChanged(@NotNull Editable editable) {
        Intrinsics.checkParameterIsNotNull(editable, "editable");
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int count, int after) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        if (!this.suppressChange) {
            // Checks only when at least two characters lie after the recorded cursor. For example,
            // with old cursor 3 and new length 5, the characters at 3 and 4 are checked; typing
            // one character at the end (new length 4) is never checked.
            if (s.length() - this.selectionEnd >= 2) {
                CharSequence inserted = s.subSequence(this.selectionEnd, s.length());
                if (Companion.containsInvalidChar(inserted.toString())) {
                    EditText editText;
                    // Raised before setText so that the nested change callbacks skip their work;
                    // the else branch of onTextChanged lowers it again.
                    this.suppressChange = true;
                    // The toast is skipped when the message is empty or no context was given.
                    if (!TextUtils.isEmpty(this.errorMsg) && this.context != null) {
                        ToastUtil.showToast(this.context, this.errorMsg);
                    }

                    editText = this.getEditText();
                    if (editText == null) {
                        Intrinsics.throwNpe();
                    }

                    editText.setText(this.previousText);
                    editText = this.getEditText();
                    if (editText == null) {
                        Intrinsics.throwNpe();
                    }

                    Editable editable = VdsAgent.trackEditTextSilent(editText);
                    // The cursor goes to the end of the restored text, not back to the recorded
                    // position.
                    if (editable instanceof Spannable) {
                        Selection.setSelection((Spannable) editable, editable.length());
                    }
                }
            }
        } else {
            this.suppressChange = false;
        }

    }

    /**
     * Context may be null; it is used only for the toast.
     */
    public EmojiInputWatcher(Context context, @NotNull String errorMsg) {
        super();
        Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
        this.context = context;
        this.errorMsg = errorMsg;
    }

    public static final class ContentValidator {
        /**
         * Returns true at the first rejected character; an empty string returns false.
         */
        public final boolean containsInvalidChar(@NotNull String source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            int i = 0;

            for (int size = source.length(); i < size; ++i) {
                char ch = source.charAt(i);
                if (!this.isValidChar(ch)) {
                    return true;
                }
            }

            return false;
        }

        public final boolean isValidChar(char c) {
            // Accepts NUL, tab, line feed, carriage return, and the ranges from space to 0xD7FF
            // and from 0xE000 to 0xFFFD. Surrogate code units, 0xFFFE and 0xFFFF are outside these
            // ranges, so a character stored as a surrogate pair, as many emoji are, is rejected.
            return c == 0 || c == 9 || c == 10 || c == 13 || c >= 32 && c <= '\ud7ff' || c >= '\ue000' && c <= '\ufffd' || c >= Character.MIN_SUPPLEMENTARY_CODE_POINT && c <= 1114111;
        }

        private ContentValidator() {
        }

        public ContentValidator(Object $constructor_marker) {
            this();
        }
    }
}
