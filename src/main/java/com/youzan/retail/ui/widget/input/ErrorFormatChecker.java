/*
 * Decides from an input's text whether it counts as an error.
 */
package com.youzan.retail.ui.widget.input;

public interface ErrorFormatChecker {

    boolean check(String content);
}
