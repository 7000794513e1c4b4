/*
 * Represents one customer parsed from JSON plus two client-side fields, isSelected and position,
 * which have no JSON key yet still travel through the parcel. Identity rests on bid alone, and
 * getDefaultName picks a display label from remark, name or telephone.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.utils.StringUtils;

@Keep
public class CustomerItem implements Parcelable {

    @SerializedName("bid")
    public long bid;

    @SerializedName("name")
    public String name;

    @SerializedName("telephone")
    public String telephone;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("gender")
    public int gender;

    @SerializedName("source")
    public int source;

    @SerializedName("trade_count")
    public int trade_count;

    @SerializedName("total_amount")
    public String total_amount;

    @SerializedName("remark")
    public String remark;

    @SerializedName("trade_closed")
    public int trade_closed;

    @SerializedName("trade_finish")
    public int trade_finish;

    @SerializedName("trade_send")
    public int trade_send;

    @SerializedName("trade_to_send")
    public int trade_to_send;

    public boolean isSelected;

    /**
     * position also has no JSON key and is the last value parceled.
     */
    public int position;

    public CustomerItem() {

    }

    /**
     * Reads in the same order writeToParcel writes, fifteen values in all.
     */
    protected CustomerItem(Parcel in) {
        this.bid = in.readLong();
        this.name = in.readString();
        this.telephone = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.source = in.readInt();
        this.trade_count = in.readInt();
        this.total_amount = in.readString();
        this.remark = in.readString();
        this.trade_closed = in.readInt();
        this.trade_finish = in.readInt();
        this.trade_send = in.readInt();
        this.trade_to_send = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.isSelected = in.readByte() != 0;
        this.position = in.readInt();
    }

    /**
     * This order is the wire format the Parcel constructor above depends on, so a new field must
     * go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.bid);
        dest.writeString(this.name);
        dest.writeString(this.telephone);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.source);
        dest.writeInt(this.trade_count);
        dest.writeString(this.total_amount);
        dest.writeString(this.remark);
        dest.writeInt(this.trade_closed);
        dest.writeInt(this.trade_finish);
        dest.writeInt(this.trade_send);
        dest.writeInt(this.trade_to_send);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks remark, then name, then telephone and returns the first that StringUtils.isEmpty does
     * not flag; for example remark empty, name "buyer01" and telephone "12345" gives "buyer01".
     * When all three are flagged empty it returns "", the initial value.
     */
    public String getDefaultName() {
        String name = "";
        if (!StringUtils.isEmpty(this.remark)) {
            name = this.remark;
        } else if (!StringUtils.isEmpty(this.name)) {
            name = this.name;
        } else if (!StringUtils.isEmpty(this.telephone)) {
            name = this.telephone;
        }
        return name;
    }

    /**
     * Prints all fifteen fields, including the client-side isSelected and position.
     */
    @Override
    public String toString() {
        return "CustomerItem{" +
                "bid=" + bid +
                ", name='" + name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", source=" + source +
                ", trade_count=" + trade_count +
                ", total_amount='" + total_amount + '\'' +
                ", remark='" + remark + '\'' +
                ", trade_closed=" + trade_closed +
                ", trade_finish=" + trade_finish +
                ", trade_send=" + trade_send +
                ", trade_to_send=" + trade_to_send +
                ", isSelected=" + isSelected +
                ", position=" + position +
                '}';
    }

    /**
     * Two customers are equal when their bid matches, whatever else differs. hashCode is derived
     * from bid alone, so items that are equal land in the same hash bucket.
     */
    @Override
    public boolean equals(Object object) {

        boolean result = false;
        // instanceof lets a subclass instance with the same bid count as equal too.
        if (object != null && object instanceof CustomerItem) {
            CustomerItem customerItem = (CustomerItem) object;
            if (this.bid == customerItem.bid) {
                result = true;
            }
        }
        return result;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit bid into 32 bits by XORing its high half into its low half, the same
        // value Long.hashCode gives; for example bid 4294967297 (2^32 + 1) yields 1 ^ 1 in the low
        // half, so 0.
        return (int) (bid ^ (bid >>> 32));
    }

    /**
     * Framework entry point for rebuilding instances from a parcel.
     */
    public static final Creator<CustomerItem> CREATOR = new Creator<CustomerItem>() {
        @Override
        public CustomerItem createFromParcel(Parcel source) {
            return new CustomerItem(source);
        }

        @Override
        public CustomerItem[] newArray(int size) {
            return new CustomerItem[size];
        }
    };
}
