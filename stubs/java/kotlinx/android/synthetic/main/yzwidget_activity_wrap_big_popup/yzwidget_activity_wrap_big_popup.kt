// Hand-written stand-in for the Kotlin Android Extensions synthetic accessors of layout yzwidget_activity_wrap_big_popup
// (the kotlin-android-extensions compiler plugin does not exist for Maven), not served.
package kotlinx.android.synthetic.main.yzwidget_activity_wrap_big_popup

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.youzan.retail.ui.R

val Activity.fl_view: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_view)
val Activity.fragment_container_patent: FrameLayout get() = findViewById<FrameLayout>(R.id.fragment_container_patent)
val Activity.mock_dialog_activity_root: View get() = findViewById<View>(R.id.mock_dialog_activity_root)
