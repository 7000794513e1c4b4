/*
 * Builds a tag label from an inflated layout that holds a text child and a corner flag image,
 * sized and coloured by a TagMode preset. Construction inflates the layout, looks up both
 * children, then reads XML attributes. The mode flag picks a TagMode, and updateViews applies that
 * mode's text size, max lines, colour, flag size, side margins and background; later attribute
 * steps then override parts of it. The public setters change single properties afterwards, but the
 * size, colour and max-line setters only act in the modes they check. setTagMode reruns
 * updateViews, which resets those mode-derived values.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.youzan.retail.ui.R2

class TagView : FrameLayout {

    private var contentView: TextView? = null
    private var flagView: AppCompatImageView? = null
    /**
     * Starts as BIG and is replaced in readAttributes; every mode-gated setter reads it, so it
     * must hold the right mode before those setters run.
     */
    private var tagMode = TagMode.BIG

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating first is required: findViews inside init looks up tag_content and tag_flag
        // among the children this call adds, and would leave both null otherwise.
        inflate(context, R2.layout.yzwidget_tag_view, this)
        init(context, attrs)
    }


    private fun init(context: Context?, attrs: AttributeSet?) {
        findViews()
        readAttributes(attrs)
    }

    private fun updateViews() {
        // Returns early when either child is absent, so the !! uses below run only when both views
        // were found.
        if (areViewsMissing()) {
            return
        }

        contentView?.let {
            // The plain textSize setter takes scaled-pixel units, unlike setContentTextSize, which
            // passes raw pixels.
            it.textSize = tagMode.textSize
            // Both casts need the children's layout params to be FrameLayout.LayoutParams; flag
            // width and height both come from the mode's flagSize dimension, so the flag is
            // square.
            var params = flagView!!.layoutParams as FrameLayout.LayoutParams
            params.width = resources.getDimensionPixelSize(tagMode.flagSize)
            params.height = resources.getDimensionPixelSize(tagMode.flagSize)
            flagView?.layoutParams = params

            params = contentView!!.layoutParams as FrameLayout.LayoutParams
            val margin = resources.getDimensionPixelSize(tagMode.margin)
            // Only the left and right margins change; top and bottom keep whatever the layout
            // gave.
            params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
            contentView!!.layoutParams = params
            contentView!!.maxLines = tagMode.textMaxLines
           // -1 marks modes with no preset colour (SMALL and SMALL_STROKE), leaving the current
           // text colour untouched.
           if (tagMode.textCorlor != -1) {
               contentView!!.setTextColor(ContextCompat.getColorStateList(context, tagMode.textCorlor))
           }
            // Any earlier custom background is replaced by the mode background whenever
            // updateViews runs.
            setTagBackground(tagMode.background.backgroundDes)
        }
    }

    fun setTagBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    private fun areViewsMissing() = contentView == null || flagView == null

    /**
     * 设置所有可以设置的属性。未设置的属性则使用默认值
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // Attributes are read into locals and the TypedArray is recycled before any setter runs;
        // defaults fill in absent attributes.
        val a = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_Tag_View)
        val tagMode = a.getInt(R2.styleable.yzwidget_Tag_View_yzwidget_tag_mode, TagMode.BIG.modeFlag)
        val content = a.getString(R2.styleable.yzwidget_Tag_View_yzwidget_tag_content)
        val showFlag = a.getBoolean(R2.styleable.yzwidget_Tag_View_yzwidget_tag_show_flag, false)
        val flagSrc = a.getResourceId(R2.styleable.yzwidget_Tag_View_yzwidget_tag_flag_src, R2.drawable.yzwidget_bg_right_top_open)
        // -1 means no background mode was given, which makes applyBackgroundFlag keep the mode's
        // background.
        val bgCustom = a.getInt(R2.styleable.yzwidget_Tag_View_yzwidget_tag_background_mode, -1)
        val bg = a.getResourceId(R2.styleable.yzwidget_Tag_View_yzwidget_tag_custom_background,
                R2.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2)
        val contentTextSize = a.getDimensionPixelSize(R2.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_size,
                resources.getDimensionPixelSize(R2.dimen.sp_11))
        val contentTextColor = a.getColor(R2.styleable.yzwidget_Tag_View_yzwidget_tag_content_text_color,
                            ContextCompat.getColor(context, R2.color.yzwidget_base_mc4))
        val contentMaxLine = a.getInt(R2.styleable.yzwidget_Tag_View_yzwidget_tag_content_max_line, -1)

        a.recycle()
        // Order matters: the mode is fixed and applied first, then the background flag, the
        // content, the flag image and finally the mode-gated overrides, each step overwriting the
        // earlier ones. For example, a SMALL tag with background mode 3 ends with the custom
        // background drawable, not SOLID_MC4, because the custom background is set last.
        setTagModeFromFlag(tagMode)
        updateViews()

        //背景
        applyBackgroundFlag(bgCustom)


        setContent(content)
        //上标
        if (showFlag) {
            setFlagSrc(flagSrc)
            showFlag()
        } else {
            hideFlag()
        }

        //只对三种Mode有效的属性
        if (this.tagMode == TagMode.SMALL
                || this.tagMode == TagMode.SMALL_STROKE
                || this.tagMode == TagMode.SPECIAL) {
            // For SMALL, SMALL_STROKE and SPECIAL, size, colour and background are applied even
            // when the attributes are absent, using the sp_11 pixel size, base_mc4 and the stroke
            // dsb4 drawable; SPECIAL thus loses its preset colour even with no colour attribute.
            setContentTextSize(contentTextSize.toFloat())
             // Wraps the single colour so the ColorStateList overload is chosen; the Int overload
             // would treat the colour value as a resource id.
             val stateList = ColorStateList.valueOf(contentTextColor)
            setContentTextColor(stateList)
            setTagBackground(bg)
        }

        //设置最大行数
        if (contentMaxLine != -1) {
            // Only BIG and MIDDLE accept this, so the attribute has no effect in every other mode.
            setContentMaxLine(contentMaxLine)
        }
    }

    private fun applyBackgroundFlag(bg: Int) {
        // Maps the attribute integer to a TagBackground drawable; any value other than -1 and 1 to
        // 6 falls back to SOLID_MC2.
        if (bg != -1) {
            val backgroundDes: Int
            when (bg) {
                TagBackground.BORDER_SOLID_MC2.bgFlag -> backgroundDes = TagBackground.BORDER_SOLID_MC2.backgroundDes

                TagBackground.BORDER_SOLID_MC1.bgFlag -> backgroundDes = TagBackground.BORDER_SOLID_MC1.backgroundDes

                TagBackground.SOLID_MC2.bgFlag -> backgroundDes = TagBackground.SOLID_MC2.backgroundDes

                TagBackground.SOLID_MC4.bgFlag -> backgroundDes = TagBackground.SOLID_MC4.backgroundDes

                TagBackground.STROKE_MC4.bgFlag -> backgroundDes = TagBackground.STROKE_MC4.backgroundDes

                TagBackground.SOLID_MC1.bgFlag -> backgroundDes = TagBackground.SOLID_MC1.backgroundDes

                else -> backgroundDes = TagBackground.SOLID_MC2.backgroundDes
            }
            setTagBackground(backgroundDes)
        }
    }

    private fun setTagModeFromFlag(modeFlag: Int) {
        // Flag 3 has no branch and, like any unknown value, yields PHONE_NORMAL; 4 and 5 map to
        // the PHONE variants, so the PAD modes, which share flags 3 to 5, are reachable only
        // through setTagMode.
        when (modeFlag) {
            TagMode.BIG.modeFlag ->
                tagMode = TagMode.BIG
            TagMode.MIDDLE.modeFlag ->
                tagMode = TagMode.MIDDLE
            TagMode.SPECIAL.modeFlag ->
                tagMode = TagMode.SPECIAL
            TagMode.SMALL.modeFlag ->
                tagMode = TagMode.SMALL
            TagMode.SMALL_STROKE.modeFlag ->
                tagMode = TagMode.SMALL_STROKE
            TagMode.PHONE_NORMAL_OUTSTANDING.modeFlag ->
                tagMode = TagMode.PHONE_NORMAL_OUTSTANDING
            TagMode.PHONE_NORMAL_STROKE.modeFlag ->
                tagMode = TagMode.PHONE_NORMAL_STROKE
            else ->
                tagMode = TagMode.PHONE_NORMAL
        }
    }

    private fun findViews() {
        // The casts are nullable, so a layout lacking either id leaves that field null, and the
        // null-safe setters then do nothing.
        contentView = findViewById<View>(R2.id.tag_content) as TextView?
        flagView = findViewById<View>(R2.id.tag_flag) as AppCompatImageView?
    }


    //-----------------------------------------------------public方法------------------------------------------------------------
    fun setTagMode(tagMode: TagMode) {
        // updateViews resets max lines, text size, colour and background to the new mode's
        // presets, so call the individual setters after this, not before.
        this.tagMode = tagMode
        updateViews()
    }

    /* 设置标签内容*/
    fun setContent(content: String?) {
        // A null content is passed through to the TextView, which shows it as empty text.
        contentView?.let { it.text = content }
    }

    fun setContent(@StringRes resId: Int) {
        setContent(context.getString(resId))
    }

    /* 显示标签右上角flag*/
    fun showFlag() {
        flagView?.visibility = View.VISIBLE
    }

    fun hideFlag() {
        flagView?.visibility = View.GONE
    }

    fun setFlagSrc(resId: Int) {
        flagView?.setImageResource(resId)
    }

    fun setContentMaxLine(maxLine: Int) {
        // A later setTagMode call restores the mode's own max lines, overwriting this value.
        if (this.tagMode == TagMode.BIG || this.tagMode == TagMode.MIDDLE) {
            contentView?.maxLines = maxLine
        }
    }

    fun setContentTextSize(size: Float) {
        if (this.tagMode == TagMode.SMALL
                || this.tagMode == TagMode.SMALL_STROKE
                || this.tagMode == TagMode.SPECIAL) {
            // Treats size as raw pixels, so readAttributes can pass the dimension pixel size
            // straight through; other modes ignore the call.
            contentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    fun setContentTextColor(@ColorRes colorRes: Int) {
        if (this.tagMode == TagMode.SMALL
                || this.tagMode == TagMode.SMALL_STROKE
                || this.tagMode == TagMode.SPECIAL) {
            // Resolves a colour resource id through the context; outside SMALL, SMALL_STROKE and
            // SPECIAL nothing changes.
            contentView?.setTextColor(ContextCompat.getColor(context, colorRes))
        }
    }

    fun setContentTextColor(textCorlor: ColorStateList) {
        if (this.tagMode == TagMode.SMALL
                || this.tagMode == TagMode.SMALL_STROKE
                || this.tagMode == TagMode.SPECIAL) {
            contentView?.setTextColor(textCorlor)
        }
    }

    override fun setSelected(selected: Boolean) {
        // Super runs first so this view's own state always updates; the state is then forwarded to
        // both children so their state-dependent colours and drawables follow, skipped while
        // either child is null.
        super.setSelected(selected)

        if (areViewsMissing()) {
            return
        }

        contentView?.isSelected = selected
        flagView?.isSelected = selected
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (areViewsMissing()) {
            return
        }

        contentView?.isEnabled = enabled
        flagView?.isEnabled = enabled
    }

    //---------------------------------------------------------------------------Model----------------------------------------------

    enum class TagBackground(val bgFlag: Int, val backgroundDes: Int) {

        /**
         * bgFlag is the integer matched against the background mode attribute; backgroundDes is
         * the drawable resource that gets applied.
         */
        BORDER_SOLID_MC2(1, R2.drawable.yzwidget_bg_solid_corner_mc2_n2_n2_border),
        SOLID_MC2(2, R2.drawable.yzwidget_bg_solid_corner_dsb1_n2_n2),
        SOLID_MC4(3, R2.drawable.yzwidget_bg_solid_corner_dsb4_n2_n2),
        STROKE_MC4(4, R2.drawable.yzwidget_bg_stroke_corner_dsb4_n2_n2),
        SOLID_MC1(5, R2.drawable.yzwidget_bg_solid_corner_dsb1),
        BORDER_SOLID_MC1(6, R2.drawable.yzwidget_bg_solid_corner_mc1_n10_n10_border);
    }

    enum class TagMode(val modeFlag: Int,
                       val textSize: Float,
                       val textMaxLines: Int,
                       val textCorlor: Int,
                       val flagSize: Int,
                       val margin: Int,
                       val background: TagBackground) {

        /**
         * Fields in order: attribute flag, text size in sp, max lines, text colour state-list
         * resource or -1, flag size dimension, side margin dimension, and default background.
         */
        BIG(1, 15f, 2,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_24, R2.dimen.dp_16,
                TagBackground.SOLID_MC2),

        MIDDLE(2, 14f, 2,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_20, R2.dimen.dp_12,
                TagBackground.SOLID_MC2),

        PAD_NORMAL(3, 13f, 1,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_8,
                TagBackground.SOLID_MC2),

        PAD_NORMAL_OUTSTANDING(4, 13f, 1,
                R2.color.yzwidget_color_text_n0_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_8,
                TagBackground.SOLID_MC4),

        PAD_NORMAL_STROKE(5, 13f, 1,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_8,
                TagBackground.STROKE_MC4),
        SMALL(6, 11f, 1,
                -1,
                R2.dimen.dp_0, R2.dimen.dp_4,
                TagBackground.SOLID_MC1),
        SMALL_STROKE(7, 11f, 1,
                -1,
                R2.dimen.dp_0, R2.dimen.dp_4,
                TagBackground.SOLID_MC1),
        SPECIAL(8, 16f, 1,
                R2.color.yzwidget_base_w,
                R2.dimen.dp_0, R2.dimen.dp_2,
                TagBackground.SOLID_MC1),

        /**
         * PHONE modes reuse flags 3 to 5 of the PAD modes and differ from them only in the margin
         * resource; setTagModeFromFlag resolves those flags to the PHONE entries.
         */
        PHONE_NORMAL(3, 13f, 1,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_4,
                TagBackground.SOLID_MC2),

        PHONE_NORMAL_OUTSTANDING(4, 13f, 1,
                R2.color.yzwidget_color_text_n0_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_4,
                TagBackground.SOLID_MC4),

        PHONE_NORMAL_STROKE(5, 13f, 1,
                R2.color.yzwidget_color_text_dsb4_n8_n5,
                R2.dimen.dp_18, R2.dimen.dp_4,
                TagBackground.STROKE_MC4);
    }

    //---------------------------------------------------------------------------Model end-------------------------------------------
    companion object
}
