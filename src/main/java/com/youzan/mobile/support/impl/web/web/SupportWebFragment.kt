/*
 * Hosts a shared web view inside a swipe-to-refresh layout and connects its page and chrome
 * callbacks to a progress bar, the refresh state and an optional page handler. The web view comes
 * from a WebContainer found in the registry. Each navigation request goes first to the module's
 * registered web handlers. If none claims it and the URL matches the token rule, the page is
 * loaded again with the account token added as query parameters. File choosing passes a storage
 * permission check, then goes either to the module's js and load handlers or to a system chooser
 * whose result returns through onActivityResult.
 */
package com.youzan.mobile.support.impl.web.web

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.growingio.android.sdk.agent.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.registry.SupportRegistry
import com.youzan.mobile.ebizcore.support.app.AppInfo
import com.youzan.mobile.webview.client.PageStateListener
import com.youzan.mobile.webview.client.WebChromeClient2
import com.youzan.mobile.webview.client.WebViewCallbackAdapter
import com.youzan.mobile.webview.client.WebViewClient2
import com.youzan.mobile.webview.client.WebViewHost
import com.youzan.mobile.webview.client.WebContainer
import com.youzan.mobile.uri.Linkable
import com.youzan.mobile.registry.label.Labeled
import com.youzan.mobile.uri.UriProvider
import com.youzan.mobile.support.impl.web.R
import com.youzan.mobile.support.impl.web.web.component.EbizWebSwipeRefreshLayout
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.PermissionHelper

/**
 * PermissionHelper reports results for request codes 0 (location) and 2 (storage) back through the
 * callbacks here. The lifecycle and visibility overrides at the end forward to VdsAgent.
 */
@Instrumented
class SupportWebFragment : Fragment(), PageStateListener, PermissionCallbacks {

    private lateinit var headerLayout: FrameLayout

    private lateinit var footerLayout: FrameLayout

    private lateinit var progressBar: ProgressBar

    private var swipeRefreshLayout: EbizWebSwipeRefreshLayout? = null

    /**
     * Taken from the shared WebContainer in onCreate. Its view is added to the refresh layout in
     * onViewCreated and removed from its parent in onDestroyView, so the same host can be attached
     * again when the view is rebuilt.
     */
    private var webView: WebViewHost? = null

    private var viewCreated = false

    private var savedArguments: Bundle? = null

    /**
     * Set through setPageHandler. It is attached to the web view after each page finishes,
     * detached when the host is set up again, and receives title changes.
     */
    private var pageHandler: WebViewCallbackAdapter? = null

    /**
     * Read in onCreate from the key that newInstance writes. It is null for newEmptyInstance, so
     * view setup then loads nothing.
     */
    private var url: String? = null

    /**
     * Replaced by onShowFileChooser and onConsoleMessage, then passed to the js handlers by
     * openFilePicker.
     */
    private var fileCallback: Linkable? = null

    private var permissionListener: PermissionCallbacks? = null

    /**
     * Resolved from the registry on first access, which is in onCreate. If nothing is registered
     * it is null, webView stays null, and every web call below does nothing.
     */
    private val webSupport: WebContainer? by lazy {
        SupportRegistry.companion.get(WebContainer::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = webSupport?.webView
        url = arguments?.getString("support_web_fragment_holder_url", null)
        savedArguments = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.ebiz_support_default_web_fragment, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerLayout = view.findViewById(R.id.ebiz_support_default_web_header_layout)
        footerLayout = view.findViewById(R.id.ebiz_support_default_web_footer_layout)
        progressBar = view.findViewById(R.id.ebiz_support_default_web_progress_bar)
        swipeRefreshLayout = view.findViewById(
                R.id.ebiz_support_default_web_swipe_refresh_layout
        )
        // The run block is labelled host so the nested client objects can refer to the web view
        // host as this@host.
        webView?.run host@{
            attachContext(context)
            pageHandler?.onDetach(this)
            setWebViewClient(object : WebViewClient2 {
                override fun shouldOverrideRequest(view: WebViewHost, request: UriProvider?): Boolean {
                    // Handlers are asked in order. The first one that claims the request ends the
                    // loop, and the fragment does nothing more with that request.
                    WebModule.instance.webHandlers.forEach {
                        if (it.shouldOverrideRequest(view, request)) {
                            Log.d("wsc_web_support", "Url override, url is ${request?.uri ?: "NULL"}")
                            return true
                        }
                    }
                    val url = request?.uri?.toString()
                    // needsAccessToken returns false for a null URL, so url!! below only runs on a
                    // non-null value. Returning true cancels the original load and the
                    // token-bearing URL is navigated to instead.
                    return if (needsAccessToken(url)) {
                        Log.d("wsc_web_support", "Append access token")
                        val token = ZanAccount.services().accountStore().token()
                        var accessUrl = appendQueryParam(url!!, "access_token", token)
                        accessUrl = appendQueryParam(accessUrl, "access_token_type", "oauth")
                        this@SupportWebFragment.navigate(accessUrl)
                        true
                    } else {
                        false
                    }
                }

                // Same handler order and token rule as shouldOverrideRequest, applied to the plain
                // string URL.
                override fun shouldOverrideUrl(webView: WebViewHost, url: String?): Boolean {
                    WebModule.instance.webHandlers.forEach {
                        if (it.shouldOverrideUrl(webView, url)) {
                            Log.d("wsc_web_support", "Url override, url is ${url ?: "NULL"}")
                            return true
                        }
                    }
                    return if (needsAccessToken(url)) {
                        Log.d("wsc_web_support", "Append access token")
                        val token = ZanAccount.services().accountStore().token()
                        var accessUrl = appendQueryParam(url!!, "access_token", token)
                        accessUrl = appendQueryParam(accessUrl, "access_token_type", "oauth")
                        this@SupportWebFragment.navigate(accessUrl)
                        true
                    } else {
                        false
                    }
                }

                override fun onPageStarted(webView: WebViewHost, url: String?, favicon: Bitmap?) {
                    progressBar.visibility = View.VISIBLE
                }

                override fun onPageFinished(webView: WebViewHost, url: String?) {
                    progressBar.visibility = View.GONE
                    swipeRefreshLayout?.isRefreshing = false
                    swipeRefreshLayout?.isEnabled = false
                    // The page handler is attached only once a page has fully loaded.
                    pageHandler?.onAttach(webView)
                    Log.d("wsc_web_support", "onPageFinished: url: $url")
                }

                override fun onReceivedError(webView: WebViewHost, errorCode: Int, description: String?, failingUrl: String?) {
                    swipeRefreshLayout?.isRefreshing = false
                }
            })
            setChromeClient(object : WebChromeClient2 {
                override fun onReceivedIcon(webView: WebViewHost, icon: Bitmap?) {
                }

                override fun onConsoleMessage(message: String?, source: String?) {
                    fileCallback = object : Linkable, Labeled {
                        override fun getLabel(): String? = message
                    }
                    ensureStoragePermission()
                }

                // Returning true reports that the chooser is handled here. The callback is kept
                // for openFilePicker, which runs now if storage permission is already held, or
                // later from onPermissionsGranted.
                override fun onShowFileChooser(webView: WebViewHost?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserCallback: Linkable?): Boolean {
                    fileCallback = fileChooserCallback
                    ensureStoragePermission()
                    return true
                }

                override fun onProgressChanged(webView: WebViewHost, newProgress: Int) {
                    progressBar.progress = newProgress
                }

                override fun onReceivedTitle(webView: WebViewHost, title: String?) {
                    pageHandler?.run {
                        Log.d("wsc_web_support", "onReceivedTitle: $title")
                        onTitleChanged(title ?: "")
                    }

                }
            })
            // The shared view must have no parent when it is added here, which onDestroyView
            // ensures by removing it.
            swipeRefreshLayout?.run {
                addView(this@host.view)
                setOnRefreshListener(RefreshListener(this@host))
            }
            // Navigates only when a URL was passed in the arguments.
            url?.apply(this::navigate)
        }
        // Requested under code 0. onPermissionsGranted only forwards that code and opens nothing.
        requestLocationPermission()
    }

    /**
     * Both codes come from openFilePicker. For 1235, the pre-Lollipop pick, the chosen URI is
     * loaded straight into the web view. For 1236, the result is handed over as the file path
     * array.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1235 -> {
                webView?.loadUri(data?.data)
            }
            1236 -> {
                // Holds zero or one URI, so a pick that returns no data gives an empty array.
                val uris = arrayListOf<Uri>()
                data?.data?.run(uris::add)
                webView?.setFilePaths(uris.toTypedArray())
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Code 2 ties this request to the branch in onPermissionsGranted that opens the picker once
     * the user grants it.
     */
    private fun ensureStoragePermission() {
        if (PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFilePicker()
        } else {
            PermissionHelper.requestPermissions(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        webView?.view?.run { (parent as? ViewGroup)?.removeView(this) }
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun reload() {
        webView?.reload()
    }

    override fun navigate(url: String) {
        webView?.navigate(url)
    }

    fun setPageHandler(handler: WebViewCallbackAdapter?) {
        this.pageHandler = handler
    }

    /**
     * Shows the settings dialog for any denied code, location or storage, then forwards the result
     * to permissionListener.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        // Uses a default name when no AppInfo is registered.
        val appName = SupportRegistry.companion.get(AppInfo::class.java)?.appName ?: "应用"
        PermissionHelper.showDeniedDialog(
                this,
                getString(R.string.ebiz_support_default_web_permission_denied_notice, appName),
                R.string.ebiz_support_default_web_permission_setting,
                R.string.ebiz_support_default_web_cancel,
                perms,
                null
        )
        permissionListener?.onPermissionsDenied(requestCode, perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        when (requestCode) {
            2 -> openFilePicker()
        }
        permissionListener?.onPermissionsGranted(requestCode, perms)
    }

    /**
     * Passes the raw result to PermissionHelper with this fragment as the receiver of the granted
     * and denied callbacks above.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun requestLocationPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!PermissionHelper.hasPermissions(activity, *perms)) {
            PermissionHelper.requestPermissions(this, 0, *perms)
        }
    }

    private fun openFilePicker() {
        // If jsHandlers is empty, anyOrNull gives null and the loadHandlers are asked. If
        // jsHandlers has entries and none intercepts, the result is false and loadHandlers are
        // skipped. With no web view, or with both lists empty, handled is false and the system
        // chooser opens.
        val handled = webView?.run f@{
            return@f WebModule.instance.jsHandlers.anyOrNull {
                it.shouldIntercept(this, fileCallback)
            } ?: WebModule.instance.loadHandlers.anyOrNull {
                it.handleBack(this)
            } ?: false
        } ?: false
        if (handled) {
            return
        }
        // On Lollipop and later the intent is wrapped in ACTION_CHOOSER with code 1236. Older
        // versions use createChooser with code 1235. onActivityResult treats the two codes
        // differently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/* video/*"
            val chooser = Intent(Intent.ACTION_CHOOSER)
            chooser.putExtra(Intent.EXTRA_INTENT, intent)
            chooser.putExtra(Intent.EXTRA_TITLE, "图片选择")
            startActivityForResult(chooser, 1236)
        } else {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/* video/*"
            startActivityForResult(
                    Intent.createChooser(intent, "图片选择"), 1235
            )
        }
    }

    fun needsAccessToken(url: String?) =
            url?.let { Uri.parse(it) }?.let {
                "https".equals(it.scheme, true) && ("open.vendor.example".equals(it.host, true) && it.path.orEmpty().startsWith("/v2/sogouauth")
                        || "h5.vendor.example".equals(it.host, true) && it.path.orEmpty().startsWith("/appcms/"))
            } ?: false

    /**
     * Add param to `query` key-value pair of URL
     **/
    fun appendQueryParam(url: String, name: String, value: String): String {
        // 判断是否需要添加或替换参数
        return if (TextUtils.isEmpty(url) || url.contains(name + "=")) {
            // 需要替换
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
                // The name is inserted into the pattern as it is, and every occurrence is
                // replaced. For example, ?access_token=old&x=1 with value new becomes
                // ?access_token=new&x=1.
                val regex = "($name=[^&]*)"
                url.replace(regex.toRegex(), "$name=$value")
            } else {
                // Reached for an empty URL, or for an existing parameter with an empty value. Both
                // return the URL unchanged.
                url
            }
        } else {
            // 需要添加
            val connector = if (url.contains("?")) {
                "&"
            } else {
                "?"
            }
            // For example, /a?x=1 with name n and value v gives /a?x=1&n=v, and /a gives /a?n=v.
            url + connector + name + "=" + value
        }
    }

    /**
     * Holds the host directly, so a pull gesture reloads that same web view.
     */
    private class RefreshListener(private val webView: WebViewHost) : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            webView.reload()
        }
    }

    companion object {
        /**
         * A passed-in bundle is modified and becomes the fragment's arguments, so the URL key is
         * written into the caller's own Bundle.
         */
        fun newInstance(url: String, arguments: Bundle?): SupportWebFragment {
            val fragment = SupportWebFragment()
            val bundle = arguments ?: Bundle()
            bundle.putString("support_web_fragment_holder_url", url)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Has no URL argument, so nothing loads when the view is created, and a page loads only
         * through a later navigate call.
         */
        fun newEmptyInstance(): SupportWebFragment {
            return SupportWebFragment()
        }
    }

    /**
     * These four overrides keep the normal fragment behaviour and report the same visibility and
     * lifecycle events to VdsAgent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        VdsAgent.onFragmentHiddenChanged(this, hidden)
    }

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

// Returns null for an empty collection, otherwise whether any element matches.
private inline fun <E, C : Collection<E>> C.anyOrNull(predicate: (E) -> Boolean): Boolean? {
    // Returning null for "no handlers", instead of false, lets openFilePicker fall through with ?:
    // only when a list is empty.
    return if (isNotEmpty()) {
        any(predicate)
    } else {
        null
    }
}
