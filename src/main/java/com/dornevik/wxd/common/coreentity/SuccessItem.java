/*
 * Wraps the is_success flag from a JSON response and parcels it as a single byte.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SuccessItem implements Parcelable {
  public static final Creator<SuccessItem> CREATOR = new Creator<SuccessItem>() {
    @Override
    public SuccessItem createFromParcel(Parcel in) {
      return new SuccessItem(in);
    }

    @Override
    public SuccessItem[] newArray(int size) {
      return new SuccessItem[size];
    }
  };

  public boolean getSuccess() {
    return success;
  }

  /**
   * Gson sets this private field through the annotated name, so no setter is needed.
   */
  @SerializedName("is_success")
  private boolean success;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte(this.success ? (byte) 1 : (byte) 0);
  }

  public SuccessItem() {
  }

  protected SuccessItem(Parcel in) {
    // Any byte other than 0 reads as true, matching the 1/0 written by writeToParcel.
    this.success = in.readByte() != 0;
  }
}
