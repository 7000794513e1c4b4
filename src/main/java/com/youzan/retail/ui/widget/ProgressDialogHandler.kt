/*
 * Shows and dismisses one loading dialog on the main thread in response to handler messages.
 * handleMessage sends MSG_SHOW to showDialog, which reads a MsgObj from msg.obj, creates the
 * AlertDialog on first use and reuses it, inflates a light or dark progress layout with an
 * optional tip, then positions the window. MSG_DISMISS goes to dismissInner. Both paths check that
 * a host Activity is not finishing or destroyed before touching the window, and the dialog field
 * is the only state they share.
 */
package com.youzan.retail.ui.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.youzan.retail.ui.R

@Suppress("DEPRECATION")
class ProgressDialogHandler(private val mContext: Context) : Handler(Looper.getMainLooper()) {
    private var dialog: AlertDialog? = null
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_SHOW -> showDialog(msg)
            MSG_DISMISS -> dismissInner()
        }
    }

    private fun showDialog(message: Message) {
        if (!isContextAlive()) {
            return
        }

        var msgObj: MsgObj
        if (null == dialog) {
            dialog = AlertDialog.Builder(mContext, R.style.LoadDialog)
                    .create()
                    .apply {
                        setCanceledOnTouchOutside(false)
                    }
        }

        // The cast expects a MsgObj in obj; any other payload throws ClassCastException.
        msgObj = message.obj as MsgObj
        val tip = msgObj.message
        dialog?.run {
            // While the dialog is already showing, a new show message is ignored, so its tip,
            // style and position do not replace the current ones.
            if (!isShowing) {
                val progressView = LayoutInflater.from(mContext).inflate(if (msgObj.isDark) R.layout.yzwidget_progress_dialog_dark
                else R.layout.yzwidget_progress_dialog, null)
                val textView = progressView.findViewById<TextView>(R.id.text)
                // A null or blank tip hides the text view, leaving only the progress indicator
                // visible.
                if (tip.isNullOrBlank()) {
                    textView.visibility = View.GONE
                } else {
                    textView.text = tip
                }
                dialog?.setCancelable(msgObj.cancelable)
                // If showing throws, the rest of the block is skipped, so the content view and
                // position are not applied.
                try {
                    dialog?.let { VdsAgent.showDialog(it) }
                } catch (e: Exception) {
                    return@run
                }
                // The inflated view is set and positioned only after the dialog has been shown.
                dialog?.setContentView(progressView)
                setDialogPosition(msgObj.containerRect, progressView)
            }
        }
    }

    private fun setDialogPosition(rect: Rect?, view: View) {
        if (null != rect) {
            // the view's size is only known after layout, so the dialog is centered on the rect then
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself, so the position is applied once, on the first
                    // layout pass.
                    view.removeOnLayoutChangeListener(this)
                    dialog?.run {
                        window?.run {
                            attributes?.run {
                                gravity = Gravity.TOP or Gravity.LEFT
                                // With TOP|LEFT gravity the offsets are absolute. For a rect
                                // (100,200)-(300,400) the centre is (200,300); an 80x60 view gives
                                // x=160 and y=270, which puts the view's centre on the rect's
                                // centre.
                                x = rect.centerX() - view.measuredWidth / 2
                                y = rect.centerY() - view.measuredHeight / 2
                                window?.attributes = this
                            }
                        }
                    }
                }
            })
        } else {
            dialog?.run {
                window?.run {
                    this.attributes?.run {
                        // Resets gravity and offsets, because the reused dialog may still carry a
                        // position from an earlier rect.
                        gravity = Gravity.CENTER
                        x = 0
                        y = 0
                        window?.attributes = this
                    }
                }
            }
        }
    }

    private fun dismissInner() {
        if (dialog != null && dialog!!.isShowing) {
            // Dismisses when the context is not an Activity, or when the Activity is neither
            // finishing nor destroyed. The destroyed check only runs from API 17, where
            // isDestroyed exists.
            if (mContext !is Activity || !(mContext as Activity).isFinishing
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !(mContext as Activity).isDestroyed)) {
                try {
                    dialog?.dismiss()
                } catch (e: IllegalArgumentException) {
                    Log.e(TAG, "dismissInner: ", e)
                }
            }
        }
    }

    private fun isContextAlive(): Boolean {
        if (mContext is Activity) {
            if ((mContext as Activity).isFinishing) {
                return false
            }
            // isDestroyed is only checked on API 17 and later, so older versions rely on
            // isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (mContext as Activity).isDestroyed) {
                return false
            }
        }
        return true
    }

    /**
     * Payload of a show message. containerRect, when non-null, is the rect the dialog is centred
     * on, and isDark picks the dark layout.
     */
    private data class MsgObj(val message: String?,
                              val cancelable: Boolean,
                              val delayMills: Long,
                              val containerRect: Rect?,
                              val isDark: Boolean)

    companion object {

        private const val TAG = "ProgressDialogHandler"
        private const val MSG_SHOW = 1
        private const val MSG_DISMISS = 2
    }
}
