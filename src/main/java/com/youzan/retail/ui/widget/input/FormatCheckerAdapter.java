/*
 * Lets a two-argument function act as an ErrorFormatChecker: check passes the adapter itself and
 * the text, then unboxes the Boolean returned.
 */
package com.youzan.retail.ui.widget.input;

import kotlin.jvm.functions.Function2;
// Adapts a two-argument function to ErrorFormatChecker.
public final class FormatCheckerAdapter implements ErrorFormatChecker {
   final Function2 function;

    @Override
    public boolean check(String content) {
        return (Boolean) this.function.invoke(this, content);
    }

   FormatCheckerAdapter(Function2 function) {
       this.function = function;
    }

}
