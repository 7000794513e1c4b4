/*
 * Opens app scheme URLs from an Activity and tells the web layer whether one given package is
 * installed. syncAlipayInstalledCookie checks the package, formats a flag cookie and writes it
 * through the WebService module once that service is fetched asynchronously. openSchemeIntent
 * parses a URL into an Intent and, for two app schemes, starts it from the activity's parent when
 * there is one.
 */
package com.dornevik.wxd.common.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.web.api.WebService;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

public class IntentLauncher {

    /**
     * A null context or an empty package name gives false. Any failure of the package lookup,
     * including the not-found case, is logged and also reported as false. Lookups made here are
     * serialized on the PackageManager class lock.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                synchronized (PackageManager.class) {
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                }
                return true;
            } catch (Throwable th) {
                Log.e("YZ", "appInstalled", th);
            }
        }
        return false;
    }

    private static void writeAlipayCookie(final Context context, final String cookie) {

        if (!TextUtils.isEmpty(cookie)) {
            // The cookie is written later, when the module manager delivers the WebService, and
            // the context is held until then.
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                    new ServiceCallback<WebService>() {
                        @Override
                        protected void onServiceFetched(final WebService webService) {
                            webService.setCookie(context, ".shop.example", cookie);
                        }
                    });
        } else {
            Log.e("YZ", "cookie stream is null");
        }
    }

    public static void syncAlipayInstalledCookie(Context context) {

        // The cookie always carries either 1 or 0, so it is written whether or not the package is
        // installed.
        String cookie = buildAlipayCookie(isAppInstalled(context,
                "com.eg.android.AlipayGphone"));
        writeAlipayCookie(context, cookie);
    }

    private static String buildAlipayCookie(boolean alipayInstalled) {
        // For an installed package this yields "alipay_installed=1;path=/;domain=...;HttpOnly";
        // otherwise it yields the same text with 0.
        return String.format("%s=%s;path=/;domain=%s;HttpOnly", "alipay_installed",
                alipayInstalled ? "1" : "0", ".shop.example");
    }

    /**
     * An activity embedded in a parent starts the intent through that parent; a top-level activity
     * starts it itself.
     */
    private static boolean launchInParent(Intent intent, Activity activity) {
        Activity parent = activity.getParent();
        if (parent == null) {
            parent = activity;
        }
        // setFlags replaces any flags that parseUri read from the URL, leaving
        // FLAG_ACTIVITY_SINGLE_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A request code of -1 asks for no result. startActivityIfNeeded returns false when the
        // current activity is already the best match, instead of starting a new one.
        return parent.startActivityIfNeeded(intent, -1);
    }

    public static boolean openSchemeIntent(Context context, String url, boolean showToast) {
        boolean result = false;
        // A null or non-Activity context skips everything and returns false.
        if (context != null && context instanceof Activity) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                Activity activity = (Activity) context;
                if (!TextUtils.isEmpty(url)) {
                    String scheme = Uri.parse(url).getScheme();
                    // Only the weixin and alipays schemes, compared case-insensitively, are
                    // launched. Any other parsed URL starts nothing and leaves the result false.
                    if ("weixin".equalsIgnoreCase(scheme)
                            || "alipays".equalsIgnoreCase(scheme)) {
                        return launchInParent(intent, activity);
                    }
                }
            } catch (ActivityNotFoundException e) {
                if (showToast) {
                    Toast toast = Toast.makeText(context, "\u7cfb\u7edf\u672a\u5b89\u88c5\u76f8\u5e94\u5e94\u7528",
                            Toast.LENGTH_SHORT);
                    // GrowingIO instrumentation shows the toast through its agent
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
