/*
 * Hosts any Fragment inside a dialog-styled activity: the launching Intent names the fragment
 * class, its arguments bundle and a popup type. onCreate picks a big or small layout from the
 * popup type, creates the fragment by reflection and places it in fragment_container, then starts
 * the enter animations on the root and the container. The gray types reuse the same two layouts
 * and only swap the background of fl_view. Any failure while loading or attaching the fragment
 * shows its message as a toast and finishes the activity.
 */
package com.youzan.retail.ui.widget.mockDialog

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.animation.AnimationUtils
import com.youzan.retail.ui.R
import com.youzan.retail.ui.util.ToastUtil
import kotlinx.android.synthetic.main.yzwidget_activity_wrap_big_popup.*

class MockDialogWrapperActivity : FragmentActivity() {
    companion object {
        const val DIALOG_TYPE_BIG = 1
        const val DIALOG_TYPE_SMALL = 2
        //灰色背景
        const val DIALOG_TYPE_BIG_GRAY = 3
        //灰色背景
        const val DIALOG_TYPE_SMALL_GRAY = 4

        //展示弹框类型
        const val POPUP_TYPE = "POPUP_TYPE"
        const val TITLE = "title"
        const val FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME"

        const val FRAGMENT_BUNDLE = "FRAGMENT_BUNDLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to 1, which is DIALOG_TYPE_BIG.
        val popupType = intent.getIntExtra(POPUP_TYPE, 1)
        val layoutId = getLayoutRes(popupType)
        setContentView(layoutId)
        try {
            val fragmentClassName = intent.getStringExtra(FRAGMENT_CLASS_NAME)
            val fragmentClass = classLoader.loadClass(fragmentClassName)
            // The named class needs a public no-argument constructor and must be a support
            // Fragment; otherwise loadClass, newInstance or the cast throws and the catch below
            // closes the activity.
            val fragmentObject = fragmentClass.newInstance() as Fragment
            fragmentObject.arguments = intent.getBundleExtra(FRAGMENT_BUNDLE)

            val title = intent.getStringExtra(TITLE)
            // 3 and 4 are DIALOG_TYPE_BIG_GRAY and DIALOG_TYPE_SMALL_GRAY, so fl_view is looked up
            // in whichever layout was chosen above.
            if (popupType == 3 || popupType == 4) {
                fl_view.setBackgroundResource(R.drawable.yzwidget_popup_gray_bg)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragmentObject)
                    .setPrimaryNavigationFragment(fragmentObject).commit()
        } catch (e: Exception) {
            val errMsg = e.message
            if (errMsg != null) {
                ToastUtil.showToast(this, errMsg)
            }
            finish()
        }

        startEnterAnima()
    }

    fun getLayoutRes(popupType: Int): Int =
            when (popupType) {
                DIALOG_TYPE_BIG,
                DIALOG_TYPE_BIG_GRAY -> R.layout.yzwidget_activity_wrap_big_popup
                DIALOG_TYPE_SMALL
                , DIALOG_TYPE_SMALL_GRAY -> R.layout.yzwidget_activity_wrap_small_popup
                else -> R.layout.yzwidget_activity_wrap_small_popup
            }

    fun startEnterAnima() {
        mock_dialog_activity_root.animation = AnimationUtils.loadAnimation(this, R.anim.yzwidget_mock_dialog_bg_enter_anim)
        fragment_container_patent.animation = AnimationUtils.loadAnimation(this, R.anim.yzwidget_mock_containt_enter_anim)
    }
}
