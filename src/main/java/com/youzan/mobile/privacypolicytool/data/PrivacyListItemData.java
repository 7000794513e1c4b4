/*
 * A value object for one privacy list entry, mapped from JSON by Gson via the serialized names. It
 * holds a title, content, permission and an int status. It can cross Parcel boundaries through
 * CREATOR and the Parcel constructor, and it compares by all four fields.
 */
package com.youzan.mobile.privacypolicytool.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyListItemData implements Parcelable {
   /**
    * Android looks up this static CREATOR field to rebuild instances from a Parcel.
    */
   public static final Creator CREATOR = new Creator();
   @SerializedName("title")
   private final String title;
   @SerializedName("content")
   private final String content;
   @SerializedName("permission")
   private final String permission;
   @SerializedName("status")
   private final int status;

   public final String getTitle() {
      return this.title;
   }

   public final String getContent() {
      return this.content;
   }

   public final String getPermission() {
      return this.permission;
   }

   public PrivacyListItemData(Parcel parcel) {
      // Reads in the same order writeToParcel writes: title, content, permission, status. Changing
      // either order would swap fields between strings.
      this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.title);
      parcel.writeString(this.content);
      parcel.writeString(this.permission);
      parcel.writeInt(this.status);
   }

   public int describeContents() {
      // Zero means the parcel carries no file descriptors.
      return 0;
   }

   public PrivacyListItemData(String title, String content, String permission, int status) {
      this.title = title;
      this.content = content;
      this.permission = permission;
      this.status = status;
   }

   public boolean equals(Object other) {
      boolean result = false;
      if (this != other) {
         if (!(other instanceof PrivacyListItemData)) {
            return result;
         }

         PrivacyListItemData data = (PrivacyListItemData)other;
         // Intrinsics.areEqual is a null-aware equals, so two null titles count as equal.
         if (!Intrinsics.areEqual(this.title, data.title) || !Intrinsics.areEqual(this.content, data.content) || !Intrinsics.areEqual(this.permission, data.permission) || this.status != data.status) {
            return result;
         }
      }

      return true;
   }

   public int hashCode() {
      String value = this.title;
      int permissionHash = 0;
      int titleHash;
      if (value != null) {
         titleHash = value.hashCode();
      } else {
         titleHash = 0;
      }

      value = this.content;
      int contentHash;
      if (value != null) {
         contentHash = value.hashCode();
      } else {
         contentHash = 0;
      }

      value = this.permission;
      if (value != null) {
         permissionHash = value.hashCode();
      }

      // Null strings count as 0. For example, all three strings null and status 2 gives
      // ((0*31+0)*31+0)*31+2 = 2.
      return ((titleHash * 31 + contentHash) * 31 + permissionHash) * 31 + this.status;
   }

   public String toString() {
      return "PrivacyListItemData(title=" + this.title + ", content=" + this.content + ", permission=" + this.permission + ", status=" + this.status + ")";
   }

   public static final class Creator implements android.os.Parcelable.Creator<PrivacyListItemData> {
      public PrivacyListItemData createFromParcel(Parcel parcel) {
         return new PrivacyListItemData(parcel);
      }

      public PrivacyListItemData[] newArray(int size) {
         return new PrivacyListItemData[size];
      }

      /**
       * The private constructor leaves CREATOR as the only instance.
       */
      private Creator() {
      }
   }
}
