/*
 * Shows an ordered list of steps as a row or column of items, each with a status icon or number, a
 * title, a subtitle and connecting lines to its neighbours. The orientation comes from an XML
 * attribute read once in the constructor, and it drives the layout manager, the item layout and
 * several styling branches. In horizontal mode the view waits for its first layout pass to learn
 * its width and splits that width evenly across the items. Binding first resets each recycled
 * holder to defaults and then applies status-specific icons, colours and padding.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.Keep
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R

class StepIndicator : LinearLayout {
    private lateinit var recyclerView: android.support.v7.widget.RecyclerView
    /**
     * Stays null until setSteps is called; getItemCount then reports 0, so the non-null assertions
     * in onBindViewHolder are never reached before that.
     */
    private var steps: List<Step>? = null
    /**
     * Stays 0 until the first global layout, so horizontal items bound before then get a width of
     * 0.
     */
    private var width: Int = 0
    /**
     * 0 is horizontal and 1 is vertical, the same values LinearLayoutManager uses, and 0 is the
     * default when the attribute is absent.
     */
    private var orientation: Int = 0
    private val mAdapter by lazy {
        StepAdapter()
    }

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_step_indicator, this)
        recyclerView = findViewById(R.id.step_indicator_list)
        // The context must be non-null here even though the parameter type allows null.
        val ta = context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_Step_Indicator)
        orientation = ta.getInt(R.styleable.yzwidget_Step_Indicator_yzwidget_orientation, 0)
        ta.recycle()
        // The attribute value is passed straight through as the layout manager's orientation.
        recyclerView.layoutManager = LinearLayoutManager(context).apply {
            this.orientation = this@StepIndicator.orientation
        }
        recyclerView.adapter = mAdapter
        observeWidth()
    }

    /**
     * Uses a default style attribute of 0.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Keeps the caller's list reference and rebinds every item; later edits to that list appear
     * only after another rebind.
     */
    fun setSteps(steps: List<Step>) {
        this.steps = steps
        mAdapter.notifyDataSetChanged()
    }

    // Horizontal items share the measured width, so rebind once it is known.
    private fun observeWidth() {
        // Vertical mode registers no listener, because applyItemWidth ignores width in that mode.
        if (orientation == 0)
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so width is captured only once and later
                    // resizes do not update it.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    width = measuredWidth
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Integer division gives each item an equal share: a width of 1080 with 4 steps gives 270 per
     * item, and 1000 with 3 steps gives 333, leaving 1px unused.
     */
    private fun applyItemWidth(step: Step, holder: StepViewHolder) {
        if (orientation == 0) {
            val layoutParams = holder.root.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = width / steps!!.size
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.dp_96)
            holder.root.layoutParams = layoutParams
        }
    }

    inner class StepAdapter : android.support.v7.widget.RecyclerView.Adapter<StepViewHolder>() {
        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            val current = steps!![position]
            // The next step is null for the last item, and it decides the right line's colour in
            // the SUCCESS branch.
            val next = if (steps!!.size > position + 1) steps!![position + 1] else null
            applyItemWidth(current, holder)

            // The first item hides its left line and the last item hides its right line, so a
            // single step shows neither.
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == steps!!.size - 1) View.INVISIBLE else View.VISIBLE
            // Both lines get the neutral colour before the status branch runs, so a recycled
            // holder does not keep a colour from its previous step.
            holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n4))
            holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n4))
            holder.titleText.text = current.title
            holder.subTitleText.text = current.subTitle
            // Null and empty texts are both hidden with GONE, so they take no space.
            holder.titleText.visibility = if (TextUtils.isEmpty(current.title)) View.GONE else View.VISIBLE
            holder.subTitleText.visibility = if (TextUtils.isEmpty(current.subTitle)) View.GONE else View.VISIBLE
            // Reset on every bind because horizontal NORMAL steps change this colour.
            holder.subTitleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n6))

            // Lets clickable spans in a CharSequence subtitle respond to taps.
            holder.subTitleText.movementMethod = LinkMovementMethod.getInstance()
            if (orientation == 1) {
                // timeText is nullable because only layouts that contain the step_time view
                // provide it.
                holder.timeText?.let {
                    it.text = current.time
                }
            }
            holder.titleText.paint.isFakeBoldText = current.titleBold
            // Restoring the layout's own left padding undoes the 24dp left padding that the
            // vertical NORMAL branch sets on a recycled root.
            holder.root.setPadding(
                holder.initialPaddingLeft,
                holder.root.paddingTop,
                holder.root.paddingRight,
                holder.root.paddingBottom
            )
            // A null status falls through to the else branch and throws.
            when (current.status) {
                Status.SUCCESS -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    // The right line takes the accent colour if the next step succeeded, the error
                    // colour if it failed, and otherwise n10, including when there is no next
                    // step.
                    if (next != null && next.status == Status.SUCCESS) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    } else if (next != null && next.status == Status.FAILED) {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    } else {
                        holder.rightLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_n10))
                    }
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_success)
                    holder.numText.visibility = View.GONE
                    if (orientation == 0) {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    } else {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                    }
                }
                // Only the left line is recoloured here; the right line keeps the neutral colour
                // set earlier.
                Status.FAILED -> {
                    holder.leftLine.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_failed)
                    holder.numText.visibility = View.GONE
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mr))
                }
                // Both lines keep the neutral colour; only the icon and the title colour mark the
                // current step.
                Status.UNDERWAY -> {
                    holder.statusIcon.visibility = View.VISIBLE
                    holder.statusIcon.setImageResource(R.drawable.yzwidget_bg_step_underway)
                    holder.numText.visibility = View.GONE
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_mc4))
                }
                Status.NORMAL -> {
                    holder.statusIcon.visibility = View.GONE
                    holder.numText.visibility = View.VISIBLE
                    if (orientation == 0) {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        holder.subTitleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n5))
                        // Numbers are 1-based, so the item at position 2 shows "3".
                        holder.numText.text = (position + 1).toString()
                    } else {
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                        holder.root.setPadding(
                            resources.getDimensionPixelSize(R.dimen.dp_24),
                            holder.root.paddingTop,
                            holder.root.paddingRight,
                            holder.root.paddingBottom
                        )
                    }
                }
                else -> throw IllegalStateException("unknown step status")
            }

        }

        /**
         * The view type is ignored, and every holder uses the layout for the current orientation.
         */
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): StepViewHolder {
            var id: Int
            if (orientation == 0) {
                id = R.layout.yzwidget_item_step_indicator_horizontal
            } else {
                id = R.layout.yzwidget_item_step_indicator_vertical
            }
            return StepViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    id,
                    parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return steps?.size ?: 0
        }
    }


    /**
     * Chooses the icon, title colour and line colours applied in onBindViewHolder.
     */
    enum class Status {
        SUCCESS,
        FAILED,
        UNDERWAY,
        NORMAL
    }

    /**
     * Looks up each child view once when the holder is created; every view except timeText must
     * exist in both item layouts or the assertions throw.
     */
    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<ConstraintLayout>(R.id.step_root)!!
        /**
         * Captured before any bind changes the padding, so it stays the restore point for recycled
         * holders.
         */
        val initialPaddingLeft = root.paddingLeft
        val leftLine = itemView.findViewById<View>(R.id.step_left_line)!!
        val rightLine = itemView.findViewById<View>(R.id.step_right_line)!!
        val statusIcon = itemView.findViewById<AppCompatImageView>(R.id.step_status)!!
        val numText = itemView.findViewById<TextView>(R.id.step_num)!!
        val titleText = itemView.findViewById<TextView>(R.id.step_title)!!
        val subTitleText = itemView.findViewById<TextView>(R.id.step_sub_title)!!
        val timeText: TextView? = itemView.findViewById(R.id.step_time)
    }

    /**
     * Kept intact under code shrinking; all fields are mutable and default to null or false.
     */
    @Keep
    data class Step(
        var status: Status? = null,
        var title: String? = null,
        var titleBold: Boolean = false,
        var subTitle: CharSequence? = null,
        var time: String? = null
    )
}
