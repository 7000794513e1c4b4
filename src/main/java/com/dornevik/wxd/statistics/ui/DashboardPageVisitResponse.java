/*
 * Holds one page of page-visit results, decoded by Gson from the "has_next" and "page" keys, and
 * lets it travel between Android components as a Parcelable. The parcel constructor must read
 * fields in the order writeToParcel writes them: the flag byte first, then the list.
 */
package com.dornevik.wxd.statistics.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.statistics.entity.PageVisitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面访问响应
 */
public class DashboardPageVisitResponse implements Parcelable {

    public static final Creator<DashboardPageVisitResponse> CREATOR = new Creator<DashboardPageVisitResponse>(){
        @Override
        public DashboardPageVisitResponse createFromParcel(final Parcel source) {
            return new DashboardPageVisitResponse(source);
        }

        @Override
        public DashboardPageVisitResponse[] newArray(final int size) {
            return new DashboardPageVisitResponse[size];
        }
    };

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("page")
    public List<PageVisitModel> pages;

    public DashboardPageVisitResponse() {
    }

    protected DashboardPageVisitResponse(final Parcel in) {
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        this.hasNext = in.readByte() != 0;
        // The list is created empty first because readList appends into an existing list rather
        // than returning a new one.
        this.pages = new ArrayList<>();
        in.readList(this.pages, List.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeByte(this.hasNext ? (byte) 1 : (byte) 0);
        dest.writeList(this.pages);
    }
}
