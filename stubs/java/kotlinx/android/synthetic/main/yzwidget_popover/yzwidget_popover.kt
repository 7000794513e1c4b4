// Hand-written stand-in for the Kotlin Android Extensions synthetic accessors of layout yzwidget_popover
// (the kotlin-android-extensions compiler plugin does not exist for Maven), not served.
package kotlinx.android.synthetic.main.yzwidget_popover

import android.view.View
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.BubbleLayout

val View.bubble_layout: BubbleLayout get() = findViewById<BubbleLayout>(R.id.bubble_layout)
