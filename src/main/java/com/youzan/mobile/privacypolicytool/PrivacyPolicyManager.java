/*
 * Holds the privacy tool's process-wide state in static fields behind a singleton. init stores the
 * application, the app name and two permission lists, and registers default web implementations in
 * SupportRegistry. hasAgreedPolicy reads a stored agreement flag through PrivacyPrefs. The two
 * dialog methods pass the activity on to PrivacyPermissions.
 */
package com.youzan.mobile.privacypolicytool;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.youzan.mobile.privacypolicytool.data.PrivacyPolicyInfo;
import com.youzan.mobile.privacypolicytool.permission.PrivacyPermissions;
import com.youzan.mobile.privacypolicytool.permission.PrivacyPrefs;
import com.youzan.mobile.registry.SupportRegistry;
import com.youzan.mobile.webview.client.WebContainer;
import com.youzan.mobile.webview.filter.WebEventListener;
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeDispatcher;
import com.youzan.mobile.support.impl.web.web.WebModule;

import java.util.List;

public final class PrivacyPolicyManager {
   /**
    * Stays null until init runs, which makes hasAgreedPolicy return false.
    */
   private static Application application = null;
   private static PrivacyPolicyManager.PrivacyPolicyListener listener = null;
   /**
    * Empty until init supplies the name.
    */
   private static String appName = "";
   private static PrivacyPolicyInfo policyData = null;
   private static PrivacyPolicyManager.PrivacyResultCallback resultCallback = null;
   /**
    * Both permission lists are null until init and are stored as given.
    */
   private static List<String> permissions;
   private static List<String> firstRequestPermissions;
   public static final PrivacyPolicyManager INSTANCE = new PrivacyPolicyManager();

   private PrivacyPolicyManager() {
   }

   public static String getAppName() {
      return appName;
   }

   public static List<String> getPermissions() {
      return permissions;
   }

   public static List<String> getFirstRequestPermissions() {
      return firstRequestPermissions;
   }

   /**
    * Writes the shared static field, so the last listener set replaces any earlier one.
    */
   public final void setListener(PrivacyPolicyManager.PrivacyPolicyListener listener) {
      PrivacyPolicyManager.listener = listener;
   }

   public static PrivacyPolicyManager.PrivacyPolicyListener getListener() {
      return listener;
   }

   public static PrivacyPolicyInfo getPolicyData() {
      return policyData;
   }

   public static PrivacyPolicyManager.PrivacyResultCallback getResultCallback() {
      return resultCallback;
   }

   /**
    * Should run before the other methods, because the preferences lookup needs the stored
    * application.
    */
   public final void init(Application application, String appName, List<String> permissions, List<String> firstRequestPermissions) {
      PrivacyPolicyManager.application = application;
      PrivacyPolicyManager.appName = appName;
      PrivacyPolicyManager.permissions = permissions;
      PrivacyPolicyManager.firstRequestPermissions = firstRequestPermissions;
      // Registers the default web implementations unless the host app already provided its own.
      if (SupportRegistry.companion.get(WebEventListener.class) == null) {
         SupportRegistry.companion.register(WebEventListener.class, JsBridgeDispatcher.INSTANCE);
      }

      if (SupportRegistry.companion.get(WebContainer.class) == null) {
         SupportRegistry.companion.register(WebContainer.class, WebModule.instance);
      }

   }

   public final boolean hasAgreedPolicy() {
      boolean agreed;
      if (application != null) {
         SharedPreferences prefs = PrivacyPrefs.getPrivacyPrefs(application);
         // A missing key counts as not agreed.
         agreed = prefs.getBoolean("AGREE_PRIVACY_POLICY_MARK", false) == true;
      } else {
         agreed = false;
      }

      return agreed;
   }

   public final boolean showPrivacyDialog(Activity activity) {
      // Returns the result of PrivacyPermissions' all-granted check for the activity.
      return PrivacyPermissions.Companion.areAllGranted(activity);
   }

   public final void showPrivacyDialogForResult(Activity activity, int requestCode) {
      // Hands the activity and request code to PrivacyPermissions, which issues the request; its
      // result arrives through that request code.
      PrivacyPermissions.Companion.requestPermissions(activity, requestCode);
   }

   public interface PrivacyPolicyListener {
      void onShow(Activity activity);

      void onAgree(Activity activity);

      void onDisagree(Activity activity);
   }

   public interface PrivacyResultCallback {
      void onPrivacyResult(String result);
   }
}
