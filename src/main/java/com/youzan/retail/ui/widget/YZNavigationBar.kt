/*
 * Builds a navigation bar on RelativeLayout from an inflated layout that holds a back text, a
 * title, a close icon, a split line and a right-hand panel of items. initAttributes runs from
 * every constructor: it reads the styled attributes once, applies them to the child views, wires
 * the click handlers and then calls the onInit hook. The menu text size, menu padding and right
 * item colour live in fields on the bar. Setters push them to the back text and to every BarItem
 * already in the panel, and newly styled items read the same fields. Items must come from
 * createItem on the same bar and are then added with addItem or addItemAt; their TextView is built
 * lazily by getView.
 */
package com.youzan.retail.ui.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DrawableLoader

/**
 * Clicks are routed through the nullable listener and closeListener fields, which are read at
 * click time, so they can be set after construction.
 */
open class YZNavigationBar : RelativeLayout {
    /**
     * When null, a back click finishes the host Activity, while title and item clicks are ignored.
     */
    var listener: NavigationListener? = null
    private var closeListener: CloseListener? = null

    /**
     * Null means no menu text size is configured; BarItem.styleView reads this field when it
     * builds an item's view.
     */
    private var menuTextSize: Int? = null
    /**
     * The full value pads the back text on both sides; half of it pads each side of the right
     * panel and of each item.
     */
    private var menuPadding: Int? = null
    /**
     * Fallback colour for items that have no colour of their own; setMenuTextColor replaces it.
     */
    private var rightItemTextColor: ColorStateList? = null


    /**
     * onBackClick and onItemClick have empty default bodies, so an implementer must supply only
     * onTitleClick.
     */
    interface NavigationListener {
        fun onBackClick(navBar: YZNavigationBar) {

        }

        fun onTitleClick(navBar: YZNavigationBar)

        fun onItemClick(navBar: YZNavigationBar, item: BarItem) {

        }
    }

    interface CloseListener {
        fun onCloseClick(navBar: YZNavigationBar)
    }

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    initAttributes(context, attrs)
  }

    @RequiresApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    /**
     * The inflate must come first, because every findViewById below depends on the inflated
     * children.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the layout's children directly to the bar.
        View.inflate(context, R.layout.yzwidget_nav_bar, this)
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_YZNavigationBar)
        val title: String? = typedArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_title)
        val titleColor = typedArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleTextColor)
        val backText: String? = typedArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_backText)
        val backColor = typedArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_backTextColor)
        // A missing title size yields -1, in which case the layout's title text size is kept.
        val titleSize: Int = typedArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_title_textSize, -1)
        // A missing text size is kept as null. A missing padding yields -1 here, never null, so
        // the null check on menuPadding is always true after init and a -1 padding is applied.
        menuTextSize = typedArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_textSize, -1).takeIf { it != -1 }
        menuPadding = typedArray.getDimensionPixelSize(R.styleable.yzwidget_YZNavigationBar_yzwidget_menu_padding, -1)
        // -1 marks an absent resource id here and in the checks below.
        val backIconRes: Int = typedArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_backIcon, -1)
        val titleIconRes: Int = typedArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleIcon, -1)
        val titleBold: Boolean = typedArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_titleBold, false)
        val closeIconRes: Int = typedArray.getResourceId(R.styleable.yzwidget_YZNavigationBar_yzwidget_closeIcon, -1)
        // The split line is shown unless the attribute is explicitly false.
        val underLine: Boolean = typedArray.getBoolean(R.styleable.yzwidget_YZNavigationBar_yzwidget_underline, true)
        val splitLine: View = findViewById(R.id.bar_split_line)

        splitLine.visibility = if (underLine) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val closeView = findViewById<ImageView>(R.id.bar_close)
        // The close handler reads closeListener on each click, so a listener set later with
        // setCloseListener is still called.
        closeView.setOnClickListener(object : OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                closeListener?.onCloseClick(this@YZNavigationBar)
            }
        })
        // The close icon is shown only when the attribute names a resource; setCloseIconRes or
        // setCloseIcon can show it later.
        closeView.visibility = if (closeIconRes != -1) {
            closeView.setImageResource(closeIconRes)
            View.VISIBLE
        } else {
            View.GONE
        }
        var drawable: InsetDrawable? = null
        if (backIconRes != -1) {
            // The right inset of dp_8 puts a gap between the back icon and the back text that
            // follows it.
            drawable = InsetDrawable(AppCompatResources.getDrawable(context, backIconRes), 0, 0, resources.getDimensionPixelSize(R.dimen.dp_8), 0)
        }
        var titleDrawable: Drawable? = null
        if (titleIconRes != -1) {
            titleDrawable = AppCompatResources.getDrawable(context, titleIconRes)
        }

        // These values are read before recycle below, because the TypedArray must not be used
        // after it is recycled.
        val rightItemText = typedArray.getString(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemText)
        rightItemTextColor = typedArray.getColorStateList(R.styleable.yzwidget_YZNavigationBar_yzwidget_rightItemTextColor)
        typedArray.recycle()

        val titleView = findViewById<TextView>(R.id.bar_title)
        titleView.text = title
        // This is called even when titleBold is false, so the fake bold flag is always set
        // explicitly.
        setTitleBold(titleBold)
        if (titleDrawable != null) {
            setTitleIcon(titleDrawable)
        }
        if (titleColor != null) {
            findViewById<TextView>(R.id.bar_title).setTextColor(titleColor)
        }
        if (titleSize != -1) {
            setTitleTextSize(titleSize)
        }

        val backView = findViewById<TextView>(R.id.bar_back_title)
        backView.text = backText
        if (backColor != null) {
            findViewById<TextView>(R.id.bar_back_title).setTextColor(backColor)
        }
        if (menuTextSize != null) {
            findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize!!.toFloat())
        }
        findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        // The back item is hidden only when it has neither text nor icon: no backText and no
        // backIcon gives GONE, while an icon with no text stays VISIBLE.
        if (TextUtils.isEmpty(backText) && drawable == null) {
            findViewById<TextView>(R.id.bar_back_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.bar_back_title).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.bar_back_title).setOnClickListener(object : OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // With no listener and a context that is not an Activity (for example a
                // ContextWrapper), a back click does nothing.
                if (listener == null) {
                    if (context is Activity) {
                        context.finish()
                    }
                } else {
                    listener?.onBackClick(this@YZNavigationBar)
                }
            }
        })
        findViewById<TextView>(R.id.bar_title).setOnClickListener(object : OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                listener?.onTitleClick(this@YZNavigationBar)
            }
        })
        // Padding is applied before the right item is added below, and that item's styleView reads
        // the same menuPadding field.
        setMenuPadding(menuPadding)
        if (!TextUtils.isEmpty(rightItemText)) {
            // createItem() passes -1 for both values, so no icon is set; the item keeps only its
            // text and is appended at the end of the panel.
            addItem(createItem().setText(rightItemText).apply { setPosition(-1) })
        }
        // This runs inside the constructor, so in a subclass it executes before that subclass's
        // own property initializers.
        onInit(context)
    }

    open fun onInit(context: Context) {

    }

    fun setTitle(text: CharSequence?) {
        findViewById<TextView>(R.id.bar_title).text = text
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, for example
     * one without the leading '#'.
     */
    fun setTitleTextColor(color: String) {
        findViewById<TextView>(R.id.bar_title).setTextColor(Color.parseColor(color))
    }

    /**
     * The Int is a colour resource id that ContextCompat resolves, not a packed colour value.
     */
    fun setTitleTextColor(@ColorRes color: Int) {
        findViewById<TextView>(R.id.bar_title).setTextColor(ContextCompat.getColor(context, color))
    }

    fun setTitleBold(bold: Boolean) {
        // Bolding is done on the paint, so the typeface itself is left unchanged.
        findViewById<TextView>(R.id.bar_title).paint.isFakeBoldText = bold
    }

    /**
     * The size is taken in pixels, not sp.
     */
    fun setTitleTextSize(size: Int) {
        findViewById<TextView>(R.id.bar_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * A null id leaves the current icon in place.
     */
    fun setTitleIcon(@DrawableRes icon: Int?) {
        icon?.let {
            setTitleIcon(ContextCompat.getDrawable(context, it))
        }
    }

    fun setTitleIcon(iconDrawable: Drawable?) {
        // The icon is placed as the end drawable, with a dp_6 left inset as the gap after the
        // title text. The other compound drawables are cleared.
        val insetDrawable = InsetDrawable(iconDrawable, resources.getDimensionPixelSize(R.dimen.dp_6), 0, 0, 0)
        findViewById<TextView>(R.id.bar_title).setCompoundDrawablesWithIntrinsicBounds(null, null, insetDrawable, null)
    }

    fun setTitleIcon(iconUrl: String?) {
        // The title icon changes only when DrawableLoader invokes this callback with a drawable.
        DrawableLoader.loadDrawable(context, iconUrl) {
            setTitleIcon(it)
        }
    }

    /**
     * The size is stored so that items styled later use it too, and it is applied at once to the
     * back text and to the existing items.
     */
    fun setMenuTextSize(size: Int) {
        menuTextSize = size
        findViewById<TextView>(R.id.bar_back_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        for (i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val child = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            // Panel children are matched to items through the tag that createTextView sets, so
            // views without a BarItem tag are skipped.
            if (child.tag is BarItem) {
                ((child.tag as BarItem).textView as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
            }
        }
    }

    /**
     * For example, a padding of 25 gives the back text 25 on each side and the panel and each item
     * 12 on each side, because of integer division. Null gives 0 everywhere.
     */
    fun setMenuPadding(padding: Int?) {
        menuPadding = padding
        findViewById<TextView>(R.id.bar_back_title).setPadding(padding ?: 0, 0, padding ?: 0, 0)
        findViewById<LinearLayout>(R.id.right_item_panel).setPadding(padding?.div(2) ?: 0, 0, padding?.div(2)
                ?: 0, 0)
        for (i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val child = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            if (child.tag is BarItem) {
                (child.tag as BarItem).applyPadding()
            }
        }
    }

    /**
     * setTextColor on each existing item replaces that item's own colour. A null colour clears the
     * stored colours, but applyTextColor skips null, so the visible text colour stays as it is.
     */
    fun setMenuTextColor(color: ColorStateList?) {
        rightItemTextColor = color
        for (i in 0 until findViewById<LinearLayout>(R.id.right_item_panel).childCount) {
            val child = findViewById<LinearLayout>(R.id.right_item_panel).getChildAt(i)
            if (child.tag is BarItem) {
                (child.tag as BarItem).setTextColor(color)
            }
        }
    }

    fun setCloseListener(closeListener: CloseListener?) {
        this.closeListener = closeListener
    }

    /**
     * Neither this nor setBackItemIcon changes visibility, so a back item hidden at init stays
     * hidden until setBackItemVisible(true) is called.
     */
    fun setBackItemText(text: CharSequence?) {
        findViewById<TextView>(R.id.bar_back_title).text = text
    }

    /**
     * The icon is set as given, without the dp_8 InsetDrawable used at init, so there is no
     * built-in gap before the text.
     */
    fun setBackItemIcon(icon: Drawable?) {
        findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
    }

    fun setBackItemIcon(iconUrl: String) {
        DrawableLoader.loadDrawable(context, iconUrl) {
            findViewById<TextView>(R.id.bar_back_title).setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
    }

    /**
     * The close icon is shown no matter how it was configured at init.
     */
    fun setCloseIconRes(@DrawableRes res: Int) {
        findViewById<ImageView>(R.id.bar_close).setImageResource(res)
        findViewById<ImageView>(R.id.bar_close).visibility = View.VISIBLE
    }

    fun setCloseIcon(icon: Drawable) {
        findViewById<ImageView>(R.id.bar_close).setImageDrawable(icon)
        findViewById<ImageView>(R.id.bar_close).visibility = View.VISIBLE
    }

    fun setBackItemIconPadding(padding: Int) {
        findViewById<TextView>(R.id.bar_back_title).compoundDrawablePadding = padding
    }

    fun setBackItemVisible(visible: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setBackItemEnable(enable: Boolean) {
        findViewById<TextView>(R.id.bar_back_title).isEnabled = enable
    }

    fun setBackItemColor(color: String) {
        findViewById<TextView>(R.id.bar_back_title).setTextColor(Color.parseColor(color))
    }

    fun setBackItemColor(@ColorRes colorRes: Int) {
        findViewById<TextView>(R.id.bar_back_title).setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * This limits the title's width to the given number of ems.
     */
    fun setTitleMaxEms(emCount: Int) {
        findViewById<TextView>(R.id.bar_title).maxEms = emCount
    }

    fun setSplitLineVisible(visible: Boolean) {
        findViewById<View>(R.id.bar_split_line).visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Position -1 appends the item after the existing panel children.
     */
    fun addItem(item: BarItem) {
        addItemAt(item, -1)
    }

    /**
     * The item must have been created by this bar. Its view is fetched or built by getView, and
     * its click listener is replaced on every call. Adding the same item twice would pass a view
     * that already has a parent, which Android rejects with IllegalStateException.
     */
    fun addItemAt(item: BarItem, position: Int) {
        if (item.navBar != this) {
            throw IllegalStateException("BarItem 不是由这个实例创建的")
        }
        val barItemView = item.getView()
        // The listener is read at click time, so items added before the listener is set still
        // report their clicks.
        barItemView?.setOnClickListener(object : OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                listener?.onItemClick(item.navBar, item)
            }
        })
        findViewById<LinearLayout>(R.id.right_item_panel).addView(barItemView, position)
    }

    fun createItem(): BarItem {
        return createItem(-1, -1)
    }

    /**
     * A null or non-positive id, such as the -1 used by createItem(), gives an item with no icon.
     */
    fun createItem(@DrawableRes res: Int?, index: Int?): BarItem {
        return createItem(if (res != null && res > 0)
            ContextCompat.getDrawable(context, res)
        else
            null, index)
    }

    /**
     * A null index leaves the item's default position of -1.
     */
    fun createItem(icon: Drawable?, index: Int?): BarItem {
        val item = BarItem(this)
        if (icon != null) {
            item.setIcon(icon)
        }
        if (index != null) {
            item.setPosition(index)
        }
        return item
    }

    /**
     * BarItem is an inner class, so it reads the bar's menuTextSize, menuPadding and
     * rightItemTextColor directly. Its view is built once and then cached, so later calls to
     * setText or setIcon only change fields; only setTextColor updates a view that is already
     * built.
     */
    inner class BarItem(val navBar: YZNavigationBar) {

        /**
         * This is assigned only in createTextView; the bar's setMenuTextSize reads it through the
         * item tag.
         */
        var textView: View? = null
            private set
        private var view: View? = null
        private var text: CharSequence? = null
        private var textColor: ColorStateList? = null
        private var icon: Drawable? = null
        private var position: Int = -1
        private var boundTextView: View? = null
        private var enabled: Boolean = true
        private var attached: Boolean = false
        private var useText: Boolean = false

        fun setPosition(position: Int) {
            this.position = position
        }

        fun setText(text: CharSequence?): BarItem {
            useText = false
            this.text = text
            return this
        }

        fun setTextColor(textColor: ColorStateList?): BarItem {
            this.textColor = textColor
            applyTextColor()
            return this
        }

        fun setIcon(icon: Drawable?): BarItem {
            this.useText = false
            this.icon = icon
            return this
        }

        /**
         * The first call builds and caches the view, and later calls return the same instance. The
         * enabled flag is reapplied on every call.
         */
        fun getView(): View? {
            if (view == null) {
                view = boundTextView ?: createTextView()
            }
            attached = true
            view?.isEnabled = enabled
            return view
        }

        private fun createTextView(): View {
            textView = TextView(navBar.context)
            styleView()
            // Tagging the view with its item lets the bar's setters find the item from a panel
            // child.
            textView!!.tag = this
            return textView!!
        }

        private fun styleView() {
            val tv = textView as? TextView
            // When no menu text size is known the TextView keeps its default text size until
            // setMenuTextSize is called.
            menuTextSize?.let { tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
            // This default colour is applied first, so that the colour chosen below can override
            // it.
            tv?.setTextColor(ContextCompat.getColorStateList(navBar.context, R.color.yzwidget_color_text_dsb4))
            tv?.gravity = Gravity.CENTER
            tv?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            applyPadding()

            val iconMargin = navBar.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            // The item's own colour, else the bar-wide right item colour, overrides the default
            // colour set above, but only when it is non-null, because applyTextColor skips null.
            setTextColor(textColor ?: rightItemTextColor)
            val icon = icon
            // Unless useText is set, the icon takes precedence: an item with both an icon and text
            // shows only the icon, inset by dp_4 at top and bottom, and the text is shown only
            // when the icon is null.
            if (useText) {
                tv?.text = text
                tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            } else if (icon != null) {
                val drawable = InsetDrawable(icon, 0, iconMargin, 0, iconMargin)
                tv?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else {
                tv?.text = text
            }
        }

        /**
         * 为了适应不同Bar的 MenuPadding ，view需要重新调整
         */
        fun applyPadding() {
            // This uses half of the bar's current menuPadding on each side, or 0 when the padding
            // is null.
            val tv = textView as? TextView
            tv?.setPadding(menuPadding?.div(2) ?: 0, 0, menuPadding?.div(2) ?: 0, 0)
        }

        /**
         * This does nothing when the colour is null or no TextView exists yet, so a colour set
         * before getView is only stored for styleView to use.
         */
        fun applyTextColor() {
            val tv = textView as? TextView
            if (textColor != null) {
                if (tv != null) {
                    tv.setTextColor(textColor)
                }
            }
        }
    }
}
