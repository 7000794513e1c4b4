/*
 * Hosts one RecyclerView, laid out as a seven-column grid that fills the view's width and wraps
 * its height, and every constructor builds it the same way. The day cells come from a DaysAdapter
 * passed in through setAdapter. setMonth only forwards the month to that adapter, so setAdapter
 * must be called before setMonth or getAdapter.
 */
package com.youzan.retail.ui.widget.calendar.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.annotation.StyleRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.youzan.retail.ui.widget.calendar.adapter.DaysAdapter
import com.youzan.retail.ui.widget.calendar.model.CalendarMonth

class MonthView : FrameLayout {

    /**
     * initViews creates it from every constructor, so it is set before any public method can run.
     */
    private lateinit var recyclerView: RecyclerView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, @StyleRes bindingResId: Int)
            : super(context, attrs, defStyle, bindingResId) {
        initViews()
    }

    private fun initViews() {
        recyclerView = RecyclerView(context)
        recyclerView.setHasFixedSize(true)
        // Turning off nested scrolling stops the grid from passing its scroll events to a
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutParams = createLayoutParams()
        // Seven spans, so each row of the grid holds seven day cells.
        val layoutManager = GridLayoutManager(context, 7)
        recyclerView.layoutManager = layoutManager
        addView(recyclerView)
    }

    /**
     * The cast throws if no adapter has been set yet.
     */
    fun getAdapter() = recyclerView.adapter as DaysAdapter

    fun setAdapter(adapter: DaysAdapter) {
        recyclerView.adapter = adapter
    }

    fun setMonth(month: CalendarMonth) {
        getAdapter().setMonth(month)
    }


    private fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
