/*
 * Holds one cash account record parsed from JSON, where each @SerializedName maps a snake_case key
 * to a public String field, and moves it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle all eighteen fields in one shared order that differs from the
 * declaration order, and CREATOR rebuilds items through that constructor.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CashAccountItem implements Parcelable {

    @SerializedName("id")
    public String accountId;

    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("account_name")
    public String accountName;

    @SerializedName("account_no")
    public String accountNo;

    @SerializedName("account_type")
    public String accountType;

    @SerializedName("bank_type")
    public String bankType;

    @SerializedName("bank_code")
    public String bankCode;

    @SerializedName("bank_name")
    public String bankName;

    @SerializedName("acct_no")
    public String acctNo;

    @SerializedName("register_bank")
    public String registerBank;

    @SerializedName("branch_name")
    public String branchName;

    @SerializedName("region_bank_id")
    public String regionBankId;

    @SerializedName("is_default")
    public String isDefault;

    @SerializedName("region_id")
    public String regionId;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("total_locked")
    public String totalLocked;

    public String channel;
    public String state;

    /**
     * Returns 0 because none of the fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel has no field tags, so this sequence is the format itself: the Parcel constructor
     * must read the same eighteen strings in the same order, and a new field has to go at the same
     * spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.kdtId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountNo);
        dest.writeString(this.accountType);
        dest.writeString(this.bankType);
        dest.writeString(this.channel);
        dest.writeString(this.registerBank);
        dest.writeString(this.branchName);
        dest.writeString(this.regionBankId);
        dest.writeString(this.isDefault);
        dest.writeString(this.regionId);
        dest.writeString(this.state);
        dest.writeString(this.totalLocked);
        dest.writeString(this.createTime);
        dest.writeString(this.acctNo);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
    }

    /**
     * Leaves every field null until Gson or a caller fills it.
     */
    public CashAccountItem() {
    }

    /**
     * Reads back in writeToParcel's order; since every value is a String, a mismatch would not
     * fail but would shift values into the wrong fields.
     */
    protected CashAccountItem(Parcel in) {
        this.accountId = in.readString();
        this.kdtId = in.readString();
        this.accountName = in.readString();
        this.accountNo = in.readString();
        this.accountType = in.readString();
        this.bankType = in.readString();
        this.channel = in.readString();
        this.registerBank = in.readString();
        this.branchName = in.readString();
        this.regionBankId = in.readString();
        this.isDefault = in.readString();
        this.regionId = in.readString();
        this.state = in.readString();
        this.totalLocked = in.readString();
        this.createTime = in.readString();
        this.acctNo = in.readString();
        this.bankName = in.readString();
        this.bankCode = in.readString();
    }

    /**
     * The framework looks up this static CREATOR by name to rebuild instances; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<CashAccountItem> CREATOR = new Parcelable.Creator<CashAccountItem>() {
        @Override
        public CashAccountItem createFromParcel(Parcel source) {
            return new CashAccountItem(source);
        }

        @Override
        public CashAccountItem[] newArray(int size) {
            return new CashAccountItem[size];
        }
    };
}
