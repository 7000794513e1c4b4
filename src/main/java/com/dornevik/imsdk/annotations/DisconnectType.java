/*
 * Holds one integer disconnect reason and carries it across Android Parcels. writeToParcel writes
 * the int, and CREATOR rebuilds an instance through the protected Parcel constructor, which reads
 * it back in the same order.
 */
package com.dornevik.imsdk.annotations;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * socket连接断开的原因
 */
public class DisconnectType implements Parcelable {

  /**
   * Stays 0 when the no-argument constructor is used and setType is never called.
   */
  private int type;

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
  }

  public DisconnectType() {
  }

  protected DisconnectType(Parcel in) {
    this.type = in.readInt();
  }

  public static final Creator<DisconnectType> CREATOR = new Creator<DisconnectType>() {
    @Override
    public DisconnectType createFromParcel(Parcel source) {
      return readFromParcel(source);
    }

    @Override
    public DisconnectType[] newArray(int size) {
      return newDisconnectTypeArray(size);
    }

    public DisconnectType readFromParcel(Parcel source) {
      return new DisconnectType(source);
    }

    public DisconnectType[] newDisconnectTypeArray(int size) {
      return new DisconnectType[size];
    }
  };
}
