// Hand-written stand-in for the Kotlin Android Extensions synthetic accessors of layout yzwidget_data_picker_fragment
// (the kotlin-android-extensions compiler plugin does not exist for Maven), not served.
package kotlinx.android.synthetic.main.yzwidget_data_picker_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.datapicker.PickerDataView

val Fragment.data_picker_close: View get() = view!!.findViewById<View>(R.id.data_picker_close)
val Fragment.data_picker_root: View get() = view!!.findViewById<View>(R.id.data_picker_root)
val Fragment.data_picker_title: TextView get() = view!!.findViewById<TextView>(R.id.data_picker_title)
val Fragment.picker_data_view: PickerDataView get() = view!!.findViewById<PickerDataView>(R.id.picker_data_view)
val Fragment.picker_fragment_bg: View get() = view!!.findViewById<View>(R.id.picker_fragment_bg)
