/*
 * Holds the reply of a bank-card add or update: a success flag and a list of accounts. Gson fills
 * it from JSON, and it can be passed between components as a Parcelable.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.business.entity.CashAccountList;

/**
 * @Description: 账户信息Model
 */
@Keep
public class CashAccount implements Parcelable {

    @SerializedName("is_success")
    public boolean isSuccess;

    @SerializedName("list")
    public CashAccountList cashAccountList;

    public CashAccount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false; reading treats any nonzero
        // byte as true.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.cashAccountList, 0);
    }

    protected CashAccount(Parcel in) {
        this.isSuccess = in.readByte() != 0;
        // CashAccountList's class loader is passed so the Parcel can locate that type when
        // rebuilding the nested object.
        this.cashAccountList = in.readParcelable(CashAccountList.class.getClassLoader());
    }

    public static final Parcelable.Creator<CashAccount> CREATOR = new Parcelable
            .Creator<CashAccount>() {
        @Override
        public CashAccount createFromParcel(Parcel source) {
            return new CashAccount(source);
        }

        @Override
        public CashAccount[] newArray(int size) {
            return new CashAccount[size];
        }
    };
}
