/*
 * Limits and callbacks a DecimalInputFilter reads from when its own fields are null.
 */
package com.youzan.retail.ui.util.filter;

public interface DecimalConstraints {
    Double getMaxValue();

    Double getMinValue();

    Integer getDigitsBeforeZero();

    Integer getDigitsAfterZero();

    void onMaxExceeded(String now, Double max);

    void onMinExceeded(String now, Double min);
}
