/*
 * Empty configuration holder passed from the defaults to each controller.
 */
package com.youzan.retail.ui.dialog.utils;

public final class DialogConfig {
}
