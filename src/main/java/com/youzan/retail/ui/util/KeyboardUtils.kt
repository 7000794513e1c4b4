/*
 * Hides the soft keyboard for a view by clearing its focus and asking the input method service to
 * hide input for its window.
 */
package com.youzan.retail.ui.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /**
     * 收起键盘
     * @param view View?
     */
    fun hideKeyboard(view: View?) {
        view ?: return
        view.clearFocus()
        val imm = getInputMethodManager(view)
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 获得输入管理者
     * @param view View?
     * @return InputMethodManager?
     */
    private fun getInputMethodManager(view: View?): InputMethodManager? {
        // A null view or context yields null, which skips the hide call.
        return view?.context?.let { it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
    }
}
