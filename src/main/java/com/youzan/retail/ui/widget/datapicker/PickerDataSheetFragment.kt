/*
 * Shows a bottom sheet that holds a PickerDataView: a caller-supplied loader feeds it items page
 * by page, and the final selection goes to a listener. The showing, dismissing and animating flags
 * guard showNow and dismiss. Showing slides the content up from one content height below its
 * resting place. Dismissing slides it back down and calls the base dismiss only when that
 * animation ends. Each call is ignored while another transition is running. After layout, the
 * sheet's BottomSheetBehavior is fetched, given a peek height equal to the screen height, and
 * snapped back to collapsed whenever a drag starts. The inflated root view is kept and reused
 * across view recreations.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Interpolator

import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DimensionUtils

import io.reactivex.Observable

import kotlinx.android.synthetic.main.yzwidget_data_picker_fragment.*

import kotlin.math.min

open class PickerDataSheetFragment<T : PickerItem> : BottomSheetDialogFragment(), PickerDataView.DataPickerListener<T> {
    /**
     * Receives the parent item, page and page size. A null result, like an unset loader, makes
     * fetchItems return an error.
     */
    private var dataLoader: ((PickerItem?, Int, Int) -> Observable<List<T>>?)? = null
    private var selectionListener: ((List<PickerItem>) -> Unit)? = null
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Guards the one-time binding in onViewCreated, because the same root view comes back each
     * time the view is recreated.
     */
    private var viewsBound = false
    private var rootView: View? = null
    private var showTitle = true
    private var title: String? = null
    /**
     * 416 dp converted to pixels on first use; the fragment must have a context at that point.
     */
    private val contentHeightLazy: Lazy<Int> = lazy {
        DimensionUtils.dpToPx(context!!, 416.0)
    }

    private val screenHeightLazy: Lazy<Int> = lazy {
        val windowManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.heightPixels
    }
    private val animDuration = 200L

    /**
     * showNow needs showing, dismissing and animating all false. dismiss needs showing true and
     * the other two false.
     */
    @Volatile
    private var showing = false
    private var dismissing = false
    private var animating = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A kept root view is removed from its previous parent before it is returned, so the new
        // container can add it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.yzwidget_data_picker_fragment, container, false)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
            rootView?.apply {
                detachParent(this)
            }
        }

        return rootView
    }

    /**
     * Sets the View's private mParent field to null through reflection. Any exception is swallowed
     * and leaves the view as it was.
     */
    private fun detachParent(v: View) {
        try {
            val field = View::class.java.getDeclaredField("mParent")
            field.isAccessible = true
            field[v] = null
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
        // The title is shown by default when there are no arguments or no entry for it.
        showTitle = arguments?.getBoolean("ARGS_PICK_SHOW_TITLE", true) ?: true
        title = arguments?.getString("ARGS_PICK_TITLE")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // The sheet container and its BottomSheetBehavior belong to the view's parent, so they are
        // looked up in a posted task once the view is attached.
        view.post {
            (this@PickerDataSheetFragment.view!!.parent as? View)?.apply {
                val params = this.layoutParams
                if (params is CoordinatorLayout.LayoutParams) {
                    val behavior = params.behavior
                    if (behavior is BottomSheetBehavior<*>) {
                        bottomSheetBehavior = behavior as BottomSheetBehavior<View>
                        bottomSheetBehavior?.isHideable = false
                        bottomSheetBehavior?.setBottomSheetCallback(behaviorCallback)
                        // A peek height equal to the screen height makes the collapsed state show
                        // the whole sheet.
                        bottomSheetBehavior?.peekHeight = getScreenHeightValue()
                    }

                }

            }

        }
        // Skipped when the kept root view is reused, so the listeners and the top level are not
        // added twice.
        if (!viewsBound) {
            viewsBound = true
            if (!TextUtils.isEmpty(title)) {
                data_picker_title.text = title
            }
            data_picker_close.setOnClickListener { dismiss() }
            // 使背景拦截点击事件，避免点击穿透到背后Host
            picker_fragment_bg.setOnClickListener { }
            picker_data_view?.setOnDataPickerListener(this)
            // Level -1 with no parent item loads page 0, the top level of the picker.
            picker_data_view.addLevel(-1, null)
        }
    }

    /**
     * Supplies each page to the picker view through dataLoader. With no loader, or a loader that
     * returns null, subscribers receive an error instead of items.
     */
    override fun fetchItems(pickerDataView: PickerRecyclerView?, parent: PickerItem?, page: Int, pageSize: Int): Observable<List<T>> {
        return if (dataLoader != null) {
            dataLoader?.invoke(parent, page, pageSize) ?: Observable.error<List<T>> { throw Exception("loadBlock can't be null") }
        } else {
            Observable.error<List<T>> { throw Exception("loadBlock can't be null") }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismiss()
        picker_data_view?.dispose()
    }


    /**
     * dismiss is ignored while an animation runs, but the listener receives the selection either
     * way.
     */
    override fun onDataSelected(selectedData: List<PickerItem>) {
        dismiss()
        selectionListener?.invoke(selectedData)
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    /**
     * show ends up here too. The fragment is always added under the tag
     * "AddressPickerSheetFragment", whatever tag is passed.
     */
    override fun showNow(manager: FragmentManager?, tag: String?) {
        if (!showing && !dismissing && !animating) {
            showing = true
            animating = true
            super.showNow(manager, "AddressPickerSheetFragment")
            startEnterAnimation()
        }

    }

    private fun startEnterAnimation() {
        translateThen {
            this@PickerDataSheetFragment.animateIn()
        }

    }

    private fun animateIn() {
        data_picker_close.visibility = View.VISIBLE
        data_picker_root.visibility = View.VISIBLE
        val va = ValueAnimator.ofFloat(0f, 1f)
        va.interpolator = BezierInterpolator(BezierInterpolator.BezierType.EASE_IN)
        // Each frame multiplies the root's current offset by (1 - percent), so it is 0 on the last
        // frame. The close button's background alpha grows with percent but stops at 255 * 0.48 =
        // 122.
        va.addUpdateListener {
            val percent = (it?.animatedValue ?: 0f) as Float
            if (showing) {
                data_picker_close?.background?.apply {
                    this.alpha = (255 * min(percent, 0.48f)).toInt()
                }
                data_picker_root?.apply {
                    this.translationY = (data_picker_root?.translationY
                            ?: 0f) * (1 - percent)
                }
            }
            // animating clears only on the final frame, so dismiss stays blocked until the enter
            // animation has finished.
            if (percent >= 1) {
                animating = false
            }

        }
        va.duration = animDuration
        va.start()

    }

    private fun translateThen(action: () -> Unit) {
        // Places the root one content height below its resting place; animateIn then removes that
        // offset.
        data_picker_root?.translationY = getContentHeight().toFloat()
        action.invoke()
    }

    override fun dismiss() {
        if (showing && !dismissing && !animating) {
            showing = false
            dismissing = true
            startExitAnimation {
                dismissing = false
                super@PickerDataSheetFragment.dismiss()
            }
        }
    }

    private fun startExitAnimation(onEnd: (() -> Unit)) {
        val va = ValueAnimator.ofFloat(0f, 1f)
        val dis = getContentHeight().toFloat()
        // diff is the distance still left to the fully hidden offset. From a resting translationY
        // of 0, the root moves from 0 to the full 416 dp height as percent goes from 0 to 1.
        val diff = dis - (data_picker_root?.translationY
                ?: 0f)
        val startY = data_picker_root
                ?.translationY ?: 0f

        //贝塞尔插值
        va.interpolator = BezierInterpolator(BezierInterpolator.BezierType.EASE_OUT)
        va.addUpdateListener {
            if (showing) {
                return@addUpdateListener
            }
            val percent = (it?.animatedValue ?: 0f) as Float
            data_picker_root?.translationY = startY + diff * percent
            // On the last frame both views are hidden, and onEnd clears dismissing and calls the
            // base dismiss.
            if (percent >= 1) {
                data_picker_close?.visibility = View.GONE
                data_picker_root?.visibility = View.GONE
                onEnd.invoke()
            }

        }
        va.duration = animDuration
        va.start()

    }

    private val behaviorCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Any drag is answered by forcing the collapsed state. Together with the full-screen
            // peek height, this keeps the user from dragging the sheet away.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    private fun getScreenHeightValue(): Int = screenHeightLazy.value

    private fun getContentHeight() = contentHeightLazy.value


    class BezierInterpolator(private val type: BezierType) : Interpolator {

        /**
         * Evaluates a cubic Bezier on one coordinate, with input as the curve parameter. With
         * start 0 and end 1, EASE_IN gives 0.3425 at input 0.5 and EASE_OUT gives 0.6575.
         */
        override fun getInterpolation(input: Float): Float {
            return (type.getStartX() * (1 - input) * (1 - input) * (1 - input)
                    + 3 * type.getPointOneX() * input * (1 - input) * (1 - input)
                    + 3 * type.getPointTwoX() * input * input * (1 - input)
                    + type.getEndX() * input * input * input)
        }

        /**
         * The arguments follow the constructor order: start, end, first control value, second
         * control value. This is not the order in which getInterpolation applies them.
         */
        enum class BezierType private constructor(private val startX: Float, private val endX: Float, private val pointOneX: Float, private val pointTwoX: Float) {

            EASE_OUT(0f, 1f, 0.42f, 1f),

            EASE_IN(0f, 1f, 0f, 0.58f);

            fun getStartX(): Float {
                return startX
            }

            fun getEndX(): Float {
                return endX
            }

            fun getPointOneX(): Float {
                return pointOneX
            }

            fun getPointTwoX(): Float {
                return pointTwoX
            }
        }

    }

    companion object {
    }


}
