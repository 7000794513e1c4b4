/*
 * Shows a date-time picker as a full-width dialog anchored to the bottom of the screen. onCreate
 * takes the picker config from the fragment arguments, onCreateView hands it to the inflated
 * picker and wires its buttons, and onStart styles the dialog window. Confirming formats a new
 * adapter built from the same config into a toast and closes the dialog.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.youzan.retail.ui.R
import com.youzan.retail.ui.timepicker.config.PickerConfig
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder

class DateTimePickerDialogFragment :DialogFragment() {
    //随便给出个默认值，为了防止空指针
    var pickerConfig: PickerConfig = PickerConfigHolder
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // This runs only when arguments exist. A missing or non-PickerConfig "pic_config"
            // value makes this cast throw.
            val picConfig = args.getSerializable("pic_config") as PickerConfig
            pickerConfig = picConfig;
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This has to run before the dialog's content is added, or the title feature can no longer
        // be removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.yzwidget_dialogfragment_time_picker, null)
        val pickerView = view!!.findViewById(R.id.date_time_picker) as DateTimePickerView
        pickerView.setConfigCenter(pickerConfig)
        pickerView.refresh()
        pickerView.setBottomBtnClickListener(object : DateTimePickerView.BottomBtnClickListener {
            override fun onCancel() {
                dismiss()
            }

            override fun onEnsure() {
                var adapter = pickerConfig.createAdapter()

                Toast.makeText(activity, adapter.format(), Toast.LENGTH_SHORT).show()
                dismiss()
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are changed here, after super.onStart, so they apply to the shown
        // dialog. The transparent drawable replaces the window's default background.
        val dialogWindow = dialog.window
        val p = dialogWindow!!.attributes
        p.gravity = Gravity.BOTTOM
        p.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = p
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
