/*
 * Shows numeric text in a RobotoTextView after reformatting it. Every setText call adds thousands
 * separators, keeps a trailing percent sign, empties anything non-numeric and draws the part from
 * the decimal point on at 0.7 size. startCountAnimation can instead count up to a positive integer
 * by reposting a Runnable on a Handler, and each step passes through the same setText formatting.
 */
package com.youzan.mobile.zui.textview

import android.content.Context
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.widget.TextView
import com.youzan.mobile.zui.R
import com.youzan.mobile.zui.util.DigitUtils
import com.youzan.mobile.zui.util.NumberUtils
import java.text.DecimalFormat

/**
 * Compound of [RobotoTextView], displaying varied formatting and styling of number.
 */
open class YZNumTextView: RobotoTextView {

    /**To be compatible with xml layout*/
    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        applyTypefaceAttributes(context, attrs)
    }

    /**
     * Decides whitether set int value with animation
     */
    private var enableAnimation = false

    /**
     * current is the value shown during counting and target the final value, while baseValue stays
     * 0 in this code.
     */
    private var current = 0
    private var target:Int = 0
    private var baseValue = 0

    private lateinit var runnable: Runnable
    private val handler = Handler()

    constructor(context: Context?, attrs: AttributeSet, i: Int) : super(context, attrs, i) {
        applyTypefaceAttributes(context, attrs)
    }

    private fun applyTypefaceAttributes(context: Context?, attrs: AttributeSet?) {
        val a = context?.obtainStyledAttributes(attrs, R.styleable.YZNumTextView)
        enableAnimation = a?.getBoolean(R.styleable.YZNumTextView_enable_animation, false) as Boolean
        a?.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(applySmallDecimal(formatText(text)), type)
    }

    /**
     * 设置数字里面的小数点大小为0.7倍等于使用<small>标签</small>

     * @param text string type
     * @return small decimal point
     */
    private fun applySmallDecimal(text: CharSequence?): CharSequence {
        val num = text.toString()
        val indexDecimal = num.indexOf(".")
        val formatedSpannableString = SpannableString(text)
        // With no dot, or a dot at index 0, the text is left unstyled. For "1,234.56" the span
        // covers ".56", and for "12.5%" it also covers the percent sign.
        if (indexDecimal > 0) {
            val sizeSpan = RelativeSizeSpan(0.7f)

            formatedSpannableString.setSpan(
                sizeSpan,
                indexDecimal,
                text!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return formatedSpannableString
    }

    /**
     * 格式化数字
     *
     * 整数直接格式化
     *
     * 百分数加百分号
     *
     * 浮点数格式化
     *
     * 其他字符返回空字符串
     */
     private fun formatText(text: CharSequence?): CharSequence
    = when {
            text != null && text.isEmpty() -> ""
            NumberUtils.isNumeric(text.toString()) -> formatNumber(text, false)
            text != null && text[text.length - 1] == '%' -> {
                val parts = text.split("%");
                // Exactly two parts means the only percent sign is the last character: "12.5%"
                // splits into "12.5" and "", while "5%%" gives three parts and is emptied.
                when (parts.size) {
                    2 -> {
                        val filtered = text.subSequence(0, text.length - 1).toString()
                        if (NumberUtils.isNumeric(filtered)) formatNumber(filtered, true) else ""
                    }
                    else -> ""
                }
            }
            else -> ""
        }

    private fun formatNumber(text: CharSequence?, flag: Boolean)
     = when {
            // In the percent case the number stays as written, with no separators, while "1234567"
            // takes the digits-only path and becomes "1,234,567".
            flag -> text.toString() + "%"
            TextUtils.isDigitsOnly(text) -> DecimalFormat("#,##0").format(text.toString().toBigInteger())
            else -> DigitUtils.getFloatComma(text.toString().toFloat())
        }

    /**
     * Split the integer into thousands and display an animation effect
     */
    fun setInteger(text: String){
        startCountAnimation(text, enableAnimation)
    }

    fun startCountAnimation(text: String, animation: Boolean) {
        // This cancels any count still in progress, so two runnables never update the text at
        // once.
        handler.removeCallbacksAndMessages(null)

        if (animation && NumberUtils.isNumeric(text) && (text.toIntOrNull() ?: 0) > 0) {

            current = 0
            target = text.toInt()

            var i = 5

            runnable = Runnable {

                // Steps shrink as i grows. For target 100 the values shown are 20, 36, 48, 58, 66,
                // 73 and so on, with i rising by 1 below 30%, by 2 below 70% and by 5 after that.
                // Once target / i is 0, each step is 2.
                current += if ( target / i == 0 ) 2 else target /i

                if (current * 10 / target < 3) i++
                else if (current * 10 / target < 7) i += 2
                else i += 5

                if (baseValue < target) {

                    // The first value past target is replaced by target itself, and no further
                    // tick is posted, which ends the count.
                    if (current > target) {
                        //终值
                        setText(target.toString())
                    } else {
                        setText(current.toString())
                        handler.postDelayed(runnable, 60)
                        }

                } else if (current == target) {
                        setText(current.toString())
                    }
                }
                // The first tick runs after 50 ms, and later ticks are posted every 60 ms from
                // inside the runnable.
                handler.postDelayed(runnable, 50)
        }else{
            // Zero, negative or non-integer values, or a disabled animation, are shown at once and
            // are still formatted by setText.
            this.text = text
        }
    }
}
