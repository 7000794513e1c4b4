/*
 * Adapts a Kotlin two-argument function to ErrorFormatChecker. check passes this adapter and the
 * text to the function, then unboxes its Boolean result.
 */
package com.youzan.retail.ui.widget.input;

import kotlin.jvm.functions.Function2;

public final class ErrorFormatCheckerAdapter implements ErrorFormatChecker {
    final Function2 checker;

    ErrorFormatCheckerAdapter(Function2 checker) {
        this.checker = checker;
    }

    @Override
    public boolean check(String checkText) {
        return ((Boolean) checker.invoke(this, checkText)).booleanValue();
    }
}
