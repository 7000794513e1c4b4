/*
 * An Activity that hosts one Weex page. onCreate builds a WeexPage and shows its rendered view in
 * container_root. It merges SDK and session values into the page's parameters, then loads an h5
 * URL or a js template depending on the "type" extra. Lifecycle, back press and activity results
 * go on to the WeexPage. It puts its own callback into the shared SdkStore, so a customer-service
 * number from there leads to a permission check and a call dialog. onResume installs the callback
 * again, and onDestroy removes it only if it is still this one.
 */
package com.youzan.mobile.assetsphonesdk.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.assetsphonesdk.AssetsPhoneSdk
import com.youzan.mobile.assetsphonesdk.R
import com.youzan.mobile.assetsphonesdk.callback.StringCallback
import com.youzan.mobile.assetsphonesdk.finance.SdkSession
import com.youzan.mobile.assetsphonesdk.finance.SdkStore
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.PermissionHelper
import com.youzan.weex.DebugActionListener
import com.youzan.weex.WeexPage

class HostActivity : AppCompatActivity(), PermissionCallbacks {

    /**
     * Kept between the permission request and the dialog, which reads it when the user confirms.
     */
    private var callPhoneNumber = ""
    private lateinit var rootContainer: LinearLayout
    private lateinit var render: WeexPage
    /**
     * A single instance per activity, so onDestroy can tell by identity whether the store still
     * holds it.
     */
    private val customerServiceCallback: StringCallback = object : StringCallback {
        override fun onResult(phone: String) {
            dialPhone(phone)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)
        rootContainer = findViewById<LinearLayout>(R.id.container_root)
        render = WeexPage(this, SdkSession.INSTANCE.accessUri, object : DebugActionListener {
            override fun onAction(action: String?) {
            }

            override fun onActionWithCode(action: String?, code: Int) {
            }

            // Each view the page renders replaces whatever the container held before.
            override fun onViewAction(view: View?, action: String?) {
                if (view != null) {
                    rootContainer.removeAllViews()
                    rootContainer.addView(view)
                }
            }

            override fun onActionDetailed(action: String?, code: Int, message: String?) {
            }

            override fun onMessage(message: String?) {
            }

        })
        val type = intent.getStringExtra("type")
        val url = intent.getStringExtra("url")
        var paramMap = HashMap<String, Any>()
        val bundle = intent.extras
        // A navigator push supplies this map; without it the page starts from an empty one. The
        // cast is unchecked.
        if (null != bundle && bundle.containsKey("params")) paramMap = bundle.get("params") as HashMap<String, Any>
        // Put after the caller's params, so these keys replace any of the same name the caller
        // sent.
        paramMap.put("userNo", AssetsPhoneSdk.userNo)
        paramMap.put("kdtId", AssetsPhoneSdk.kdtId)
        paramMap.put("adminId", SdkSession.INSTANCE.userId)
        paramMap.put("currentUserPhone", SdkSession.INSTANCE.phone)
        paramMap.put("identify", SdkSession.INSTANCE.accessUri)
        paramMap.put("hostApp", AssetsPhoneSdk.hostApp)
        // The key is added only when true; when false it is absent, not false.
        if (AssetsPhoneSdk.showInvoice) {
            paramMap.put("showInvoice", true)
        }
        val bankCardList = SdkStore.getInstance().bankList
        if(bankCardList != null){
            paramMap.put("cardList", bankCardList)
        }
        // A missing or unknown type still loads, with an empty URL.
        when (type) {
            "h5" -> render.loadUrl(url, null, com.alibaba.fastjson.JSON.toJSONString(paramMap))
            "js" -> render.loadTemplate(url, null, com.alibaba.fastjson.JSON.toJSONString(paramMap))
            else -> render.loadUrl("", null, com.alibaba.fastjson.JSON.toJSONString(paramMap))
        }

        // Registered here as well as in onResume, so a number that arrives between creation and
        // resume still reaches this screen.
        SdkStore.getInstance().customerServiceCallback = customerServiceCallback

    }

    override fun onStart() {
        super.onStart()
        render.onStart()
    }

    override fun onStop() {
        // Stopped before the activity, the reverse of onStart's order.
        render.onStop()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // A pushed page's screen clears its callback when it is destroyed, so the screen shown
        // again dials.
        SdkStore.getInstance().customerServiceCallback = customerServiceCallback
        render.onResume()
    }

    override fun onPause() {
        render.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Another HostActivity may have installed its own callback since; clearing it without this
        // check would leave that screen unable to dial.
        if (SdkStore.getInstance().customerServiceCallback === customerServiceCallback) {
            SdkStore.getInstance().customerServiceCallback = null
        }
        render.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        render.onBackPressed()
        // The page sees the back press first; the activity then closes whatever the page did.
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets Weex modules that started activities from this page receive their results.
        render.weexInstance.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val CALL_PHONE_PERMISSION = 13
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private fun dialPhone(phone: String) {
        // Empty numbers do nothing. Otherwise the dialog appears at once if calling is allowed, or
        // the permission is requested first.
        if (!TextUtils.isEmpty(phone)) {
            callPhoneNumber = phone
            if (PermissionHelper.hasPermissions(this, android.Manifest.permission.CALL_PHONE)) {
                showCallConfirm()
            } else {
                PermissionHelper.requestPermissions(this, CALL_PHONE_PERMISSION, arrayOf(android.Manifest.permission.CALL_PHONE))
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>) {
        // The denial notice names this app and offers a settings button and a cancel button.
        PermissionHelper.showDeniedDialog(this, getString(R.string.assets_permission_denied_notice,
                getString(R.string.app_name)),
                R.string.assets_settings,
                R.string.cancel, deniedPermissions, null)
    }

    override fun onPermissionsGranted(requestCode: Int, grantedPermissions: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to PermissionHelper along with this activity as its
        // PermissionCallbacks.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @AfterPermissionGranted(requestCode = CALL_PHONE_PERMISSION)
    private fun showCallConfirm() {
        // Shows the number; confirming calls it directly, which is why CALL_PHONE was checked
        // first.
        CallDialog.Builder(this).setMessage(callPhoneNumber)
                .setNegativeButton(resources.getString(R.string.cancel), DismissClickListener)
                .setPositiveButton(resources.getString(R.string.assets_mobile_call),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                val intent = Intent(Intent.ACTION_CALL)
                                // A number like 4001234567 becomes the URI "tel:4001234567".
                                intent.data = Uri.parse("tel:" + callPhoneNumber)
                                startActivity(intent)
                                di.dismiss()
                            }
                        })
                .create()
                .show()
    }
}
