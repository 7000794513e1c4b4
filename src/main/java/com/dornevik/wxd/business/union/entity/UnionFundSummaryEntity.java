/*
 * Carries four fund-summary amounts as public strings and makes them Parcelable. writeToParcel and
 * the Parcel constructor must keep the same order, forecast, wait, arrive, finish, because a
 * Parcel is read back by position. Null values pass through writeString and readString as null.
 */
package com.dornevik.wxd.business.union.entity;

import android.os.Parcel;
import android.os.Parcelable;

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
        dest.writeString(forecast);
        dest.writeString(wait);
        dest.writeString(arrive);
        dest.writeString(finish);
    }

    public UnionFundSummaryEntity() {
    }

    /**
     * Protected so that parcels are rebuilt through CREATOR; it reads in the same order
     * writeToParcel writes.
     */
    protected UnionFundSummaryEntity(Parcel in) {
        this.forecast = in.readString();
        this.wait = in.readString();
        this.arrive = in.readString();
        this.finish = in.readString();
    }

    public static final Creator<UnionFundSummaryEntity> CREATOR = new Creator<UnionFundSummaryEntity>() {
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
