/*
 * Filters EditText edits by checking the text the edit would produce. It refuses a leading "00",
 * values above the maximum after rounding both sides to the allowed decimal places, unparsable
 * text, and too many integer or decimal digits. Going below the minimum is only reported. Each
 * limit comes from the filter's own field or, when that field is null, from the delegate. Exceed
 * callbacks go only to the delegate. Deleting a range that contains the decimal point is checked
 * too, because joining the two sides can create a larger number.
 */
package com.youzan.retail.ui.util.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 精确到小数点后x位,x可配置 ,最大值可配置,整数位digitsBeforeZero可配置
 */
public class DecimalInputFilter implements InputFilter,DecimalConstraints {
    private Double maxValue;
    private Double minValue;
    private Integer digitsBeforeZero;
    private Integer digitsAfterZero;
    private DecimalConstraints delegate;

    public DecimalInputFilter() {
        // Minimum 0, maximum 200000, 6 integer digits and 2 decimal places.
        this(200000D,6,2);
    }

    /**
     * Every limit field stays null here, so each getter reads from the delegate.
     */
    public DecimalInputFilter(DecimalConstraints delegate){
        this.delegate = delegate;
    }

    public DecimalInputFilter(Double maxValue,Integer digitsBeforeZero,Integer digitsAfterZero){
        this(0D, maxValue, digitsBeforeZero, digitsAfterZero);
    }

    public DecimalInputFilter(Double minValue,Double maxValue,Integer digitsBeforeZero,Integer digitsAfterZero){
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.digitsBeforeZero = digitsBeforeZero;
        this.digitsAfterZero = digitsAfterZero;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @param digitsBeforeZero 整数位
     */
    public void setDigitsBeforeZero(int digitsBeforeZero) {
        this.digitsBeforeZero = digitsBeforeZero;
    }

    /**
     * @param digitsAfterZero 设置的小数位
     */
    public void setDigitsAfterZero(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //粘贴, 键盘输入，当前的字符加入进EditText中。source 仅发生变化的字符
        if (!TextUtils.isEmpty(source)) {
            //dest.toString()文本框全部的文字
            //source.subSequence(start, end) source本次输入的文本
            //dest.toString().substring(0, dstart)光标前所有的文本
            //dest.toString().substring(dend, dest.length())光标后面所有的文本
            //目的是为了拼接
            //光标前后加入输入的文本
            final String newVal = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend, dest.length());

            //以00开头
            if (newVal.startsWith("00")) { //00.000不符合程序要求
                // A result starting with "00" is refused by inserting "" in place of the typed
                // text; e.g. typing 0 before "0.5" would yield "00.5", so nothing is inserted.
                return "";
            }

            // A non-null result replaces the typed text. validate returns "" on overflow or
            // unparsable input, so typing "." into an empty field is refused.
            final String msg = validate(newVal); //校验最大值和最小值
            if (msg != null) { //是否符合被检验
                return msg;
            }

            //要验证 item 的格式
            //msg 不为null 不符合规则
            String[] items = newVal.split("\\.");
            if (getDigitsBeforeZero() != null && items[0].length() > getDigitsBeforeZero()) {
                return "";
            }

            // A single "0" after the point is allowed regardless of the limit. For example, with 0
            // decimal places "5.0" passes and "5.1" is refused.
            if (getDigitsAfterZero() != null && items.length > 1 && items[1].length() > getDigitsAfterZero() && !TextUtils.equals(items[1], "0")) {
                return "" ;
            }

            return source;
        }
        //退格
        else {
            // Removing the point joins both sides. For example, deleting "." in "20000.55" gives
            // "2000055", which exceeds 200000, so "." is returned and restored.
            if (dest.toString().contains(".") && dest.toString().indexOf(".") >= dstart && dest.toString().indexOf(".") < dend) {
                final String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.length());
                final String oldVal = dest.toString().substring(dstart, dend);
                final String msg = validateRange(newVal,oldVal);
                if (msg!=null){
                    return msg;
                }else {
                    // With the point gone, the whole remaining text counts as integer digits.
                    if (getDigitsBeforeZero()!=null && newVal.length()>getDigitsBeforeZero()){
                        return oldVal;
                    }
                }
            }
            // source is empty here, so returning it lets the deletion go through.
            return source;
        }
    }

    private String validate(final String value) {
        return validateRange(value, "");
    }

    private String validateRange(final String value,final String placeholder) {
        // Empty text passes, so deleting everything is accepted.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        //小数点位数按照设置的来计算
        int digits = 0;
        if (getDigitsAfterZero() != null) {
            digits = getDigitsAfterZero();
        }

        // Both sides are rounded half-up to the decimal places (0 when unset). With 2 places and a
        // maximum of 200000, "200000.004" rounds to 200000.00 and passes. "200000.005" rounds to
        // 200000.01 and is refused.
        try {
            //比较大小
            if (getMaxValue()!=null && new BigDecimal(value).setScale(digits, BigDecimal.ROUND_HALF_UP)
                    .compareTo(new BigDecimal(getMaxValue()).setScale(digits, BigDecimal.ROUND_HALF_UP)) >= 1) {
                onMaxExceeded(value, getMaxValue());
                return placeholder;
            }

            //低于最小值时只通知，不拦截输入
            if (getMinValue()!=null && new BigDecimal(value).setScale(digits, BigDecimal.ROUND_HALF_UP)
                    .compareTo(new BigDecimal(getMinValue()).setScale(digits, BigDecimal.ROUND_HALF_UP)) <= -1) {
                onMinExceeded(value, getMinValue());
            }

            return null;
        } catch (NumberFormatException nfe) {
            return placeholder;
        }
    }

    @Override
    public Double getMaxValue() {
        // The field takes priority over the delegate. With neither set, null disables the maximum
        // check.
        return maxValue != null ? maxValue : delegate != null ? delegate.getMaxValue() : null;
    }

    @Override
    public Double getMinValue() {
        return minValue != null ? minValue : delegate != null ? delegate.getMinValue() : null;
    }

    @Override
    public Integer getDigitsBeforeZero() {
        return digitsBeforeZero != null ? digitsBeforeZero : delegate != null ? delegate.getDigitsBeforeZero() : null;
    }

    @Override
    public Integer getDigitsAfterZero() {
        return digitsAfterZero != null ? digitsAfterZero : delegate != null ? delegate.getDigitsAfterZero() : null;
    }

    @Override
    public void onMaxExceeded(String now, Double max) {
        // Without a delegate, exceed events are dropped.
        if (delegate != null) {
            delegate.onMaxExceeded(now, max);
        }
    }

    @Override
    public void onMinExceeded(String now, Double min) {
        if (delegate != null) {
            delegate.onMinExceeded(now, min);
        }
    }
}
