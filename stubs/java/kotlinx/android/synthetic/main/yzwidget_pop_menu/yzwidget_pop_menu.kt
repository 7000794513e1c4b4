// Hand-written stand-in for the Kotlin Android Extensions synthetic accessors of layout yzwidget_pop_menu
// (the kotlin-android-extensions compiler plugin does not exist for Maven), not served.
package kotlinx.android.synthetic.main.yzwidget_pop_menu

import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.retail.ui.R

val View.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)
