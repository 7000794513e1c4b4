/*
 * Holds four fund totals (forecast, wait, arrive and finish), kept as strings exactly as received,
 * and can pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor keep the same field order.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class UnionFundSummaryEntity implements Parcelable {
    public String forecast;
    public String wait;
    public String arrive;
    public String finish;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.forecast);
        dest.writeString(this.wait);
        dest.writeString(this.arrive);
        dest.writeString(this.finish);
    }

    public UnionFundSummaryEntity() {
    }

    /**
     * All four values are strings, so swapping any two reads would not fail but would silently
     * exchange those totals.
     */
    protected UnionFundSummaryEntity(Parcel in) {
        this.forecast = in.readString();
        this.wait = in.readString();
        this.arrive = in.readString();
        this.finish = in.readString();
    }

    public static final Parcelable.Creator<UnionFundSummaryEntity> CREATOR = new Parcelable.Creator<UnionFundSummaryEntity>() {
        @Override
        public UnionFundSummaryEntity createFromParcel(Parcel source) {
            return new UnionFundSummaryEntity(source);
        }

        @Override
        public UnionFundSummaryEntity[] newArray(int size) {
            return new UnionFundSummaryEntity[size];
        }
    };
}
