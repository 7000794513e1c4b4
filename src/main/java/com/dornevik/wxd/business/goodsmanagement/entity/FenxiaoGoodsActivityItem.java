/*
 * Holds one activity record that Gson fills from JSON, using the keys given in the @SerializedName
 * annotations, and lets it pass between Android components as a Parcelable. writeToParcel writes
 * the seven fields in a fixed sequence. The Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. Adding or reordering a field therefore means changing both
 * methods together.
 */
package com.dornevik.wxd.business.goodsmanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FenxiaoGoodsActivityItem implements Parcelable {
    //---------------------变量------------------
    @SerializedName("activity_name")
    public String activityName;
    @SerializedName("is_activity")
    public boolean isActivity;
    @SerializedName("begin_time")
    public String beginTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("fx_price")
    public double fxPrice;
    @SerializedName("retail_price")
    public double retailPrice;
    @SerializedName("detail_url")
    public String detailUrl;

    @Override
    public int describeContents()
    {
        return 0;

    }


    @Override
    public void writeToParcel( Parcel parcel, int flags) {
        parcel.writeString(activityName);
        // Parcel has no boolean write here, so the flag goes out as a byte, 1 or 0. The reading
        // constructor treats any nonzero byte as true.
        parcel.writeByte(isActivity?(byte)1:(byte)0);
        parcel.writeString(beginTime);
        parcel.writeString(endTime);
        parcel.writeDouble(fxPrice);
        parcel.writeDouble(retailPrice);
        parcel.writeString(detailUrl);
    }

    /**
     * Android finds the rebuilding code through this public static field, which must be named
     * CREATOR.
     */
    public static final Creator<FenxiaoGoodsActivityItem>
            CREATOR=new Creator<FenxiaoGoodsActivityItem>(){

        @Override
        public FenxiaoGoodsActivityItem createFromParcel(Parcel parcel) {
            return new FenxiaoGoodsActivityItem(parcel);
        }

        @Override
        public FenxiaoGoodsActivityItem[] newArray(int i) {
            return new FenxiaoGoodsActivityItem[i];
        }

    };

     /**
      * No-argument constructor for building the object outside a parcel, for example by Gson or by
      * hand.
      */
     public FenxiaoGoodsActivityItem(){

    }

    protected FenxiaoGoodsActivityItem( Parcel parcel )
    {
        this.activityName = parcel.readString();
        this.isActivity = parcel.readByte()!=0;
        this.beginTime = parcel.readString();
        this.endTime = parcel.readString();
        this.fxPrice = parcel.readDouble();
        this.retailPrice = parcel.readDouble();
        this.detailUrl = parcel.readString();
    }

}
