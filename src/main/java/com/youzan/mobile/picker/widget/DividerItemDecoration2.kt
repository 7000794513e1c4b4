/*
 * Reserves a fixed gap after each child of a RecyclerView and paints a bar into that gap.
 * getItemOffsets makes the room: below each item for a VERTICAL list, right of each item for a
 * HORIZONTAL one. onDraw then walks the attached children and fills the same rectangle. It first
 * draws the theme's listDivider drawable, if the theme has one, and then a solid colour rectangle
 * over it when the colour constructor was used.
 */
package com.youzan.mobile.picker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

class DividerItemDecoration2 : RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels of both the reserved gap and the painted bar. It is 2 unless the
     * four-argument constructor replaces it.
     */
    private var dividerHeight = 0
    /**
     * Must be RecyclerView.VERTICAL or RecyclerView.HORIZONTAL, otherwise the constructor throws.
     */
    private var orientation = 0
    private lateinit var paint: Paint
    /**
     * Stays null when the theme defines no listDivider, and the draw loops skip it through the
     * safe calls.
     */
    private var divider: Drawable? = null

    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    constructor(context: Context, orientation: Int) : super() {
        this.orientation = orientation
        this.dividerHeight = 2
        if (this.orientation != RecyclerView.VERTICAL && this.orientation != RecyclerView.HORIZONTAL) {
            throw IllegalArgumentException("请输入正确的参数！")
        }

        // Index 0 of the typed array refers to ATTRS[0], listDivider, because it is the only
        // attribute requested.
        val typedArray = context.obtainStyledAttributes(ATTRS)
        divider = typedArray.getDrawable(0)
        typedArray.recycle()
    }

    /**
     * The delegated constructor runs first, so an invalid orientation throws before the paint
     * exists. On success the 2-pixel default is then overwritten.
     */
    constructor(context: Context, orientation: Int, dividerHeight: Int, color: Int) : this(context, orientation) {
        this.dividerHeight = dividerHeight
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(color)
        paint.setStyle(Paint.Style.FILL)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Reserves space below each item in VERTICAL mode and to the right of each item in
        // HORIZONTAL mode, matching where the bar is painted.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight)
        } else {
            outRect.set(0, 0, dividerHeight, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // A vertical list stacks items, so its separators are horizontal bars spanning the width.
        // A horizontal list gets vertical bars.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(canvas, parent)
        } else {
            drawVertical(canvas, parent)
        }
    }

    private fun drawVertical(canvas: Canvas, parent: RecyclerView) {
        val top = parent.getPaddingTop()
        // The bar spans only the content area between the parent's top and bottom padding.
        val bottom = parent.getMeasuredHeight() - parent.getPaddingBottom()

        val childCount = parent.getChildCount()
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The bar starts past the child's right margin and fills the reserved gap; e.g. right
            // 300, rightMargin 8 and height 2 give 308 to 310.
            val left = child.right + params.rightMargin
            val right = left + dividerHeight
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)

            // Only the color constructor sets up the paint
            if (::paint.isInitialized) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val left = parent.getPaddingLeft()
        val right = parent.getMeasuredWidth() - parent.getPaddingRight()

        val childCount = parent.getChildCount()
        for (i in 0..childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The same layout turned sideways: bottom 500, bottomMargin 0 and height 2 give a bar
            // from 500 to 502.
            val top = child.bottom + params.bottomMargin
            val bottom = top + dividerHeight

            divider?.setBounds(left, top, right, bottom)
            divider?.draw(canvas)

            // Only the color constructor sets up the paint
            if (::paint.isInitialized) {
                canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }
    }
}
