package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornevik.wxd.R;

/**
 * Reports connectivity from the active network and wraps the result in an inverted check that can
 * show a toast.
 */
public class NetworkUtil {
	/**
	 * 是否联网.
	 *
	 * @param appContext appContext.
	 * @return true:连接网络；false: 网络连接失败.
	 */
	public static boolean isNetworkAvailable(Context appContext) {
		// A null context, a missing ConnectivityManager or no active network all count as offline;
		// a network that is still connecting counts as available.
		if (appContext == null) {
			return false;
		}

		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				return ni.isConnectedOrConnecting();
			}
		}

		return false;
	}

	/**
	 * 网络是否不可用，若不可用则提示.
	 *
	 * @param appContext appContext.
	 * @return true:网络不可用；false: 网络可用.
	 */

	public static boolean isNetworkUnavailableWithToast(Context appContext) {
		return isNetworkUnavailable(appContext, true);
	}

	/**
	 * 网络是否不可用，若不可用且showToast为true则提示.
	 *
	 * @param appContext appContext.
	 * @return true:网络不可用；false: 网络可用.
	 */

	public static boolean isNetworkUnavailable(Context appContext, boolean showToast) {
		boolean networkUnavailable = false;
		if (!isNetworkAvailable(appContext)) {
			if (showToast) {
				// ToastUtils2 is called without a Context, unlike the check above, which uses the
				// given one.
				ToastUtils2.showToast(R.string.please_check_network_state);
			}

			networkUnavailable = true;
		}
		return networkUnavailable;
	}

}
