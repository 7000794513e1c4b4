/*
 * Shows text that, when expandable, is cut to a maximum number of lines with a tappable "更多"
 * suffix, and expands in place when tapped. All the work happens in onMeasure. After the normal
 * measure, it lays out textContent with a StaticLayout at the content width, chooses the collapsed
 * or full text, replaces the displayed text, and sets its own height from the line bounds of the
 * lines shown. The click span flips expanded and requests layout, which reruns onMeasure. Content
 * must be set through setTextContent, because onMeasure reads textContent rather than the
 * displayed text.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import com.youzan.retail.ui.R2

/**
 * 需求规格:  有展开收起功能的TextView，动态设置内容，布局里只需要进行宽度、高度的设置。
 */
class YZWidgetExpandTextView: AppCompatTextView {

    /**
     * Changed only by the click spans, each followed by requestLayout so onMeasure rebuilds the
     * displayed text.
     */
    private var expanded: Boolean = false
    private var expandable: Boolean = false
    private var collapsible: Boolean = false
    /**
     * Lines kept in the collapsed state, read from the max_lines attribute with a default of 3.
     */
    private var maxLines: Int = 3
    /**
     * Full source text; the displayed text is derived from it on each measure.
     */
    private var textContent: CharSequence = ""


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Needed so that ClickableSpan.onClick is delivered on touch.
        setMovementMethod(LinkMovementMethod.getInstance())
        readAttributes(context, attrs)
    }

    //设置各属性的读取
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R2.styleable.YZWidgetExpandTextView)
            expandable = a.getBoolean(R2.styleable.YZWidgetExpandTextView_yzwidget_expandable, false)
            maxLines = a.getInt(R2.styleable.YZWidgetExpandTextView_yzwidget_max_lines, 3)
            a.recycle()
        }
    }

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //如果不可用，则以普通TextView处理
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!expandable) {
            return
        } else {
            if (textContent.isEmpty()) {
                setMeasuredDimension(measuredWidth, measuredHeight)
            }
            var textLines: Int = 0
            // Width is the measured width minus horizontal padding; the layout uses spacing
            // multiplier 1 and no extra spacing, so the view's own multiplier is applied once, in
            // the height sum.
            val layout = StaticLayout(textContent, getPaint(),
                    measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true)
            if (layout.getLineCount() > maxLines) {
                textLines = layout.getLineCount()
                if (!expanded) {
                    // Collapsed: keep maxLines lines and trim the last one so the suffix fits.
                    textLines = maxLines
                    val moreStr = "...  更多"
                    var spaceLength: Float = getPaint().measureText(moreStr)

                    val lastLine: String = textContent.subSequence(layout.getLineStart(maxLines -1), layout.getLineEnd(maxLines -1)).toString()
                    // 从行尾向前找出足以容纳"...  更多"的截断位置
                    var contentLength: Int = 0
                    // Scans from the end of the last kept line for the shortest tail at least as
                    // wide as the suffix. If the last two characters measure 30 px and the suffix
                    // 28 px, i is length-2 and those two characters are removed. If even the whole
                    // line is narrower, contentLength stays 0 and the line's text is dropped.
                    for (i in lastLine.length-1 downTo 0){
                        if (getPaint().measureText(lastLine.substring(i, lastLine.length)) >= spaceLength){
                            contentLength = i
                            break
                        }
                    }

                    // The text is everything before the last kept line, then the trimmed last
                    // line, then the suffix; only the final two characters, 更多, are clickable.
                    val str: String = textContent.subSequence(0, layout.getLineStart(maxLines -1)).toString()
                            .plus(lastLine.substring(0, contentLength))+"...  "+"更多"
                    val spannableString = SpannableString(str)
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(view: View?) {
                            expanded = true
                            this@YZWidgetExpandTextView.requestLayout()
                        }

                        // Keeps the link colour from the superclass but removes the underline.
                        override fun updateDrawState(paint: TextPaint?) {
                            super.updateDrawState(paint)
                            if (null != paint)
                                paint.isUnderlineText = false
                        }
                    }, str.length - "更多".length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text = spannableString
                } else {
                    text = textContent
                    //判断是否再拼上[折行]
                    if (collapsible) {
                        val moreStr = "收起"
                        val str = textContent.toString()+moreStr
                        val spannableString = SpannableString(str)
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(view: View?) {
                                expanded = false
                                this@YZWidgetExpandTextView.requestLayout()
                            }

                            override fun updateDrawState(paint: TextPaint?) {
                                super.updateDrawState(paint)
                                if (null != paint)
                                    paint.isUnderlineText = false
                            }
                        }, str.length - "收起".length, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text = spannableString
                    }
                }
            }
            else {
                // The text fits within maxLines, so it is shown unchanged with its real line
                // count.
                text = textContent
                textLines = layout.getLineCount()
            }


             // Height is the sum of the bounds of the lines shown, taken from the full-text
             // layout, scaled by the line spacing multiplier, plus vertical padding. Three 40 px
             // lines, multiplier 1 and 8 px padding on each side give 136.
             var height: Int = 0
                for (i in 0..textLines -1){
                    val rect: Rect = Rect()
                    layout.getLineBounds(i, rect)
                    height += rect.height()
                }

            height = (height * getLineSpacingMultiplier() + paddingTop + paddingBottom).toInt()
            setMeasuredDimension(measuredWidth, height)
        }

    }

    /**
     * 设定收起状态的最大行数
     */
    fun setMaxlinesCount(n: Int) {
        // Does not request layout; the new count applies on the next measure.
        maxLines = n
    }

    /**
     * 设置展开、折叠功能是否可用。
     */
    fun setExpandable(expandable: Boolean) {
        // Does not request layout; the change takes effect on the next measure.
        this.expandable = expandable
    }

    fun setTextContent(charSequence: CharSequence){
        textContent = charSequence
        // Also sets the displayed text, so the view shows the content before onMeasure replaces it
        // when expandable.
        setText(charSequence)
    }

    companion object
}
