/*
 * Shows a dialog with a sliding-puzzle captcha, sends the user's drag track to BehaviorPresenter
 * for checking, and reports the outcome to whoever subscribed to observable(). initCaptcha loads
 * the puzzle data and reloadCaptcha draws it. The drag callbacks in onViewCreated fill
 * slidingEventList and, when the drag ends, submit it. A failed check, an error or a reload click
 * increments retryTimes and calls initCaptcha(true) for a new token and puzzle. onDismiss sends
 * the final result to the emitter and posts analytics events built from the exposure time, retry
 * count and success flag.
 */
package com.youzan.mobile.account.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.youzan.mobile.account.R
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.captcha.AccountAnalyseConstants
import com.youzan.mobile.account.model.captcha.SlidingEvent
import com.youzan.mobile.account.model.captcha.SlidingRequestModel
import com.youzan.mobile.account.remote.response.CaptchaObtainInfoResult
import com.youzan.mobile.growinganalytics.AnalyticsTracker

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class CaptchaFragment : DialogFragment() {

    companion object {

        /**
         * The "account" and "bizType" keys put here are the ones read back in onViewCreated and
         * onDismiss.
         */
        @JvmStatic
        fun getInstance(account: String, type: Int): CaptchaFragment {
            val fragment = CaptchaFragment()
            val args = Bundle()
            args.putString("account", account)
            args.putInt("bizType", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Latest puzzle data from the presenter; reloadCaptcha draws nothing while it is null.
     */
    private var result: CaptchaObtainInfoResult? = null
    private lateinit var presenter: BehaviorPresenter
    private lateinit var backgroundImg: AppCompatImageView
    private lateinit var slidingImg: AppCompatImageView
    private lateinit var loadingContent: RelativeLayout
    private lateinit var loadingBackground: RelativeLayout
    private lateinit var reloadBtn: AppCompatImageView
    private lateinit var slideSquareFragment: SlideSquareFragment

    /**
     * Set only once a caller subscribes to observable(); results produced before that have no
     * emitter to go to.
     */
    private var resultEmitter: ObservableEmitter<Boolean>? = null

    /**
     * Counts every new puzzle load after the first, whether from a failed check, an error retry or
     * the reload button, and is reported in onDismiss.
     */
    private var retryTimes: Int = 0
    /**
     * Must be set before dismiss() so that onDismiss does not report a user cancel.
     */
    private var verficationSuccess: Boolean = false

    private var startDragTime: Long = -1
    private var endDragTime: Long = -1

    /**
     * The first entry holds absolute coordinates and time, and each later entry holds deltas. The
     * list is cleared whenever a new puzzle is drawn.
     */
    private val slidingEventList: MutableList<SlidingEvent> = ArrayList()

    private var startExposureTime: Long = -1
    private var endExposureTime: Long = -1

    private var bizType: Int = -1

    /**
     * Each subscription replaces the stored emitter, so only the most recent subscriber receives
     * the result.
     */
    fun observable(): Observable<Boolean> {
        return Observable.create<Boolean> {
            resultEmitter = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { fragmentActivity ->
            activity?.application?.let {
                // Scoped to the activity, so the presenter outlives this dialog and is shared with
                // anything else in that activity asking for BehaviorPresenter. If activity or
                // application is null, the lateinit presenter stays unset.
                presenter = ViewModelProviders.of(fragmentActivity, BehaviorPresenter.Companion.create(it))
                        .get(BehaviorPresenter::class.java)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it happens here and not in onViewCreated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.zanaccount_captcha_fragment, container, false)
        return view
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backgroundImg = view.findViewById(R.id.captcha_base)
        slidingImg = view.findViewById(R.id.slide_image)
        loadingContent = view.findViewById(R.id.loading_content)
        reloadBtn = view.findViewById(R.id.reload)
        // getInt returns 0 for a missing key, so -1 is used only when there are no arguments at
        // all.
        bizType = arguments?.getInt("bizType") ?: -1
        slideSquareFragment = SlideSquareFragment.getInstance()
        // commitNow attaches the slider fragment synchronously, so the listener and the
        // initCaptcha call below can use it straight away.
        childFragmentManager.beginTransaction().add(R.id.slide_fragment, slideSquareFragment).commitNow()
        slideSquareFragment.setOnDragListener(object : SlideSquareFragment.DragListener {

            override fun drag(progress: Float) {
                slidingImg.translationX = progress

                // Skips drag updates that arrive before startDrag has put in the absolute first
                // event, or after a reload has cleared the list.
                if (slidingEventList.size == 0) {
                    return
                }
                // 每个事件记录相对于之前所有事件累计值的偏移
                val mx = translate2FECoordinate(slidingImg.x).toInt() - slidingEventList.map { it.mx }.reduce{ acc, i -> acc + i }
                val t = System.currentTimeMillis() - slidingEventList.map { it.ts }.reduce{ acc, i -> acc + i }

                slidingEventList.add(SlidingEvent(mx, translate2FECoordinate(slidingImg.y).toInt(), t))
            }

            override fun startDrag() {
                startDragTime = System.currentTimeMillis()
                // This first event holds absolute values that later deltas are measured from.
                slidingEventList.add(SlidingEvent(translate2FECoordinate(slidingImg.x).toInt(), translate2FECoordinate(slidingImg.y).toInt(), System.currentTimeMillis()))
            }

            override fun endDrag() {
                endDragTime = System.currentTimeMillis()

                // The position and events are sent in the 560-wide coordinate space produced by
                // translate2FECoordinate.
                val request = SlidingRequestModel(
                        translate2FECoordinate(slidingImg.x).toInt(),
                        translate2FECoordinate(slidingImg.y).toInt(),
                        1f,
                        slidingEventList
                )

                // 验证
                presenter
                        .checkSlidingCaptcha(bizType, request)
                        .doOnSubscribe {
                            slideSquareFragment.startLoading()
                        }
                        .doOnTerminate {
                            slideSquareFragment.stopLoading()
                        }
                        .subscribe({ success ->
                            if (success) {
                                slideSquareFragment.makeSuccess()
                                // The 500 ms delay leaves the success state visible before the
                                // result is emitted and the dialog closes.
                                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                    resultEmitter.safelyOnNext(true)
                                    resultEmitter.safelyOnComplete()
                                    verficationSuccess = true
                                    dismiss()
                                }, 500L)
                            } else {
                                slideSquareFragment.setTipsText("验证失败")
                                slideSquareFragment.makeFail()
                                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                    // A rejected drag counts as a retry and fetches a new token
                                    // and puzzle rather than reusing this one.
                                    retryTimes ++
                                    initCaptcha(true)
                                }, 500L)
                            }
                        }, {
                            // Network errors wait for the user to press retry, while any other
                            // error shows its message and reloads the puzzle on its own after 500
                            // ms.
                            if (it is SlideCaptchaNetworkException) {
                                slideSquareFragment.makeError {
                                    whenErrorRetryClicked()
                                }
                            } else {
                                slideSquareFragment.setTipsText("验证失败")
                                Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                    retryTimes ++
                                    initCaptcha(true)
                                }, 500L)
                            }
                        })
            }
        })

        reloadBtn.setOnClickListener {
            // A manual reload counts as a retry, like an automatic one.
            retryTimes ++
            initCaptcha(true)
        }

        view.findViewById<RelativeLayout>(R.id.close).setOnClickListener {
            dismiss()
        }

        val progressBar = view.findViewById<View>(R.id.progressbar) as ProgressBar
        progressBar.indeterminateDrawable.setColorFilter(Color.RED,
                PorterDuff.Mode.SRC_IN)
        loadingBackground = view.findViewById(R.id.loadingBackground)

        initCaptcha()
        startExposureTime = System.currentTimeMillis()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Wrap-content and centered gravity are applied in onStart, once the dialog window
            // exists.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val lp = dialog?.window?.attributes
            lp?.gravity = Gravity.CENTER
            dialog?.window?.attributes = lp
        }
    }

    private fun goHome() {
        // Sets translationX to the negative of scrollX, so the piece is drawn at its start
        // position whatever the view is scrolled to.
        slidingImg.translationX = 0f - slidingImg.scrollX
    }

    private fun startLoading() {
        loadingBackground.visibility = View.VISIBLE
        loadingContent.visibility = View.VISIBLE
    }

    private fun stopLoading() {
        loadingBackground.visibility = View.GONE
    }

    /**
     * Swaps the puzzle for the network-error image and hides the piece and both loading layers.
     */
    private fun loadingError() {
        backgroundImg.setImageResource(R.drawable.zanaccount_net_error)
        backgroundImg.visibility = View.VISIBLE
        slidingImg.visibility = View.GONE
        loadingBackground.visibility = View.GONE
        loadingContent.visibility = View.GONE
    }

    fun triggleLoadBigUrl() {
    }

    private fun reloadCaptcha() {
        // Does nothing until initCaptcha has stored non-null data in result.
        result?.let {
            slidingImg.visibility = View.VISIBLE
            backgroundImg.visibility = View.VISIBLE
            loadingBackground.visibility = View.GONE
            loadingContent.visibility = View.GONE

            Picasso.get()
                    .load(it.bigUrl)
                    .error(R.drawable.zanaccount_net_error)
                    .into(backgroundImg, object : Callback {
                        override fun onSuccess() {
                            triggleLoadBigUrl()
                        }

                        override fun onError(e: Exception?) {
                        }
                    })

            // 这里要根据 backgroundImg 的实际高度重新计算偏移，因为对方返回的 cy 值
            // 是根据 316 像素的对方预期图片尺寸计算出来的.
            val cy = it.cy / 316f
            // Uses backgroundImg's current laid-out height, not the loaded image's size. For
            // example, cy = 158 with a height of 632 gives 0.5 × 632 = 316.
            val tmy = cy * backgroundImg.height
            slidingImg.translationY = tmy

            Picasso.get()
                    .load(it.smallUrl)
                    .noPlaceholder()
                    .noFade()
                    .into(slidingImg)

            stopLoading()

            slideSquareFragment.setTipsText("向右拖动滑块填充拼图")

            // Clearing the list makes the next startDrag begin a new track with an absolute first
            // event.
            slidingEventList.clear()

            goHome()
        }
    }

    @SuppressLint("CheckResult")
    fun initCaptcha(shouldFetchToken: Boolean = false) {
        // Resets the slider and shows the loading layers before the request, so stale puzzle state
        // is not visible while data loads.
        slideSquareFragment.goHome()
        slideSquareFragment.makeUsual()
        startLoading()
        slideSquareFragment.setTipsText("加载中")
        slideSquareFragment.stopLoading()
        reloadBtn.visibility = View.VISIBLE

        val captchaData = when (shouldFetchToken) {
            true -> presenter.getToken(bizType).flatMap { presenter.getSlidingCaptchaData() }
            false -> presenter.getSlidingCaptchaData()
        }

        captchaData.subscribe({
            // A null result leaves the loading state on screen, because reloadCaptcha is never
            // called.
            if (it != null) {
                result = it
                reloadCaptcha()
            }
        }, {
            it.printStackTrace()
            // On failure the slider shows an error with a retry action and the puzzle area shows
            // the network-error image.
            slideSquareFragment.makeError {
                whenErrorRetryClicked()
            }
            loadingError()
        })
    }

    private fun whenErrorRetryClicked() {
        retryTimes ++
        initCaptcha(true)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // 未验证成功时，通知订阅方用户已取消
        if (!verficationSuccess) {
            // Subscribers see a dismissal without a passed check as
            // SlideCaptchaUserCancelException. A dismissal after success has already completed the
            // stream.
            resultEmitter.safelyOnError(SlideCaptchaUserCancelException())
        }
        endExposureTime = System.currentTimeMillis()
        // Exposure time in milliseconds, from just after the first initCaptcha until now. It is
        // sent in seconds, so 4500 ms is sent as 4.5.
        val time = endExposureTime - startExposureTime
        // An empty string is reported when no account argument exists.
        val account = arguments?.getString("account") ?: ""
        AnalyticsTracker.getInstance(context).newEvent(AccountAnalyseConstants.INSTANCE.slide_captcha_exposure_time)
                .setProperties(mapOf(Pair("time", time / 1000f), Pair("account", account)))
                .send()
        // Sends the retry count on every dismissal, whether or not the check passed.
        AnalyticsTracker.getInstance(context).newEvent(AccountAnalyseConstants.INSTANCE.login_slide_captcha_retry).setProperties(mapOf(Pair("num", retryTimes), Pair("account", account))).send()
        // Exactly one of the success or fail events is sent, chosen by verficationSuccess.
        if (verficationSuccess) {
            AnalyticsTracker.getInstance(context).newEvent(AccountAnalyseConstants.INSTANCE.login_slide_captcha_success).setProperties(mapOf("account" to account)).send()
        } else {
            AnalyticsTracker.getInstance(context).newEvent(AccountAnalyseConstants.INSTANCE.login_slide_captcha_fail).setProperties(mapOf("account" to account)).send()
        }
        super.onDismiss(dialog)
    }

    private fun translate2FECoordinate(targetCoordinate: Float): Float {
        // Scales a view coordinate into a 560-unit-wide space based on backgroundImg's width. For
        // example, with a width of 280 px, x = 100 becomes 200. The result is only meaningful once
        // backgroundImg has a nonzero width.
        return 560f / backgroundImg.width * targetCoordinate
    }
}
