/*
 * Shows a popover menu: the view inflates the popover layout into itself, passes offset and
 * direction straight to bubble_layout, and keeps the menu entries, orientation and item-click
 * listener as state. PhoneMenuAdapter reads that state through its own mPopMenu reference rather
 * than its enclosing instance, so that reference must be assigned before the adapter is counted or
 * asked for views. Each bound row shows a title and an optional icon, and a tap reports the row
 * position to the listener held by mPopMenu. setList stores new entries and refreshes only an
 * adapter already held in mAdapter.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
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

import kotlinx.android.synthetic.main.yzwidget_popover.*

class PopMenuPhoneView : RelativeLayout {

    companion object {}

    // Assigned in initView during construction, so it is ready as soon as the constructor returns.
    lateinit var mContext: Context
    lateinit var mLayoutInflater: LayoutInflater
    private var mMenuList: List<MenuData>? = null
    private var mAdapter: PhoneMenuAdapter? = null
    var mOnItemClickListener: PhoneMenuItemClickListener? = null
    // Decides which item layout onCreateItemView inflates; vertical rows by default.
    private var mOrientation: Int = LinearLayout.VERTICAL

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }


    // Both constructors take an attribute set and reach initView through the three-argument form.
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView(context: Context, attrs: AttributeSet?) {
        mContext = context
        mLayoutInflater = LayoutInflater.from(context)
        // Attaches the inflated popover as children of this view, so the synthetic bubble_layout
        // reference used by the setters resolves against it.
        inflate(context, R2.layout.yzwidget_popover, this)

    }


    fun setOffsetX(offset: Float) {
        bubble_layout.setOffsetX(offset)
    }


    fun setDirection(direction: Int) {
        bubble_layout.setDirection(direction)
    }

    // The parameter shadows the field, so the explicit this is what stores it.
    fun setItemClickListener(mOnItemClickListener: PhoneMenuItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    // Keeps the caller's list reference; the adapter reads it again on every count and bind.
    fun setList(list: List<MenuData>) {
        mMenuList = list
        mAdapter?.notifyDataSetChanged()
    }


    inner class PhoneMenuItemHolder : RecyclerView.ViewHolder {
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

        /**
         * Looks up the three child views once; a missing id fails here with a NullPointerException
         * rather than at bind time.
         */
        constructor(view: View) : super(view) {
            mTitleView = view.findViewById<TextView>(R2.id.tv_title)!!
            mImageView = view.findViewById<ImageView>(R2.id.iv_img)!!
            mContainer = view.findViewById<LinearLayout>(R2.id.ll_container)!!
        }
    }

    inner class PhoneMenuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Source of list, orientation and listener; being lateinit, any getItemCount or
         * onCreateItemView before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var mPopMenu: PopMenuPhoneView

        private lateinit var mContext: Context

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemView(holder as PhoneMenuItemHolder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return onCreateItemView(parent, viewType)
        }

        fun onCreateItemView(parent: ViewGroup, viewType: Int): PhoneMenuItemHolder {
            // Taken from the parent on every creation and used only to get the inflater.
            mContext = parent.context
            if (mPopMenu.getOrientation() == LinearLayout.HORIZONTAL) {
                return PhoneMenuItemHolder(LayoutInflater.from(mContext).inflate(R2.layout.
                        yzwidget_item_popover_horizontal, parent, false))
            } else {
                return PhoneMenuItemHolder(LayoutInflater.from(mContext).inflate(
                        R2.layout.yzwidget_item_popover_vertical, parent, false))
            }
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows, so nothing is bound until a list is present.
            return mPopMenu.getMenuList()?.size ?: 0
        }

        fun bindItemView(holder: PhoneMenuItemHolder, position: Int) {
            // Positions only come from within getItemCount, so the list is non-null here and the
            // assertions rely on that.
            holder.getTitleView().text = mPopMenu.getMenuList()!![position].mTitle
            // A resource id of 0 means no icon; the image view is then left as it is.
            if (mPopMenu.getMenuList()!![position].mImg != 0) {
                holder.getImageView().setImageResource(mPopMenu.getMenuList()!![position].mImg)
            }
            holder.getContainer().setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this, v)
                    // position is captured at bind time, while the listener is read from mPopMenu
                    // when the tap happens.
                    mPopMenu.mOnItemClickListener?.onItemClick(position)
                }
            })

        }
    }

    // @Keep stops code shrinking from removing or renaming this class.
    @Keep
    data class MenuData(var mTitle: String, var mImg: Int)

    interface PhoneMenuItemClickListener {
        fun onItemClick(position: Int)
    }

    private fun getMenuList(): List<MenuData>? {
        return mMenuList
    }

    private fun getOrientation(): Int {
        return mOrientation
    }
}
