/*
 * Splits the cash accounts from one JSON reply into the list under the weixin key and the list
 * under the bank key, and parcels both as typed lists of CashAccountItem.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CashAccountList implements Parcelable {

    @SerializedName("weixin")
    public List<CashAccountItem> weixinAccountList;

    @SerializedName("bank")
    public List<CashAccountItem> bankAccouuntList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bank list goes first and the Parcel constructor reads it first; swapping either side
        // would hand the weixin items to the bank field.
        dest.writeTypedList(this.bankAccouuntList);
        dest.writeTypedList(this.weixinAccountList);
    }

    public CashAccountList() {
    }

    public CashAccountList(Parcel in) {
        // Each item is rebuilt through CashAccountItem.CREATOR.
        this.bankAccouuntList = in.createTypedArrayList(CashAccountItem.CREATOR);
        this.weixinAccountList = in.createTypedArrayList(CashAccountItem.CREATOR);
    }

    public static final Parcelable.Creator<CashAccountList> CREATOR = new Parcelable.Creator<CashAccountList>() {
        @Override
        public CashAccountList createFromParcel(Parcel source) {
            return new CashAccountList(source);
        }

        @Override
        public CashAccountList[] newArray(int size) {
            return new CashAccountList[size];
        }
    };
}
