/*
 * Declares one method that returns a String label for an implementing item.
 */
package com.youzan.retail.ui.timepicker.wheelview.base;

public interface WheelLabel {

    String getLabel();
}
