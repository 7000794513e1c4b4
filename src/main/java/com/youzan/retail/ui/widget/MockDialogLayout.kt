/*
 * Lays out children of a FrameLayout at sizes taken from fractions of the screen instead of from
 * each child's own width and height. Each child carries the nested LayoutParams, whose dialogType
 * is read from XML attributes, and the generate and check overrides convert any other params into
 * that class. measureChildWithMargins relies on this, because it casts every child's params to it.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.retail.ui.R

class MockDialogLayout : FrameLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    override fun measureChildWithMargins(view: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        // Throws ClassCastException if a child's params are not this class's LayoutParams.
        val lp = view!!.layoutParams as LayoutParams
        val h = resources.displayMetrics.heightPixels
        val w = resources.displayMetrics.widthPixels

        // Uses display metrics, not the parent's size. On a 1080x1920 screen, type 2 gives
        // 741x662, and an unknown type such as 0 gives 540x142.
        var dialogWidth = when (lp.dialogType) {
            1 -> (w * 0.5).toInt()
            2 -> (w * 0.687).toInt()
            3 -> (w * 0.5).toInt()
            4 -> (w * 0.5).toInt()
            else -> (w * 0.5).toInt()
        }

        var dialogHeight = when (lp.dialogType) {
            1 -> (h * 0.148).toInt()
            2 -> (h * 0.345).toInt()
            3 -> (h * 0.148).toInt()
            4 -> (h * 0.345).toInt()
            else -> (h * 0.074).toInt()
        }

        // The padding, margins and space already used form the padding argument of
        // getChildMeasureSpec, and the dialog size is passed as the child dimension.
        val widthSpec = FrameLayout.getChildMeasureSpec(parentWidthMeasureSpec, (paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin) + widthUsed, dialogWidth)
        // A non-negative child dimension always yields an EXACTLY spec of that size whatever the
        // parent's mode, so the padding and margins do not shrink the dialog.
        val heightSpec = FrameLayout.getChildMeasureSpec(parentHeightMeasureSpec, (paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin) + heightUsed, dialogHeight)
        view.measure(widthSpec, heightSpec)
    }


    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        // Returning false makes addView convert the params with generateLayoutParams(p) before the
        // child is stored.
        return p is LayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return if (p is LayoutParams)
            LayoutParams(p)
        else {
            // Converted params get the default dialogType of 1.
            LayoutParams(super.generateLayoutParams(p))
        }
    }


    public override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        // The MATCH_PARENT sizes here are not used for measuring, since measureChildWithMargins
        // replaces them with the dialog size.
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    internal class LayoutParams : FrameLayout.LayoutParams {
        /**
         * The setter is private, so only the XML constructor can change the type.
         */
        var dialogType: Int = 1
            private set

        constructor(width: Int, height: Int) : super(width, height)

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            val array = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_MockDialog)
            // Falls back to 1 when the attribute is absent.
            dialogType = array.getInt(R.styleable.yzwidget_MockDialog_yzwidget_dialogType, 1)
            array.recycle()
        }

        constructor(lp: ViewGroup.LayoutParams) : super(lp)

        constructor(lp: ViewGroup.MarginLayoutParams) : super(lp)

        companion object
    }

}
