/*
 * A RelativeLayout that the user can drag sideways with a finger. A touch down records where the
 * finger started and how far the view may travel inside its parent. Each move sets translationX,
 * held between zero and that limit. An optional drag listener hears when a drag starts, each new
 * offset and when it ends. forbidSliding and resumeSliding switch between this handling and plain
 * RelativeLayout touch handling.
 */
package com.youzan.mobile.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout

class DraggableRelativeLayout : RelativeLayout {

    /**
     * Finger x at touch down, in this view's coordinates; each move is measured against it.
     */
    private var startMoveX = 0f
    private var dragListener: SlideSquareFragment.DragListener? = null
    private var canSlide = true
    private var viewWidth = -1f
    /**
     * Largest allowed translationX, set on each touch down; -1 until the first one.
     */
    private var xMax = -1f

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun forbidSliding() {
        canSlide = false
    }

    fun resumeSliding() {
        canSlide = true
    }

    fun setOnDragListener(dragListener: SlideSquareFragment.DragListener) {
        this.dragListener = dragListener
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        // While sliding is forbidden, touches go to RelativeLayout untouched and the listener
        // hears nothing.
        if (!canSlide) {
            return super.onTouchEvent(event)
        }

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                startMoveX = event.x
                viewWidth = this.width.toFloat()
                // The parent must be a ViewGroup or this cast throws; for a 1000px parent and a
                // 200px view the limit is 800.
                xMax = (this.parent as ViewGroup).width.toFloat() - this.width
                dragListener?.startDrag()
                // Returning true claims the gesture, so this view keeps getting the MOVE and UP
                // events that follow.
                return true
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // After telling the listener, UP and CANCEL still fall through to RelativeLayout's
                // handling.
                dragListener?.endDrag()
            }

            MotionEvent.ACTION_MOVE -> {
                val leftDrag = event.x > startMoveX
                // Once the view is already past an edge, movement further outward is ignored
                // rather than clamped.
                if (this.x < 0 && !leftDrag) {
                    return true
                }
                if (this.x > xMax && leftDrag) {
                    return true
                }
                // keep the view within the parent's horizontal bounds
                var newX = this.x + (event.x - startMoveX) - this.left
                newX = when {
                    newX < 0 -> 0f
                    newX in 0f..xMax -> newX
                    else -> xMax
                }
                this.translationX = newX.toFloat()
                dragListener?.drag(this.translationX)
                return true
            }

        }
        return super.onTouchEvent(event)
    }
}
