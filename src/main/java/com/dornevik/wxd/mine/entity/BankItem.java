/*
 * Maps one supported withdrawal bank from JSON, id to registerBank and name to bankName, and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same order: registerBank first, then bankName.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description:  银行Model
 */
@Keep
public class BankItem implements Parcelable {
    // 银行代码
    @SerializedName("id")
    public String registerBank;

    @SerializedName("name")
    public String bankName;

    public BankItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. Swapping the two writes would load the
        // name into registerBank on the receiving side.
        dest.writeString(this.registerBank);
        dest.writeString(this.bankName);
    }

    protected BankItem(Parcel in) {
        this.registerBank = in.readString();
        this.bankName = in.readString();
    }

    public static final Parcelable.Creator<BankItem> CREATOR = new Parcelable
            .Creator<BankItem>() {
        @Override
        public BankItem createFromParcel(Parcel source) {
            return new BankItem(source);
        }

        @Override
        public BankItem[] newArray(int size) {
            return new BankItem[size];
        }
    };
}
