/*
 * Shows an AddressPickerView in a bottom-sheet dialog, slides its content panel up on show and
 * back down on dismiss with ValueAnimators, and passes the picked addresses on to a listener.
 * Three flags (isShowing, isShowAnimating, isDismissAnimating) make showNow and dismiss ignore
 * calls while the sheet is already visible or mid-animation. After layout, the sheet's
 * BottomSheetBehavior is made non-hideable, its peek height is set to the screen height, and it is
 * snapped back to collapsed whenever a drag starts. Outside touches and cancel are turned off, so
 * the sheet closes through the close button, the background tap or a completed selection.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.DimensionUtils
import com.youzan.retail.ui.util.interpolator.BezierInterpolator

class AddressPickerSheetFragment : BottomSheetDialogFragment(), AddressPickerView.OnAddressPickerListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.yzwidget_address_picker_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.yzwidget_BottomDialogStyle)
    }

    /**
     * Makes the sheet's container view transparent so only this layout's own backgrounds show.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as? View)?.setBackgroundColor(ContextCompat.getColor(context!!, R.color.yzwidget_transparent))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the close button and the background route through the overridden dismiss, so they
        // get the slide-out animation and its guards.
        view!!.findViewById<FrameLayout>(R.id.address_picker_close).setOnClickListener { dismiss() }

        view!!.findViewById<LinearLayout>(R.id.address_bg)
                .setOnClickListener { dismiss() }

        // Deferred with post because the behavior sits on the layout params of the sheet
        // container, which the view is attached to only after this callback.
        view.post {
            val rootView = this@AddressPickerSheetFragment.view!!.parent as? View
            val params = rootView?.layoutParams
            val behavior = (params as? CoordinatorLayout.LayoutParams)?.behavior
            if (behavior is BottomSheetBehavior<*>) {
                @Suppress("UNCHECKED_CAST")
                bottomSheetBehavior = behavior as BottomSheetBehavior<View>
                with(bottomSheetBehavior) {
                    this?.isHideable = false
                    this?.setBottomSheetCallback(callback)
                    this?.peekHeight = screenHeight
                }
            }
        }

        val addressPicker = view!!.findViewById<AddressPickerView>(R.id.address_picker)
        addressPicker?.let {
            it.setOnAddressPickerListener(this)
        }

        view!!.findViewById<AddressPickerView>(R.id.address_picker)
                ?.setAddressDatas(addressDatas)

        // With cancel and outside-touch dismissal off, the back key and taps outside the dialog
        // window do not close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    /**
     * dismiss returns early if an animation is still running, but the listener is notified either
     * way.
     */
    override fun onAddressesSelected(selectedAddress: List<Address>) {
        dismiss()
        onAddressPickerListener?.onAddressesSelected(selectedAddress)
    }

    /**
     * Delegates to showNow so the fragment's view exists right away for prepareSlide and
     * animateShow.
     */
    override fun show(manager: FragmentManager?, tag: String?) {
        showNow(manager, tag)
    }

    override fun showNow(manager: FragmentManager?, tag: String?) {
        if (isShowing || isDismissAnimating || isShowAnimating)
            return

        isShowing = true
        isShowAnimating = true

        // The fragment is registered under the private tag field, the class simple name, not under
        // the tag argument.
        super.showNow(manager, this.tag)

        prepareSlide {
            animateShow()
        }
    }

    private fun animateShow() {
        view!!.findViewById<LinearLayout>(R.id.address_bg)
                .visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.address_root)
                .visibility = View.VISIBLE

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.let {
            it.interpolator = BezierInterpolator(0.00f, 0.00f, 0.58f, 1f)
            it.addUpdateListener { animation ->
                val value = animation?.animatedValue ?: 0f
                val progress = value as Float
                if (isShowing) {
                    // Background alpha follows progress but stops at 0.48, which is 122 out of
                    // 255.
                    view?.findViewById<LinearLayout>(R.id.address_bg)
                            ?.background
                            ?.alpha = (Math.min(progress, 0.48f) * 255).toInt()
                    // Each frame scales the current offset rather than the starting one, so the
                    // panel moves ahead of a linear slide. With a 1000px offset, progress 0.1
                    // gives 900 and progress 0.2 then gives 720 instead of 800, reaching 0 at
                    // progress 1.
                    view?.findViewById<LinearLayout>(R.id.address_root)
                            ?.translationY = ((view?.findViewById<LinearLayout>(R.id.address_root)
                            ?.translationY ?: 0f) * (1 - progress))
                }
                // Until the animation ends, dismiss calls are ignored.
                if (progress >= 1) {
                    isShowAnimating = false
                }
            }
            it.duration = animationDuration
            it.start()
        }

    }

    /**
     * Moves the panel down by contentHeight, just out of view, before the show animation starts.
     */
    private fun prepareSlide(action: () -> Unit) {
        view?.findViewById<LinearLayout>(R.id.address_root)
                ?.translationY = contentHeight.toFloat()

        action()
    }

    override fun dismiss() {
        // Ignores the call when the sheet is not showing or either animation is running, so
        // repeated taps start one dismissal at most.
        if (!isShowing || isDismissAnimating || isShowAnimating)
            return

        isShowing = false
        isDismissAnimating = true

        animateDismiss {
            isDismissAnimating = false
            super.dismiss()
        }
    }

    private fun animateDismiss(action: () -> Unit) {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        val contentH = contentHeight.toFloat()
        // Starts from the panel's current offset, so the remaining distance to contentHeight is
        // covered over the full duration.
        val start = view?.findViewById<LinearLayout>(R.id.address_root)?.translationY ?: 0f
        val distance = contentH - start
        valueAnimator.interpolator = BezierInterpolator(0.42f, 0f, 1.0f, 1.0f)
        valueAnimator.addUpdateListener { animation ->
            if (isShowing) return@addUpdateListener

            val value = animation?.animatedValue ?: 0f
            val progress = value as Float

            view?.findViewById<LinearLayout>(R.id.address_root)
                    ?.translationY = (start + distance * progress)
            // At the end both views are hidden and action runs, which clears isDismissAnimating
            // and calls the real dismiss.
            if (progress >= 1f) {
                view?.findViewById<LinearLayout>(R.id.address_bg)
                        ?.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.address_root)
                        ?.visibility = View.GONE

                action()
            }
        }
        valueAnimator.duration = animationDuration
        valueAnimator.start()
    }

    private val callback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        // Dragging is not allowed; snap the sheet back to its collapsed state
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    private val animationDuration = 200L

    private val tag = AddressPickerSheetFragment::class.java.simpleName

    /**
     * Lazy and dependent on context, so its first read must come after the fragment is attached.
     * Here that first read is in prepareSlide.
     */
    private val contentHeight: Int by lazy { DimensionUtils.dpToPx(context!!, 416.0) }

    /**
     * The full display height in pixels, used as peek height so the collapsed state shows the
     * whole sheet.
     */
    private val screenHeight: Int by lazy {
        val winManager = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        winManager.defaultDisplay.getMetrics(metrics)
        metrics.heightPixels
    }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

    private var addressDatas: MutableList<Address>? = null

    private var onAddressPickerListener: AddressPickerView.OnAddressPickerListener? = null

    /**
     * Read inside animator update listeners and written by showNow and dismiss.
     */
    @Volatile
    private var isShowing: Boolean = false

    /**
     * While either of these is true, both showNow and dismiss return without doing anything.
     */
    private var isShowAnimating: Boolean = false
    private var isDismissAnimating: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
