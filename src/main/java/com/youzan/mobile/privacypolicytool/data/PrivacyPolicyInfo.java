/*
 * Holds a policy's name, id, icon, summary text and summary icon, exposed only through getters.
 * PrivacyPolicyManager returns an instance of it from getPolicyData.
 */
package com.youzan.mobile.privacypolicytool.data;

import android.graphics.drawable.Drawable;

public final class PrivacyPolicyInfo {
   private String name;
   private Integer id;
   private Drawable icon;
   private String summary;
   private Drawable summaryIcon;

   public final String getName() {
      return this.name;
   }

   public final Integer getId() {
      return this.id;
   }

   public final Drawable getIcon() {
      return this.icon;
   }

   public final String getSummary() {
      return this.summary;
   }

   public final Drawable getSummaryIcon() {
      return this.summaryIcon;
   }
}
