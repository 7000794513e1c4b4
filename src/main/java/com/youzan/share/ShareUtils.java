package com.youzan.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.share.params.NetworkParams;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ShareUtils {

  /**
   * Transform bitmap to byte array
   *
   * @param picture bitmap
   * @return byte array from bitmap
   */
  static byte[] bitmapToBytes(Bitmap picture) {
    // A null bitmap yields an empty array, never null.
    byte[] pictureData;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (picture == null) {
      pictureData = new byte[0];
    } else {
      // PNG is lossless, so the quality value 100 has no effect on the output.
      picture.compress(Bitmap.CompressFormat.PNG, 100, baos);
      pictureData = baos.toByteArray();
    }
    return pictureData;
  }

  /**
   * Determine if string is empty
   *
   * @param str string
   * @return true if empty string
   */
  static boolean isEmpty(String str) {
    // Whitespace-only strings count as empty.
    return str == null || str.trim().length() < 1;
  }

  /**
   * show toast
   *
   * @param activity activity for toast
   * @param msg content string
   */
  static void showToast(Activity activity, String msg) {
    Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
      // toast is always a Toast here, so the VdsAgent.showToast branch is the one that runs.
      if (!(toast instanceof Toast)) {
          toast.show();
      } else {
          VdsAgent.showToast(toast);
      }
  }

  /**
   * show toast
   *
   * @param activity activity for toast
   * @param strId content string res id
   */
  static void showToast(Activity activity, int strId) {
    Toast toast = Toast.makeText(activity, strId, Toast.LENGTH_LONG);
      if (!(toast instanceof Toast)) {
          toast.show();
      } else {
          VdsAgent.showToast(toast);
      }
  }

  /**
   * Determine if string is a valid url
   * that start with "http" or "https"
   *
   * @param url string
   * @return true if string is a valid url
   */
  static boolean isHttpUrl(String url) {
    return !isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
  }

  /**
   * Determine if file path is on SDcard
   *
   * @param filePath file path
   * @return true if file is on SDcard
   */
  static boolean isInExternalStorage(String filePath) {
    // A substring test, so the storage root may appear anywhere in filePath.
    return !isEmpty(filePath)
        && filePath.contains(Environment.getExternalStorageDirectory().toString());
  }

  /**
   * Check if package package installed
   *
   * @param ctx context used to get PackageManager instance
   * @return true if package installed
   */
  static boolean isPackageInstalled(Context ctx, String packageName) {
    // Scans every installed package; a null packageName always gives false.
    List<PackageInfo> pinfo = ctx.getPackageManager().getInstalledPackages(0);
    for (PackageInfo packageInfo : pinfo) {
      if (packageName != null && packageName.equals(packageInfo.packageName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * handle network failure
   *
   * @param networkParams network failure handler
   * @return true if on handling network failure
   * @throws Exception  networkFailureHandler is not set
   */
  static boolean handleNetworkFailure(NetworkParams networkParams) throws Exception {
    // The callback is required even when the network is up; without it this throws before any
    // check.
    if (networkParams.getNetworkFailedCallback() == null) {
      throw new IllegalArgumentException("Network failed call back not set.");
    }
    if (!isNetworkAvailable(networkParams.getActivity())) {
      // The callback runs synchronously before true is returned.
      networkParams.getNetworkFailedCallback().onAction();
      return true;
    } else {
      return false;
    }
  }

  /**
   * check if network is available
   *
   * @param context context of application
   * @return network status
   */
  static boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // A network that is still connecting counts as available; no active network gives false.
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
  }
}
