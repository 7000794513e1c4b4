/*
 * Shows a horizontally scrollable row of tab titles with an indicator that slides under the
 * selected tab. setTabs stores the list, rebuilds one TextView per entry inside tab_wrapper, and
 * then selects the last tab. selectTab posts its work so it runs after pending layout: it records
 * selectedIndex, animates tab_indicator's translationX to center it under that tab, and scrolls
 * tab_scrollview when the tab lies past a screen edge. Clicking a tab notifies the
 * OnTabClickListener and then selects that tab.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_data_picker_tab.view.*

class PickerTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // Read once from the default display; scrollToSelectedTab compares on-screen tab coordinates
    // against this right edge.
    private val mScreenWidth: Int by lazy {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        outMetrics.widthPixels
    }

    @Keep
    data class TabData(var tabState: TabStyle, var tabTitle: String)
    enum class TabStyle {
        HINT,
        SELECTED
    }

    private var onTabClickListener: OnTabClickListener? = null
    private val defaultDuration = 300L
    // Replaced as a whole by setTabs and never null.
    private var tabs: List<TabData> = ArrayList() // 保存所有tab的数据，用来重新创建view
    // May fall out of range after the list changes; getSelectedTab clamps it before each use.
    private var selectedIndex: Int = 0

    // Cleared by the first animateIndicator call, so the initial placement jumps instead of
    // sliding.
    private var isFirstAnimation = true

    init {
        setupViews()
    }

    private fun setupViews() {
        View.inflate(context, R.layout.yzwidget_data_picker_tab, this)
        addTabViews()
        // During init tabs is still empty, so this only places the indicator, with zero duration,
        // once layout has run.
        post {
            // 等待布局完成后才能定位indicator位置
            selectTab(0, 0)
        }
    }

    private fun addTabViews() {
        // createTabView already adds each view to tab_wrapper. HINT tabs are drawn bold and
        // SELECTED tabs are not, with the same color for both.
        tabs.forEachIndexed { index, data ->
            val view  = createTabView() as TextView// tab_item
            view.text = data.tabTitle
            when (data.tabState) {
                TabStyle.HINT -> {
                    view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    view.paint.isFakeBoldText = true
                }
                TabStyle.SELECTED -> {
                    view.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    view.paint.isFakeBoldText = false
                }
                else -> throw IllegalStateException("tab state error!")
            }
            // The listener captures the data and position at build time, so changed data shows
            // only after another setTabs.
            view.setOnClickListener(TabItemClickListener(data, index, this))
        }
    }

    fun setTabs(list: List<TabData>?) {
        // Null is treated as an empty list.
        tabs = if (list != null) list else ArrayList()
        refreshTabs()
    }

    private fun refreshTabs() {
        tab_wrapper.removeAllViews()
        addTabViews()
        // Selects the newest tab. With no tabs this passes -1: getSelectedTab moves it to 0 and
        // then back to -1, getChildAt returns null, and the indicator falls back to the zero-width
        // case.
        selectTab(tabs.size - 1)
    }


    @JvmOverloads
    fun selectTab(index: Int, duration: Long = defaultDuration) {
         // Deferring lets child positions and widths settle first. The default duration is taken
         // at call time.
         post {

            Log.i("PickerTabLayout", "select index = $index")

            selectedIndex = index
            updateIndicator(duration)
            scrollToSelectedTab()
        }
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        onTabClickListener = listener
    }

    // 纯动画 不涉及view切换
    private fun updateIndicator(duration: Long) {
        animateIndicator(duration)
    }

    private fun animateIndicator(duration: Long) {
        // 选中tab
        val selectedTab = getSelectedTab()
        val location = IntArray(2)
        selectedTab?.getLocationOnScreen(location)
        val deltaX = selectedTab?.left ?: 0
        val selectTabWidth = selectedTab?.measuredWidth ?: 0
        // Centers the indicator on the tab's left position in its parent. For example, left 200,
        // tab width 120 and indicator width 40 give 200 + 40 = 240.
        val left = deltaX + (selectTabWidth - tab_indicator.measuredWidth) / 2 // 获取选中tab的left

        // 动画
        val toX = left.toFloat()
        // Starts from the current translationX, so a selection made mid-animation continues from
        // wherever the indicator is.
        val animator = ObjectAnimator.ofFloat(tab_indicator,
                "translationX",
                tab_indicator.translationX, toX)
         if(isFirstAnimation) {
             isFirstAnimation = false
             animator.duration = 0
         } else {
             animator.duration = duration
         }
        animator.start()
    }

    private fun scrollToSelectedTab() {
        val selectedTab = getSelectedTab()
        val xy = IntArray(2)
        selectedTab?.getLocationOnScreen(xy)
        val left = xy[0]
        val right = left + (selectedTab?.measuredWidth ?: 0)
        // A margin so the scrolled tab ends one divider width inside the edge. For example, right
        // 1100 on a 1080 screen with margin 20 scrolls by 40.
        val perWidth = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)
        if (left < 0) {
            // left边缘超出屏幕
            tab_scrollview.smoothScrollBy(left - perWidth, 0)
        } else if (right > mScreenWidth) {
            // right边缘超出屏幕
            tab_scrollview.smoothScrollBy(right - mScreenWidth + perWidth, 0)
        }
    }



    private fun getSelectedTab(): View? {
        // Writes the clamped value back, so later calls see the corrected index.
        if (selectedIndex < 0) {
            selectedIndex = 0
        }
        if (selectedIndex >= tab_wrapper.childCount) { // 如果数据发生改变再一次加载，需要校正一次
            selectedIndex = tab_wrapper.childCount - 1
        }
        return tab_wrapper.getChildAt(selectedIndex)
    }


    private fun createTabView(): View {
        // The parent supplies layout params only; the view is attached explicitly on the next
        // line.
        val tabView = LayoutInflater.from(context).inflate(R.layout.yzwidget_data_picker_tab_item,  tab_wrapper, false)
        tab_wrapper.addView(tabView)
        return tabView
    }

    private class TabItemClickListener(private val data: TabData, private val index: Int, private val layout: PickerTabLayout) : View.OnClickListener {
        override fun onClick(v: View?) {
            val onClickListener = layout.onTabClickListener
            if (onClickListener != null) {
                onClickListener.onTabClick(v!!, data, index)
            }
                // Runs whether or not an external listener is set, after that listener, and with
                // the default duration.
                layout.selectTab(index)
        }
    }

    interface OnTabClickListener {
        fun onTabClick(view: View, data: TabData, index: Int)
    }

}
