/*
 * SearchBarView is a fixed-height search bar that inflates an input field, a left search icon, a
 * right icon and a cancel label, then takes its hint, scan visibility, cancel behaviour,
 * background and cancel colour from XML attributes. Typing switches the right icon between a scan
 * image and a clear image, and each edit is passed on to onTextChangeListener. Focusing the field
 * can reveal the cancel label. Search taps, IME search actions, clear taps and cancel taps are all
 * reported through listener. Children are looked up through findViewCached, which keeps found
 * views in a lazily created map.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.transition.AutoTransition
import android.support.transition.TransitionManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.youzan.retail.ui.R2
import com.youzan.retail.ui.util.KeyboardUtils

/**
 * Widget的搜索栏, 带搜索和Scan两个按钮
 */
class SearchBarView : ConstraintLayout {
    /**
     * Maps view ids to their views; a lookup that returns null is stored as null, so that id is
     * searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * When false, the right icon is hidden while the field is empty, but the clear image still
     * appears once text exists.
     */
    private var showScan: Boolean = true
    /**
     * When true, the input gaining focus shows the cancel label.
     */
    private var cancelable: Boolean = true
    lateinit var backgroundView: View
    lateinit var cancelTextView: TextView
    /**
     * This is the same view as R2.id.text_input; only setSearchText goes through this field, and
     * the other methods use findViewCached.
     */
    var edittext: EditText? = null
    /**
     * If the listener also implements OnSearchBarCallbackExpand, it additionally gets scan clicks
     * and focus changes.
     */
    var listener: OnSearchBarCallback? = null
    var onTextChangeListener: OnTextChangeListener? = null

    /**
     * flag is the integer stored in the yzwidget_content_background attribute.
     */
    enum class BackgroundMode(private val flag: Int) {
        WHITE(0), GREY(1);

        fun getValue(): Int {
            return flag
        }
    }

    fun findViewCached(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Passes defStyleAttr 0.
     */
    constructor(context: Context?, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // Inflation must come first because the lateinit fields are assigned from the inflated
        // children, and setCancelTextColor below already uses cancelTextView.
        View.inflate(context, R2.layout.yzwidget_search_bar, this)
        backgroundView = findViewById(R2.id.background_view)
        cancelTextView = findViewById(R2.id.search_cancel)
        edittext = findViewById(R2.id.text_input)

        // A null context throws here.
        val array = context!!.obtainStyledAttributes(attr, R2.styleable.yzwidget_SearchBarView)
        (findViewCached(R2.id.text_input) as EditText).hint = array.getText(R2.styleable.yzwidget_SearchBarView_yzwidget_hint)
        showScan = array.getBoolean(R2.styleable.yzwidget_SearchBarView_yzwidget_showScan, showScan)
        cancelable = array.getBoolean(R2.styleable.yzwidget_SearchBarView_yzwidget_cancelable, cancelable)
        // A missing attribute gives GREY; 0 maps to WHITE and any other value maps to GREY, so 5
        // also gives GREY.
        val backgroundMode = array.getInt(R2.styleable.yzwidget_SearchBarView_yzwidget_content_background, BackgroundMode.GREY.getValue())
        if (backgroundMode == BackgroundMode.WHITE.getValue()) {
            setContentBackgroundMode(BackgroundMode.WHITE)
        } else {
            setContentBackgroundMode(BackgroundMode.GREY)
        }
        setCancelTextColor(array.getColor(R2.styleable.yzwidget_SearchBarView_yzwidget_cancel_text_color, ContextCompat.getColor(context, R2.color.yzwidget_base_mc4)))
        // Every attribute read has to happen before this recycle.
        array.recycle()

        // updateRightIcon only runs on text changes, so the initial hidden state for showScan
        // false is set here.
        if (!showScan) (findViewCached(R2.id.right_icon) as AppCompatImageView).visibility = View.GONE
        // Cancel text size is always dp_16 in pixels, whatever the layout sets.
        setCancelTextSize(resources.getDimensionPixelSize(R2.dimen.dp_16).toFloat(), TypedValue.COMPLEX_UNIT_PX)

        (findViewCached(R2.id.text_input) as EditText).addTextChangedListener(object : EditTextBinder() {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                onTextChangeListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onTextChangeListener?.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                // The icon is updated before the external afterTextChanged runs, so that listener
                // already sees the new icon state.
                this@SearchBarView.updateRightIcon(TextUtils.isEmpty(s.toString()))
                onTextChangeListener?.afterTextChanged(s)
            }
        })

        isFocusable = true
        isFocusableInTouchMode = true

        (findViewCached(R2.id.text_input) as EditText).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Only gaining focus shows the label; losing focus leaves it, and only the cancel
                // tap hides it.
                if (hasFocus && this@SearchBarView.cancelable) {
                    this@SearchBarView.updateCancelButton(true, true)
                }
                // A null listener fails the is check, so nothing is called.
                listener.let { if (it is OnSearchBarCallbackExpand) it.onFocusChanged(hasFocus) }
            }
        }
        (findViewCached(R2.id.left_icon) as AppCompatImageView).setOnClickListener {
            // The live Editable of the field is passed, so later edits change what the callback
            // holds.
            listener?.onSearch(this, (findViewCached(R2.id.text_input) as EditText).getText())
        }
        (findViewCached(R2.id.text_input) as EditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The keyboard search key goes through goBack, so it reports onSearch exactly like
                // a left-icon tap; returning false for other actions leaves them to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goBack()
                    return true
                }
                return false
            }
        })
        (findViewCached(R2.id.right_icon) as AppCompatImageView).setOnClickListener {
            // An empty field shows the scan image: for OnSearchBarCallbackExpand listeners only,
            // onScanClick is called with this icon. Otherwise it shows the clear image: the text is
            // cleared and onClear is reported.
            val text = (findViewCached(R2.id.text_input) as EditText).getText()
            if (text.isNullOrEmpty()) {
                val callback = this@SearchBarView.listener
                if (callback is OnSearchBarCallbackExpand) {
                    callback.onScanClick(findViewCached(R2.id.right_icon) as AppCompatImageView)
                }
            } else {
                (findViewCached(R2.id.text_input) as EditText).setText("")

                // setText("") has already fired afterTextChanged, so the icon shows scan again
                // before onClear runs.
                listener?.onClear(this)
            }
        }

        (findViewCached(R2.id.search_cancel) as TextView).setOnClickListener {
            (findViewCached(R2.id.text_input) as EditText).setText("")
            // By this point clearing the text has reset the right icon; the keyboard then closes
            // and the label hides with a transition before onCancel.
            hideKeyboard()
            updateCancelButton(true, false)
            listener?.onCancel(this)
        }

    }

    /**
     * Simulates a left-icon tap, which calls onSearch with the current text, and then closes the
     * keyboard.
     */
    fun goBack() {
        (findViewCached(R2.id.left_icon) as AppCompatImageView).performClick()
        hideKeyboard()
    }

    /**
     * The unit is applied as given, so callers choose pixels or another TypedValue unit.
     */
    private fun setCancelTextSize(size: Float, unit: Int = TypedValue.COMPLEX_UNIT_PX) {
        unit.let {
            cancelTextView.setTextSize(it, size)
        }
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(findViewCached(R2.id.text_input) as EditText)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always exactly dp_32, whatever the parent spec or layout params; the width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R2.dimen.dp_32), View.MeasureSpec.EXACTLY))
    }

    /**
     * Empty with showScan gives a visible scan image, empty without it hides the icon, and any
     * text gives a visible clear image.
     */
    private fun updateRightIcon(empty: Boolean) {
        if (empty) {
            if (showScan) {
                (findViewCached(R2.id.right_icon) as AppCompatImageView).setImageResource(R2.drawable.yzwidget_icon_widget_scan)
                (findViewCached(R2.id.right_icon) as AppCompatImageView).visibility = View.VISIBLE
            } else {
                (findViewCached(R2.id.right_icon) as AppCompatImageView).visibility = View.GONE
            }
        } else {
            (findViewCached(R2.id.right_icon) as AppCompatImageView).setImageResource(R2.drawable.yzwidget_icon_widget_clear)
            (findViewCached(R2.id.right_icon) as AppCompatImageView).visibility = View.VISIBLE
        }
    }

    fun setContentBackground(drawable: Drawable) {
        backgroundView.setBackground(drawable)
    }

    fun setContentBackgroundResource(@DrawableRes resId: Int) {
        backgroundView.setBackgroundResource(resId)
    }

    /**
     * Any mode other than WHITE uses the n2 rounded background.
     */
    fun setContentBackgroundMode(backgroundMode: BackgroundMode) {
        if (backgroundMode == BackgroundMode.WHITE) {
            setContentBackgroundResource(R2.drawable.yzwidget_bg_solid_corner_white)
        } else {
            setContentBackgroundResource(R2.drawable.yzwidget_bg_solid_corner_n2)
        }
    }

    fun setCancelTextColor(@ColorInt cancelTextColor: Int) {
        cancelTextView.setTextColor(cancelTextColor)
    }

    fun setCancelTextColor(colorStr: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "red-ish".
        cancelTextView.setTextColor(Color.parseColor(colorStr))
    }

    fun setSearchText(@StringRes resId: Int) {
        val text = context.getString(resId)
        setSearchText(text)
    }

    /**
     * The cursor goes to the end, so "milk" selects index 4; setText also fires the watcher, which
     * updates the right icon.
     */
    fun setSearchText(text: String) {
        edittext?.setText(text)
        edittext?.setSelection(text.length)
    }

    /**
     * empty only decides whether the change is animated; both callers here pass true.
     */
    private fun updateCancelButton(empty: Boolean, show: Boolean) {
        if (show) {
            findViewCached(R2.id.search_cancel).let {
                (it as TextView).visibility = View.VISIBLE
            }
        } else {
            findViewCached(R2.id.search_cancel).let {
                (it as TextView).visibility = View.GONE
            }

        }
        animateLayout(empty)

    }

    /**
     * Runs a 250 ms AutoTransition with accelerate-decelerate easing over the layout changes of
     * this view.
     */
    private fun animateLayout(empty: Boolean) {
        if (empty) {
            val transition = AutoTransition()
            transition.setInterpolator(AccelerateDecelerateInterpolator())
            transition.setDuration(250)
            TransitionManager.beginDelayedTransition(this, transition)
        }
    }

    /**
     * Replaces any hint set from XML.
     */
    fun setHint(hint: String) {
        (findViewCached(R2.id.text_input) as EditText).hint = hint
    }

    /**
     * Returns a String copy of the current text, which is unaffected by later typing.
     */
    fun getSearchText(): String {
        return (findViewCached(R2.id.text_input) as EditText).text.toString()
    }


    /**
     * onSearch is the only member without a default body, so implementers must provide it.
     */
    interface OnSearchBarCallback {
        fun onCancel(v: View) {}

        fun onSearch(v: View, text: CharSequence)

        fun onClear(v: View) {}
    }

    /**
     * Both extra callbacks are reached only through is checks on listener.
     */
    interface OnSearchBarCallbackExpand : OnSearchBarCallback {
        fun onScanClick(v: View) {}

        fun onFocusChanged(hasFocus: Boolean) {}
    }

    /**
     * 定义一些输入事件的监听，兼容TextWatcher
     */
    interface OnTextChangeListener : TextWatcher {
        /**
         * Implementers must supply all three TextWatcher methods; afterTextChanged is forwarded
         * only after the bar updates its right icon.
         */
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    }
}
