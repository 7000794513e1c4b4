/*
 * Formats numeric text whenever it is set on this Roboto-typeface view. Digit-only strings get
 * thousands grouping, other numbers go through DigitUtils.formatFloat, and anything else is shown
 * as given. When the smallDecimalPart attribute is on, the part from the decimal point onward is
 * drawn at 70% size. For text containing "%", that happens only if percentSmallDecimal is also on.
 * The flags come from XML attributes read in the constructors.
 */
package com.youzan.mobile.zui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.utils.DigitUtils;
import com.youzan.mobile.zui.utils.NumberUtils;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * <ul>
 * <li>配合 {@link DigitUtils} 的使用。</li>
 * <li>同时，提供设置小数点之后的字体大小</li>
 * </ul>
 */
@Deprecated
public class AmazingNumberTextView extends RobotoTextView {

    private Runnable pendingUpdate = null;

    private int mode = 0;

    private float textScale = 0F;

    private boolean animationEnabled = false;
    private boolean smallDecimalPart = false;
    private boolean percentSmallDecimal = false;

    public AmazingNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypefaceAttributes(context, attrs);
    }

    public AmazingNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypefaceAttributes(context, attrs);
    }

    /**
     * Runs after the superclass constructor has returned, so any text that constructor set was
     * formatted while smallDecimalPart was still false.
     */
    private void applyTypefaceAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AmazingNumberTextView);
        animationEnabled = a.getBoolean(R.styleable.AmazingNumberTextView_animationEnable, false);
        smallDecimalPart = a.getBoolean(R.styleable.AmazingNumberTextView_smallDecimalPart, false);
        percentSmallDecimal = a.getBoolean(R.styleable.AmazingNumberTextView_percentSmallDecimal, false);
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null clears the view, as TextView itself reads null as "".
        if (text == null) {
            text = "";
        }
        // The span is applied to the already formatted result, so the decimal point is searched in
        // the text that is actually shown.
        if (smallDecimalPart) {
            super.setText(applyDecimalSpan(formatNumber(text)), type);
        } else {
            super.setText(formatNumber(text), type);
        }
    }

    private CharSequence formatNumber(CharSequence text) {
        CharSequence result = text;
        // Text that is not a number passes through unchanged; digit-only text goes through the
        // integer path and anything else numeric through the float path.
        if (NumberUtils.isNumber(text.toString())) {
            if (TextUtils.isDigitsOnly(text.toString())) {
                // Read as a BigInteger, so digit strings beyond the int range format as well.
                result = new DecimalFormat("#,##0").format(new BigInteger(text.toString()));
            } else {
                result = DigitUtils.formatFloat(Float.parseFloat(text.toString()));
            }
        }
        return result;
    }

    private CharSequence applyDecimalSpan(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        // A non-percentage always gets the smaller decimals; a percentage gets them only when
        // percentSmallDecimal is set.
        if (!text.toString().contains("%") //不是百分比
                || (percentSmallDecimal)  //或者百分比又要求要缩小小数点字体
                ) {
            int decimalStart = text.toString().indexOf(".");
            // A dot at index 0 gets no span. Example: "12.50" has its dot at 2, so ".50" (indices
            // 2 to 5) is drawn at 0.7 size; with percentSmallDecimal, "12.5%" shrinks ".5%"
            // including the percent sign.
            if (decimalStart > 0) {
                spannableString.setSpan(new RelativeSizeSpan(0.7F), decimalStart, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
