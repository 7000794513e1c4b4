// Hand-written stand-in for the Kotlin Android Extensions synthetic accessors of layout yzwidget_data_picker_tab
// (the kotlin-android-extensions compiler plugin does not exist for Maven), not served.
package kotlinx.android.synthetic.main.yzwidget_data_picker_tab.view

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.youzan.retail.ui.R

val View.tab_indicator: View get() = findViewById<View>(R.id.tab_indicator)
val View.tab_scrollview: HorizontalScrollView get() = findViewById<HorizontalScrollView>(R.id.tab_scrollview)
val View.tab_wrapper: LinearLayout get() = findViewById<LinearLayout>(R.id.tab_wrapper)
