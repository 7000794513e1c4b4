/*
 * Holds one follower-list entry that Gson fills from JSON keys such as supplier_id and unread, and
 * that Android can pass between components as a Parcelable. Identity rests on supplierId alone, so
 * equals and hashCode agree for items that differ in every other field. writeToParcel and the
 * Parcel constructor must handle the nine fields in the same order, or values land in the wrong
 * fields.
 */
package com.dornevik.wxd.enterprise.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 粉丝列表 的 item 信息
 */
public class FollowersItem implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("logo")
    private String logo;

    @SerializedName("supplier_id")
    private long supplierId;

    @SerializedName("homepage")
    private String homepage;

    @SerializedName("session_page")
    private String sessionPage;

    @SerializedName("title")
    private String title;

    @SerializedName("unread")
    private int unread;

    @SerializedName("last_time")
    private String lastTime;

    /**
     * Not bound to any JSON key, so it stays null after Gson parsing; it travels only through the
     * parcel, toString and getTrendsUrl.
     */
    private String trendsDetail;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getSessionPage() {
        return sessionPage;
    }

    public void setSessionPage(String sessionPage) {
        this.sessionPage = sessionPage;
    }

    public String getTitle() {
        return title;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getTrendsUrl() {
        return trendsDetail;
    }

    /**
     * Two items are equal when their supplierId values match; name, unread count and the rest are
     * ignored, and a subclass instance never equals a FollowersItem because the classes are
     * compared with getClass.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FollowersItem that = (FollowersItem)object;
        return supplierId == that.supplierId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
        // does; for supplierId 0x100000001 the halves 1 and 1 cancel and the hash is 0.
        return (int)(supplierId ^ (supplierId >>> 32));
    }

    @Override
    public String toString() {
        return "FollowersItem{" +
                "name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", supplier_id=" + supplierId +
                ", homepage='" + homepage + '\'' +
                ", session_page='" + sessionPage + '\'' +
                ", title='" + title + '\'' +
                ", unread=" + unread +
                ", last_time='" + lastTime + '\'' +
                ", trends_detail='" + trendsDetail + '\'' +
                '}';
    }

    /**
     * No-argument constructor for Gson; every field starts null or zero until parsing fills it.
     */
    public FollowersItem() {
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor: name, logo, supplierId, homepage,
        // sessionPage, title, unread, lastTime, trendsDetail.
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeLong(this.supplierId);
        dest.writeString(this.homepage);
        dest.writeString(this.sessionPage);
        dest.writeString(this.title);
        dest.writeInt(this.unread);
        dest.writeString(this.lastTime);
        dest.writeString(this.trendsDetail);
    }

    protected FollowersItem(Parcel in) {
        this.name = in.readString();
        this.logo = in.readString();
        this.supplierId = in.readLong();
        this.homepage = in.readString();
        this.sessionPage = in.readString();
        this.title = in.readString();
        this.unread = in.readInt();
        this.lastTime = in.readString();
        this.trendsDetail = in.readString();
    }

    /**
     * Required by the Parcelable contract; the platform calls createFromParcel to rebuild an item
     * and newArray to size typed arrays.
     */
    public static final Creator<FollowersItem> CREATOR = new Creator<FollowersItem>() {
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
