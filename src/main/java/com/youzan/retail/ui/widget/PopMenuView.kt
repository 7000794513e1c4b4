/*
 * Shows a menu as a RecyclerView list inside the pop menu layout. setListAndOrientation wires
 * everything: it stores the entries, builds a LinearLayoutManager and a fresh PopMenuAdapter, adds
 * a white divider for vertical lists, and records the orientation that the adapter later uses to
 * pick horizontal or vertical item layouts. setList afterwards swaps the entries under that
 * adapter. Rows show a title and, when present, an icon; a tap forwards the row position to
 * mOnItemClickListener, read from the outer view at click time.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import com.youzan.retail.ui.R2

import kotlinx.android.synthetic.main.yzwidget_pop_menu.*

/**
 *  描述: 菜单弹出布局
 */

class PopMenuView : RelativeLayout {
    companion object

    private lateinit var mContext: Context
    private lateinit var mLayoutInflater: LayoutInflater
    private var mMenuList: List<MenuData>? = null

    private var mAdapter: PopMenuAdapter? = null

    var mOnItemClickListener: PopMenuItemClickListener? = null

    private var mOrientation = LinearLayout.VERTICAL

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    // Passes a null attribute set, so the view can be created from code as well as from XML.
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        mLayoutInflater = LayoutInflater.from(context)
        inflate(context, R2.layout.yzwidget_pop_menu, this)
    }

    fun setItemClickListener(mOnItemClickListener: PopMenuItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    // Each call creates a new layout manager and adapter, so existing rows are dropped and rebuilt
    // with the given orientation.
    fun setListAndOrientation(menuList: List<MenuData>?, orientation: Int) {
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
        mMenuList = menuList
        linearLayoutManager.orientation = orientation
        // Dividers are added only for vertical lists; a horizontal list gets none.
        if (orientation == LinearLayout.VERTICAL) {
            //分割线
            val deviderItemDeocr = DividerItemDecoration2(context, LinearLayout.VERTICAL)
            // The non-null assertion turns a missing drawable into an immediate exception.
            val divider = ContextCompat.getDrawable(context, R2.drawable.yzwidget_shape_divider_white)!!
            deviderItemDeocr.setDivider(divider)
            recycler_view.addItemDecoration(deviderItemDeocr)
        }
        mAdapter = PopMenuAdapter(context)
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = mAdapter
        // Set after the adapter is attached; item views are created in the layout pass that
        // follows, so onCreateItemView already sees this value.
        mOrientation = orientation
        mAdapter?.notifyDataSetChanged()
    }

    // Refreshes nothing until setListAndOrientation has created mAdapter, and a later
    // setListAndOrientation replaces this list with its own argument.
    fun setList(list: List<MenuData>?) {
        mMenuList = list
        mAdapter?.notifyDataSetChanged()
    }

    inner class PopMenuItemHolder : RecyclerView.ViewHolder {
        fun getTitleView(): TextView {
            return mTitleView
        }

        fun getImageView(): ImageView {
            return mImageView
        }

        fun getContainer(): LinearLayout {
            return mContainer
        }

        private val mTitleView: TextView
        private val mImageView: ImageView
        private val mContainer: LinearLayout

        constructor(view: View) : super(view) {
            mTitleView = view.findViewById<TextView>(R2.id.tv_title)!!
            mImageView = view.findViewById<ImageView>(R2.id.iv_img)!!
            mContainer = view.findViewById<LinearLayout>(R2.id.ll_container)!!
        }
    }

    // As an inner class the adapter reads list, orientation and listener from the enclosing view
    // on each call, so it sees their current values.
    inner class PopMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemView(holder as PopMenuItemHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return onCreateItemView(parent, viewType)
        }

        /**
         * Used only to get the inflater for item rows.
         */
        private val mContext: Context

        constructor(context: Context) {
            mContext = context
        }

        fun onCreateItemView(parent: ViewGroup, viewType: Int): PopMenuItemHolder {
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                return PopMenuItemHolder(LayoutInflater.from(mContext).inflate(R2.layout.
                        yzwidget_item_popover_horizontal, parent, false))
            } else {
                return PopMenuItemHolder(LayoutInflater.from(mContext).inflate(
                        R2.layout.yzwidget_item_popover_vertical, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return getMenuList()?.size ?: 0
        }

        fun bindItemView(holder: PopMenuItemHolder, position: Int) {
            holder.getTitleView().text = getMenuList()!![position].mTitle
            // mImg is nullable here, so null rather than 0 marks a row without an icon.
            if (getMenuList()!![position].mImg != null) {
                // A recycled holder may come from a row whose icon was hidden, so visibility is
                // restored before the image is set.
                holder.getImageView().visibility = View.VISIBLE
                holder.getImageView().setImageResource(getMenuList()!![position].mImg!!)
            } else {
                holder.getImageView().visibility = View.GONE
                // Without an icon the container centres the title.
                holder.getContainer().gravity = Gravity.CENTER
            }
            holder.getContainer().setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this, v)
                    // The listener is looked up when the tap happens, so replacing it through
                    // setItemClickListener affects rows already bound.
                    mOnItemClickListener?.onItemClick(position)
                }
            })

        }
    }

    // mImg defaults to null, so MenuData with only a title builds a text-only entry.
    @Keep
    data class MenuData(var mTitle: String, var mImg: Int? = null)

    interface PopMenuItemClickListener {
        fun onItemClick(position: Int)
    }

    private fun getMenuList(): List<MenuData>? {
        return mMenuList
    }

    private fun getOrientation(): Int {
        return mOrientation
    }
}
