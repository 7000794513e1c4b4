package com.dornevik.wxd.common.utils;

import android.view.KeyEvent;
import android.widget.EditText;

import com.dornevik.wxd.common.emojicon.Emojicon;

/**
 * Emoji keyboard actions on an input field.
 */
public class EmojiconHelper {

    /**
     * Deletes the character (or emoji) before the cursor, like the keyboard's delete key.
     */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        editText.dispatchKeyEvent(event);
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji's text.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        String text = emojicon.getText();
        if (start < 0) {
            editText.append(text);
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
        }
    }
}
