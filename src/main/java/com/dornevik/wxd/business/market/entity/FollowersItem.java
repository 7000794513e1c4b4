/*
 * Parcelable, Gson-mapped record of a followed supplier, with its name, logo, pages, unread count
 * and last activity time. Identity rests only on supplier_id, so two items with the same id are
 * equal and hash alike whatever their other fields hold, and hash-based collections keep one entry
 * per supplier. writeToParcel and the Parcel constructor must keep the same field order, because
 * the parcel is read back strictly in sequence.
 */
package com.dornevik.wxd.business.market.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FollowersItem implements Parcelable {
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;
    @SerializedName("supplier_id")
    public long supplier_id;
    @SerializedName("homepage")
    public String homepage;
    @SerializedName("session_page")
    public String session_page;
    @SerializedName("title")
    public String title;
    @SerializedName("unread")
    public int unread;
    @SerializedName("last_time")
    public String last_time;
    public String trends_detail;
    @SerializedName("thumb_logo")
    public String thumbLogo;

    @SerializedName("homepage_contact")
    public String homepageContact;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FollowersItem that = (FollowersItem) o;

        // Only supplier_id counts; two entries with different names but the same id are equal.
        return supplier_id == that.supplier_id;

    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 before narrowing; for supplier_id 4294967297
        // (2^32 + 1) the shift gives 1, the XOR gives 4294967296, and the int cast yields 0.
        return (int) (supplier_id ^ (supplier_id >>> 32));
    }

    @Override
    public String toString() {
        return "FollowersItem{" +
                "name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", supplier_id=" + supplier_id +
                ", homepage='" + homepage + '\'' +
                ", session_page='" + session_page + '\'' +
                ", title='" + title + '\'' +
                ", unread=" + unread +
                ", last_time='" + last_time + '\'' +
                ", trends_detail='" + trends_detail + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeLong(this.supplier_id);
        dest.writeString(this.homepage);
        dest.writeString(this.session_page);
        dest.writeString(this.title);
        dest.writeInt(this.unread);
        dest.writeString(this.last_time);
        dest.writeString(this.trends_detail);
        dest.writeString(this.thumbLogo);
        dest.writeString(this.homepageContact);
    }

    public FollowersItem() {
    }

    protected FollowersItem(Parcel in) {
        this.name = in.readString();
        this.logo = in.readString();
        this.supplier_id = in.readLong();
        this.homepage = in.readString();
        this.session_page = in.readString();
        this.title = in.readString();
        this.unread = in.readInt();
        this.last_time = in.readString();
        this.trends_detail = in.readString();
        this.thumbLogo = in.readString();
        this.homepageContact = in.readString();
    }

    public static final Parcelable.Creator<FollowersItem> CREATOR = new Parcelable.Creator<FollowersItem>() {
        @Override
        public FollowersItem createFromParcel(Parcel source) {
            return new FollowersItem(source);
        }

        @Override
        public FollowersItem[] newArray(int size) {
            return new FollowersItem[size];
        }
    };
}
