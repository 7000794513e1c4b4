/*
 * Holds the traffic overview for one interval: total_uv and total_pv as strings plus the raw point
 * list string. It is mapped from JSON by SerializedName and can be written to a Parcel.
 */
package com.dornevik.wxd.statistics.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DashboardFlowModel implements Parcelable {

    @SerializedName("total_uv")
    public String totalUV;

    @SerializedName("total_pv")
    public String totalPV;

    /**
     * Left as a String; DashboardFlowPointModel describes one point, but this class never converts
     * to it.
     */
    @SerializedName("point_list")
    public String flowPointModelList;

    public DashboardFlowModel() {
    }

    /**
     * Read order must match writeToParcel: totalUV, totalPV, then the point list.
     */
    protected DashboardFlowModel(Parcel in) {
        totalUV = in.readString();
        totalPV = in.readString();
        flowPointModelList = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(totalUV);
        parcel.writeString(totalPV);
        parcel.writeString(flowPointModelList);
    }

    public static final Creator<DashboardFlowModel> CREATOR = new Creator<DashboardFlowModel>() {
        @Override
        public DashboardFlowModel createFromParcel(Parcel parcel) {
            return new DashboardFlowModel(parcel);
        }

        @Override
        public DashboardFlowModel[] newArray(int i) {
            return new DashboardFlowModel[i];
        }
    };
}
