/*
 * Shows a welcome screen that asks the user to accept the privacy policy and grant permissions.
 * Once the view exists, setupViews fills the title, subtitle and allow-button colour from
 * PrivacyPolicyManager, turns two ranges of the main text into links, and wires both buttons.
 * Tapping allow saves an agreement flag, then either reports agreement straight away or requests
 * permissions. The permission result picks between the listener's onAgree and onShow. A link tap
 * goes to the manager's result callback if one is set; otherwise it opens PrivacyWebViewActivity.
 */
package com.youzan.mobile.privacypolicytool.ui.pad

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

import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager
import com.dornevik.wxd.R
import com.youzan.mobile.privacypolicytool.permission.PrivacyPermissions
import com.youzan.mobile.privacypolicytool.permission.PrivacyPrefs
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity
import com.youzan.mobile.zanpermissions.ZanPermissions

@Instrumented
class PrivacyWelcomePadFragment : Fragment() {

    /**
     * The code passed to the permission request; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private val requestCode = 10001
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(
            R.layout.privacy_sdk_fragment_privacy_pad_welcome, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Uses view!! throughout, so it must run only after onCreateView has returned a view, as it
     * does from onViewCreated.
     */
    private fun setupViews() {
        view!!.findViewById<TextView>(R.id.tv_title).run {
            text = String.format(
                getString(R.string.privacy_sdk_privacy_welcome),
                PrivacyPolicyManager.getAppName()
            )
        }
        // The subtitle is replaced only when the policy name is non-null and non-empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(PrivacyPolicyManager.getPolicyData()?.name)) {
            view!!.findViewById<TextView>(R.id.tv_sec_title).run {
                text =
                    PrivacyPolicyManager.getPolicyData()?.name
            }
        }
        // The policy data's id is used directly as the allow button's background colour int;
        // nothing changes when the data or id is null.
        PrivacyPolicyManager.getPolicyData()?.id?.let {
            view!!.findViewById<TextView>(R.id.btn_allow).run {
                setBackgroundColor(it)
            }
        }
        setupPrivacyLinks()
        setupClickListeners()

    }

    private fun setupClickListeners() {
        view!!.findViewById<TextView>(R.id.btn_allow).run {
            setOnClickListener {
                // When the fragment is detached, activity is null and the tap does nothing.
                activity?.let {
                    checkAndRequestPermissions(it, requestCode)
                }
            }
        }
        view!!.findViewById<TextView>(R.id.btn_not_allow).run {
            setOnClickListener {
                PrivacyPolicyManager.getListener()?.onDisagree(activity)
            }
        }
    }

    /**
     * The agreement flag is written before the permission check, so it stays true even if the user
     * later denies permissions. The request goes through the fragment, so its result arrives in
     * this fragment's onRequestPermissionsResult.
     */
    private fun checkAndRequestPermissions(context: Activity, requestCode: Int) {
        PrivacyPrefs.getPrivacyPrefs(context).edit().putBoolean(
            "AGREE_PRIVACY_POLICY_MARK",
            true
        ).apply()
        // 校验是否有权限
        if (ZanPermissions.hasPermissions(context, *PrivacyPermissions.getPermissions().toTypedArray())) {
            PrivacyPolicyManager.getListener()?.onAgree(context)
        } else {
            ZanPermissions.requestPermissions(this, requestCode, *PrivacyPermissions.getPermissions().toTypedArray())
        }
    }

    private fun setupPrivacyLinks() {
        val rawString = context?.getString(R.string.privacy_sdk_privacy_main_content)
        val mainContent = SpannableString(rawString).apply {
            // These are character indices into the string resource, and setSpan's end is
            // exclusive. So 5..11 links characters 5 to 10, and 12..18 links 12 to 17, leaving
            // index 11 unlinked. The string needs at least 18 characters.
            val link1index = 5..11
            val link2index = 12..18
            setSpan(
                PrivacyLinkSpan(
                    this@PrivacyWelcomePadFragment,
                    context!!,
                    "https://www.policy-host.example/intro/rule/detail?alias=132atyi19&pageType=rules"
                ),
                link1index.first,
                link1index.last,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                PrivacyLinkSpan(
                    this@PrivacyWelcomePadFragment,
                    context!!,
                    "https://www.policy-host.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
                ),
                link2index.first,
                link2index.last,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }


        // LinkMovementMethod is needed for the ClickableSpans to receive taps; the transparent
        // highlight hides the tap background.
        return view!!.findViewById<TextView>(R.id.tv_main_content).run {
            text = mainContent
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = 0x00000000
        }
    }

    class PrivacyLinkSpan(private val fragment: PrivacyWelcomePadFragment, private val context: Context, private val url: String) :
        ClickableSpan() {
        /**
         * With a result callback registered, only the callback gets the URL and no page is opened.
         */
        override fun onClick(view: View) {
            if (PrivacyPolicyManager.getResultCallback() != null) {
                PrivacyPolicyManager.getResultCallback()?.onPrivacyResult(url)
            } else {
                fragment.openWebPage(url)
            }
        }

        /**
         * Draws link text in a resource colour, without the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            //  链接文本颜色
            ds.color = context.resources.getColor(R.color.yzwidget_base_dsb4)
            //  是否有下划线
            ds.isUnderlineText = false
        }
    }

    /**
     * The URL travels to PrivacyWebViewActivity under the extra key webview_link_url.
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
        // An empty result array does nothing. With 3 results and 2 granted, the count is 2, not 3,
        // so onShow is called instead of onAgree.
        if (requestCode == this.requestCode && grantResults.isNotEmpty()) {
            var allGranted = 0
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allGranted++
                }
            }
            if (allGranted == grantResults.size) {
                PrivacyPolicyManager.getListener()?.onAgree(activity)
            } else {
                PrivacyPolicyManager.getListener()?.onShow(activity)  // 拒绝授权

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
