/*
 * Builds a call-prompt dialog through a fluent builder. The setters only record a message, button
 * labels and click listeners. create() inflates the layout, fills in whichever texts are non-empty
 * and wires the listeners to the buttons. Touching outside the dialog does not dismiss it.
 */
package com.youzan.mobile.assetsphonesdk.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.mobile.assetsphonesdk.R

/**
 * 拨打电话对话框
 *
 */
class CallDialog @JvmOverloads constructor(context: Context?, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Each setter returns this same builder so calls can be chained, and no view is touched until
     * create() runs.
     */
    class Builder(private val context: Context?) {
        private var message: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var positiveListener: DialogInterface.OnClickListener? = null
        private var negativeListener: DialogInterface.OnClickListener? = null

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            this.positiveText = text
            this.positiveListener = listener
            return this
        }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener): Builder {
            this.negativeText = text
            this.negativeListener = listener
            return this
        }

        fun create(): CallDialog {
            // instantiate the dialog with the custom Theme
            val dialog = CallDialog(context, R.style.common_CustomDialog)
            dialog.setCanceledOnTouchOutside(false)
            // The context must be non-null here, because the !! throws NullPointerException when
            // the builder got a null context.
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.assets_view_call_dialog, null)

            dialog.setContentView(layout)

            // An empty or unset message leaves whatever text the layout itself defines.
            if (!TextUtils.isEmpty(message)) {
                (layout.findViewById<View>(R.id.phone_call_message) as TextView).text = message
            }

            if (!TextUtils.isEmpty(positiveText)) {
                (layout.findViewById<View>(R.id.yesBtn) as TextView).text = positiveText
                // A listener is wired only if its label was also set non-empty, since this check
                // sits inside the label check.
                if (positiveListener != null) {
                    (layout.findViewById<View>(R.id.yesBtn) as TextView).setOnClickListener { positiveListener!!.onClick(dialog, 1) }
                }
            }

            if (!TextUtils.isEmpty(negativeText)) {
                (layout.findViewById<View>(R.id.noBtn) as TextView).text = negativeText
                if (negativeListener != null) {
                    (layout.findViewById<View>(R.id.noBtn) as TextView).setOnClickListener { negativeListener!!.onClick(dialog, 2) }
                }
            }
            // The dialog comes back unshown, so the caller still has to call show().
            return dialog
        }
    }
}
