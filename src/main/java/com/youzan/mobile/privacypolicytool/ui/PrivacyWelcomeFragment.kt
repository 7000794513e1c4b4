/*
 * Shows the privacy agreement screen, with its title, subtitle, allow-button styling and two
 * in-text links driven by PrivacyPolicyManager. Tapping allow saves an agreement flag in
 * PrivacyPrefs. It then reports onAgree at once if every permission from
 * PrivacyPermissions.getPermissions is held; otherwise it requests them with this fragment, and
 * the outcome is handled in onRequestPermissionsResult. Tapping the other button reports
 * onDisagree. Link taps go to the manager's result callback if one is set, and otherwise open
 * PrivacyWebViewActivity.
 */
package com.youzan.mobile.privacypolicytool.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.dornevik.wxd.R
import com.youzan.mobile.privacypolicytool.permission.PrivacyPermissions
import com.youzan.mobile.privacypolicytool.permission.PrivacyPrefs
import com.youzan.mobile.zanpermissions.ZanPermissions

@Instrumented
/**
 * @desc 隐私协议窗口
 */
class PrivacyWelcomeFragment : Fragment() {

    /**
     * Used when making the permission request and checked again in onRequestPermissionsResult.
     * Results that carry any other code are ignored.
     */
    private val requestCode = 10001

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.privacy_sdk_fragment_privacy_welcome,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Runs from onViewCreated, so view is already set for the !! calls. The title fills the format
     * string with the app name. The subtitle keeps the layout text unless the policy name is
     * non-empty.
     */
    private fun setupViews() {
        view!!.findViewById<TextView>(R.id.tv_title).text = String.format(
            getString(R.string.privacy_sdk_privacy_welcome),
            PrivacyPolicyManager.getAppName()
        )


        if (!TextUtils.isEmpty(PrivacyPolicyManager.getPolicyData()?.name)) {
            view!!.findViewById<TextView>(R.id.tv_sec_title).text =
                PrivacyPolicyManager.getPolicyData()?.name
        }

        PrivacyPolicyManager.getPolicyData()?.id?.let {
            view!!.findViewById<TextView>(R.id.btn_allow)
                .setBackgroundColor(it)
        }
        // When both values are present, this drawable replaces the color set from id just above.
        PrivacyPolicyManager.getPolicyData()?.icon?.let {
            view!!.findViewById<TextView>(R.id.btn_allow)
                .background = it

        }
        setupContentLinks()
        setupButtons()
    }

    private fun setupButtons() {
        view!!.findViewById<TextView>(R.id.btn_allow)
            .setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(view: View) {
                    VdsAgent.onClick(this, view)
                    // The fragment's activity is null once it is detached, and then the tap does
                    // nothing.
                    val activity = activity
                    activity?.let {
                        agreeAndRequestPermissions(it, requestCode)
                    }
                }

            })
        view!!.findViewById<TextView>(R.id.btn_not_allow)
            .setOnClickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(view: View) {
                    VdsAgent.onClick(this, view)
                    PrivacyPolicyManager.getListener()?.onDisagree(activity)
                }
            })
    }

    // 同意并请求权限
    private fun agreeAndRequestPermissions(activity: Activity, requestCode: Int) {
        // The flag is written before the permission check. It stays true even if the user later
        // denies the permissions.
        PrivacyPrefs.getPrivacyPrefs(activity).edit()
            .putBoolean("AGREE_PRIVACY_POLICY_MARK", true).apply()

        val granted = ZanPermissions.hasPermissions(
            activity,
            *PrivacyPermissions.getPermissions().toTypedArray()
        )
        if (granted) {
            PrivacyPolicyManager.getListener()?.onAgree(activity)
        } else {
            // The request is made with this fragment and the same requestCode that
            // onRequestPermissionsResult filters on.
            ZanPermissions.requestPermissions(
                this,
                requestCode,
                *PrivacyPermissions.getPermissions().toTypedArray()
            )
        }
    }

    // 内链点击事件
    private fun setupContentLinks() {
        // The link spans cover character offsets 5 to 11 and 12 to 18 of this string resource,
        // with each end exclusive. If the wording or a translation changes, these offsets must
        // move with it.
        val text = SpannableString(
            context?.getString(R.string.privacy_sdk_privacy_main_content)
        )
        // 设置点击事件
        text.setSpan(
            context!!.let {
                PolicyLinkSpan(
                    this,
                    it,
                    "https://www.company.example/intro/rule/detail?alias=132atyi19&pageType=rules"
                )
            },
            5, 11,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        text.setSpan(
            context!!.let {
                PolicyLinkSpan(
                    this,
                    it,
                    "https://www.company.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
                )
            },
            12, 18,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )


        // LinkMovementMethod is what lets ClickableSpan receive taps. The transparent highlight
        // hides the background flash when a link is pressed.
        view!!.findViewById<TextView>(R.id.tv_main_content)
            .text = text
        view!!.findViewById<TextView>(R.id.tv_main_content)
            .movementMethod =
            LinkMovementMethod.getInstance()
        view!!.findViewById<TextView>(R.id.tv_main_content)
            .highlightColor =
            android.graphics.Color.TRANSPARENT
    }

    /**
     * Keeps the fragment so it can fall back to openWebPage when no result callback is registered.
     */
    class PolicyLinkSpan(
        private val fragment: PrivacyWelcomeFragment,
        private val context: Context,
        private val url: String
    ) : ClickableSpan() {

        @Instrumented
        override fun onClick(widget: View) {
            VdsAgent.onClick(this, widget)
            // If a result callback exists, the URL is handed to it and no page opens here. Only
            // when getResultCallback returns null does the in-app web page open.
            PrivacyPolicyManager.getResultCallback()?.let {
                it.onPrivacyResult(url)
            } ?: fragment.openWebPage(url)
        }

        /**
         * Takes the link color from a color resource and removes the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color =
                context.resources.getColor(R.color.yzwidget_base_dsb4)
            ds.isUnderlineText = false
        }
    }

    /**
     * Passes the URL to PrivacyWebViewActivity under the extra key "webview_link_url".
     */
    fun openWebPage(url: String) {
        val intent = Intent(activity, PrivacyWebViewActivity::class.java)
        intent.putExtra("webview_link_url", url)
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array does nothing. onAgree fires only when every entry is
        // granted; any denial calls onShow instead. Example: [GRANTED, DENIED] gives count 1,
        // which is not 2, so onShow runs.
        if (requestCode == this.requestCode && grantResults.isNotEmpty()) {
            var count = 0
            grantResults.forEach {
                if (it == PackageManager.PERMISSION_GRANTED) {
                    count++
                }
            }
            if (count == grantResults.size) {
                PrivacyPolicyManager.getListener()?.onAgree(activity)
            } else {
                PrivacyPolicyManager.getListener()?.onShow(activity)
            }
        }
    }

    // GrowingIO 页面埋点
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

    /**
     * Each lifecycle override calls super first and then forwards the event to VdsAgent.
     */
    override fun onPause() {
        super.onPause()
        VdsAgent.onFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        VdsAgent.onFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser)
    }

}
