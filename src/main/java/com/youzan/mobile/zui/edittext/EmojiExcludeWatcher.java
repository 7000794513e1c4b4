/*
 * Undoes an edit that leaves at least two characters after the old cursor position when any of
 * them lies outside the accepted character ranges, as the surrogate pairs of emoji do.
 * beforeTextChanged saves the text and the cursor end, and onTextChanged checks the new tail. If
 * the tail fails, it restores the saved text and moves the cursor to the end. skipNext marks the
 * change caused by that restore, so it is neither saved nor checked.
 */
package com.youzan.mobile.zui.edittext;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 过滤 Emoji 输入的 watcher
 */
public class EmojiExcludeWatcher extends AttachedTextWatcher {

    private boolean skipNext;
    private int lastSelectionEnd;
    private String lastText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!skipNext) {
            lastSelectionEnd = editText.getSelectionEnd();
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!skipNext) {
            //光标后新增至少两个字符且其中含有非法字符（如 Emoji）时，还原为修改前的文本
            if (s.length() - lastSelectionEnd >= 2
                    &&
                    containsEmoji(s.subSequence(lastSelectionEnd, s.length()).toString())) {
                skipNext = true;
                editText.setText(lastText);
                //setText 之后光标在前面，这样不符合预期
                CharSequence text = VdsAgent.trackEditTextSilent(editText);
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
            }
        } else {
            // setText fires exactly one onTextChanged for the restore, and this branch consumes it
            // and resets the flag.
            skipNext = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests one UTF-16 unit, so any surrogate half falls in the gap between 0xD7FF and 0xE000 and
     * is rejected. 0x0000, tab, line feed and carriage return are accepted.
     */
    public static boolean isValidChar(char codePoint) {
        return (0x0000 == codePoint) || (codePoint == 0x9)// <- Horizontal Tab
                || (codePoint == 0xA)// <- Line Feed
                || (codePoint == 0xD)// <- Carriage Return
                || (codePoint >= 0x20 && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

}
