/*
 * Shows a bubble dialog whose content is a vertical RecyclerView of navigation entries on a white
 * bubble, with a divider between rows. createContentView inflates the layout, sizes the list from
 * the item count, then installs the divider, layout manager and the inner adapter, which it also
 * keeps in a field. Being inner classes, the adapter and view holder read the dialog's items,
 * singleLine flag and listener directly. Tapping a row reports its position to the listener and
 * then dismisses the dialog.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R

class BubbleNavigationDialog : CommonBubbleDialog() {
    private var singleLine: Boolean = false
    private var items: List<NavigationData>? = null
    private var listener: OnItemClickListener? = null
    private lateinit var mView: View
    private var adapter: NavigationAdapter? = null
    private var cache: HashMap<Int, View>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the dialog has no context at this point.
        setBubbleColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_w))

    }

    override fun createContentView(context: Context): View {
        mView = LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_navigation, null)

        // 条目少于8个时把recyclerview的高度改为wrap_content
        with(mView.findViewById<RecyclerView>(R.id.recycler_view)) {
            // With a null list the height from the layout file stays; for example 7 items switch
            // to wrap_content, while 8 or more keep the layout's fixed height.
            items?.let {
                if (it.size < 8) {
                    val layoutParams = layoutParams
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    this.layoutParams = layoutParams
                }
            }

            // The adapter is kept in the dialog's field and is also set on the RecyclerView below,
            // so both refer to the same instance.
            this@BubbleNavigationDialog.adapter = NavigationAdapter(context)

            val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
            (mLayoutManager as LinearLayoutManager).orientation = LinearLayoutManager.VERTICAL
            //(0) 设置分割线
            val divider2 = DividerItemDecoration2(context, LinearLayoutManager.VERTICAL)
            // Throws if the divider drawable cannot be resolved.
            val drawable = ContextCompat.getDrawable(context, R.drawable.yzwidget_shape_divider_white)!!
            divider2.setDivider(drawable)
            addItemDecoration(divider2)
            //(1) 设置布局管理器
            layoutManager = mLayoutManager
            //(2) 设置适配器
            this.adapter = this@BubbleNavigationDialog.adapter

        }

        return mView
    }

    @Keep
    data class NavigationData(
            var name: String,
            var img: Int? = null,
            var isNew: Boolean = false,
            var canShowPoint: Boolean = false
    )

    inner class NavigationAdapter
    (private val context: Context) : RecyclerView.Adapter<BubbleNavigationDialog.NavigationViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BubbleNavigationDialog.NavigationViewHolder =
                if (singleLine) {
                    NavigationViewHolder(LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_navigation_single_item, parent, false))
                } else {
                    NavigationViewHolder(LayoutInflater.from(context).inflate(R.layout.yzwidget_bubble_navigation_item, parent, false))
                }

        override fun onBindViewHolder(holder: BubbleNavigationDialog.NavigationViewHolder, position: Int) {
            // Bind is reached only for positions below getItemCount, which is zero when items is
            // null, so the !! holds while the list is not swapped to null during a layout pass.
            holder.title.text = items!![position].name
            val img = items!![position].img
            img?.let {
                holder.icon.setImageResource(items!![position].img!!)
            }

            // Runs the listener before dismissing, and passes the position captured when the row
            // was bound.
            holder.container.setOnClickListener {
                listener?.onItemClick(position)
                dismiss()
            }
            // isNew wins when both flags are set. Every branch sets the visibility, so a recycled
            // row never keeps the badge of the item it showed before.
            if (items!![position].isNew) {
                holder.notice.visibility = View.VISIBLE
                holder.notice.setImageResource(R.drawable.yzwidget_new)
            } else if (items!![position].canShowPoint) {
                holder.notice.visibility = View.VISIBLE
                holder.notice.setImageResource(R.drawable.yzwidget_update)
            } else {
                holder.notice.visibility = View.GONE
            }

        }

        // A null list counts as empty, so nothing is bound.
        override fun getItemCount(): Int = items?.size ?: 0
    }

    inner class NavigationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both row layouts must contain all four ids, or these !! throw as soon as a holder is
         * created.
         */
        val title = view.findViewById<TextView>(R.id.tv_title)!!
        val icon = view.findViewById<ImageView>(R.id.iv_img)!!
        val notice = view.findViewById<ImageView>(R.id.iv_notice)!!
        val container = view.findViewById<LinearLayout>(R.id.ll_container)!!
    }

    override fun clearCachedViews() {
        cache?.clear()
    }

    /**
     * The cache is cleared only after the base class has finished tearing down its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    companion object

}
