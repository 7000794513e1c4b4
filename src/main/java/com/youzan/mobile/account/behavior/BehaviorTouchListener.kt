/*
 * Collects touch, timing, view-placement and motion-sensor samples for a tapped view, then sends
 * them through a token, behaviour-check and optional slide-captcha chain before reporting success
 * or failure to a BehaviorAction. On ACTION_DOWN, onTouch starts gyroscope and accelerometer
 * listeners that append into two shared lists. On ACTION_UP or ACTION_CANCEL, it stops the
 * listeners and packs copies of those lists with the tap data into checkBehavior. checkBehavior
 * throttles repeat calls and then runs the Rx chain. The presenter is created on the first touch,
 * so the touch path sets it before it calls checkBehavior.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.youzan.mobile.account.error.safelyOnComplete
import com.youzan.mobile.account.error.safelyOnError
import com.youzan.mobile.account.error.safelyOnNext
import com.youzan.mobile.account.model.login.BehaviorTouchEvent
import com.youzan.mobile.account.model.login.BehaviorVerificationData
import com.youzan.mobile.account.model.login.ClickAreaData
import com.youzan.mobile.account.model.login.GetPageExposureTime
import com.youzan.mobile.account.model.login.GyroscopeTrack
import com.youzan.mobile.account.model.login.SpeedTrack
import com.youzan.mobile.account.model.login.Touch
import com.youzan.mobile.account.model.login.TouchData
import com.youzan.mobile.account.ui.BehaviorPresenter
import com.youzan.mobile.account.ui.CaptchaFragment
import com.youzan.mobile.device.DeviceReporter
import com.youzan.mobile.device.listener.AccelerometerListener
import com.youzan.mobile.device.listener.GyroscopeListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class BehaviorTouchListener(private val behaviorAction: BehaviorAction) : View.OnTouchListener {
    val TAG = BehaviorTouchListener::class.java.simpleName
    private val behaviorSource = behaviorAction.behaviorSource
    private lateinit var presenter: BehaviorPresenter
    private var actionDown: BehaviorTouchEvent? = null
    /**
     * Captured when the listener is constructed, so the reported exposure runs from then until
     * each release.
     */
    private val pageExposureStart = System.currentTimeMillis()
    private val speedTrack: MutableList<SpeedTrack> = mutableListOf()
    private val gyroscopeTrack: MutableList<GyroscopeTrack> = mutableListOf()
    /**
     * The host activity is held weakly so the listener does not keep it reachable; each use
     * re-reads it and skips the work when it is gone.
     */
    private val hostActivity = WeakReference(behaviorSource.getHostActivity())
    private val gyroscopeChangeListener = GyroscopeChangeListener()
    private val accelerometerChangeListener = AccelerometerChangeListener()

    /**
     * Starts at 0, so the first checkBehavior call always passes the one-second throttle.
     */
    private var lastCheckBehaviorTime: Long = 0

    //第三步申请验证码
    private fun checkSessionWithSlidingCaptcha(): Observable<Boolean> {
        // With no activity there is nowhere to show the captcha, so this emits false, and the next
        // step in checkBehavior turns that into an error.
        if (hostActivity.get() == null)
            return Observable.just(false)

        // Bridges the fragment's result into a new Observable: true emits true and completes,
        // while false or an upstream error becomes onError, so this never emits false.
        return Observable.create(ObservableOnSubscribe<Boolean> { slideCheckEmitter ->
            CaptchaFragment.getInstance(
                    behaviorSource.phone(), behaviorSource.bizType()).apply {
                this.show(hostActivity.get()?.supportFragmentManager, "CaptchaFragment")
            }.observable().subscribe({ isSuccess ->
                if (isSuccess) {
                    slideCheckEmitter.safelyOnNext(true)
                    slideCheckEmitter.safelyOnComplete()
                } else {
                    slideCheckEmitter.safelyOnError(RuntimeException("验证码验证失败"))
                }
            }, { throwable ->
                throwable.printStackTrace()
                slideCheckEmitter.safelyOnError(throwable)
            })
        })
    }

    //第二步校验用户的点击的行为是否异常
    private fun checkSession(data: BehaviorVerificationData): Observable<Boolean> {
        return presenter.checkBehaviorData(behaviorSource.bizType(), data)
    }

    /**
     * The subscription is not kept, so the chain cannot be disposed from here and runs until it
     * completes or fails.
     */
    @SuppressLint("CheckResult")
    fun checkBehavior(data: BehaviorVerificationData) {
        //间隔不足1秒的重复调用直接忽略
        if (System.currentTimeMillis() - lastCheckBehaviorTime < 1000) {
            // The timestamp is refreshed even on an ignored call, so steady tapping keeps
            // extending the window: calls at 0, 800 and 1600 ms run only the first.
            lastCheckBehaviorTime = System.currentTimeMillis()
            return
        }
        lastCheckBehaviorTime = System.currentTimeMillis()

        //如果不需要检查直接回调成功
        if (behaviorAction.behaviorCheckEnable().not()) {
            // Skips the network chain entirely and reports success at once, without the start and
            // end verify callbacks.
            behaviorAction.onCheckSuccess(presenter)
            return
        }

        // Set only in onNext, so the success callback in doFinally fires just when a true value
        // got through the whole chain.
        var verifySuccess = false
        //第一步：获取session
        presenter
                .getToken(behaviorSource.bizType())
                //第二步：校验用户行为
                .flatMap { checkSession(data) }
                //第三步：申请滑动验证码
                .flatMap { checkSessionResult ->
                    if (checkSessionResult) {
                        Observable.just(true)
                    } else {
                        // The behaviour check rejected the tap, so the user is asked to pass a
                        // slide captcha instead of failing outright.
                        checkSessionWithSlidingCaptcha()
                    }
                }
                //判断滑动验证是否成功
                .flatMap { slideCheckResult ->
                    if (slideCheckResult) {
                        Observable.just(true)
                    } else {
                        // Only the no-activity case reaches here with false; throwing routes it to
                        // the error handler and onCheckFailed.
                        throw RuntimeException("滑动验证码验证失败")
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    Log.d(TAG, "onStartVerify")
                    // Pairs with onEndVerify in doFinally, which runs after either completion or
                    // error, so every started verify is ended.
                    behaviorAction.behaviorCallback.onStartVerify()
                }
                .doFinally {
                    Log.d(TAG, "onEndVerify")
                    behaviorAction.behaviorCallback.onEndVerify()
                    if (verifySuccess) {
                        // Runs after onEndVerify, so the caller sees the end of verification
                        // before the success callback.
                        behaviorAction.onCheckSuccess(presenter)
                    }
                }
                .subscribe({
                    verifySuccess = true
                }, {
                    Log.e(TAG, "check behavior get token error")
                    it.printStackTrace()
                    // Any failure in the chain arrives here, whether from the token, the behaviour
                    // check or the captcha.
                    behaviorAction.onCheckFailed(it)
                })
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view == null || event == null)
            return false
        // With no live activity, no presenter can be built, so the event is ignored and false is
        // returned.
        hostActivity.get()?.let { activity ->

            if (!::presenter.isInitialized)
                // Scoped to the activity through ViewModelProviders, so repeated listeners on one
                // activity share the same presenter instance.
                presenter = ViewModelProviders.of(activity, BehaviorPresenter.Companion.create(activity.application)).get(BehaviorPresenter::class.java)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    actionDown = BehaviorTouchEvent(listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f)), System.currentTimeMillis())
                    DeviceReporter.registerGyroscopeListener(gyroscopeChangeListener)
                    DeviceReporter.registerAccelerometerListener(accelerometerChangeListener)
                    // Returning true for ACTION_DOWN is what lets the view receive the later UP or
                    // CANCEL event for this gesture under Android touch dispatch.
                    return true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (actionDown == null)
                        // Without a recorded press there is no gesture to report, so a release
                        // alone is ignored.
                        return false
                    DeviceReporter.unregisterAccelerometerListener()
                    DeviceReporter.unregisterGyroscopeListener()
                    // When the source disables checking, the gathered samples are dropped so they
                    // do not leak into the next gesture.
                    if (!behaviorSource.checkEnable()) {//如果放行，则不做行为验证
                        Log.e(TAG, "check enable false")
                        actionDown = null
                        speedTrack.clear()
                        gyroscopeTrack.clear()
                        return false
                    }

                    val actionUp = BehaviorTouchEvent(listOf(Touch(event.rawX.toDouble(), event.rawY.toDouble(), 1f)), System.currentTimeMillis())
                    val touchData = TouchData(actionDown
                            //没有按下事件时使用默认的空事件
                            ?: BehaviorTouchEvent(), actionUp)

                    val getPageExposureTime = GetPageExposureTime(pageExposureStart, System.currentTimeMillis())

                    //点击区域相关
                    val windowManager: WindowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val windowWidth = windowManager.defaultDisplay.width
                    val windowHeight = windowManager.defaultDisplay.height

                    // rawX minus x is the view's left edge on screen. The right gap is windowWidth
                    // minus that left edge and measuredWidth: with 1080, rawX 300, x 100 and width
                    // 400, that is 1080 - 300 - 300 = 480.
                    val clickAreaData = listOf(ClickAreaData(
                            (event.rawX - event.x).toInt(),
                            (event.rawY - event.y).toInt(),
                            view.width, view.height,
                            (event.rawY - event.y).toInt(),
                            (windowWidth - event.rawX - (view.measuredWidth - event.x)).toInt(),
                            (windowHeight - event.rawY - (view.measuredHeight - event.y)).toInt(),
                            (event.rawX - event.x).toInt()))

                    // gyroscopeTrack and speedTrack are passed as copies and cleared after a
                    // completed gesture, so each check carries only this tap's samples.
                    checkBehavior(BehaviorVerificationData(
                            touchData, gyroscopeTrack.toMutableList(), speedTrack.toMutableList(), clickAreaData, getPageExposureTime
                    ))
                    speedTrack.clear()
                    gyroscopeTrack.clear()

                }
            }
        }
        // Except for ACTION_DOWN, events are not consumed, so the view's own click handling still
        // runs.
        return false
    }

    inner class GyroscopeChangeListener : GyroscopeListener {
        override fun onGyroscopeChanged(xAngle: Float, yAngle: Float, zAngle: Float, timestamp: Long) {
            // Appends a sample for the current gesture; the list is copied and cleared on release.
            gyroscopeTrack.add(GyroscopeTrack(xAngle, yAngle, zAngle, timestamp))
        }
    }

    inner class AccelerometerChangeListener : AccelerometerListener {
        override fun onAccelerometerChanged(xSpeed: Float, ySpeed: Float, zSpeed: Float, timestamp: Long) {
            // Appends an accelerometer sample for the current gesture; the list is copied and
            // cleared on release.
            speedTrack.add(SpeedTrack(xSpeed, ySpeed, zSpeed, timestamp))
        }

    }
}
