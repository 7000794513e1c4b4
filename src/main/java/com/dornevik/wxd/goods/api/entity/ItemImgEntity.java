/*
 * Holds one image with an id, a full URL and a thumbnail URL, and gives it value equality and a
 * Parcelable form. equals and hashCode both use id, url and thumbnail, so equal images always
 * share a hash. itemId plays no part in either one, nor in the parcel.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ItemImgEntity implements Parcelable {

    public String url;
    public String thumbnail;
    public long itemId;
    public long id;

    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    /**
     * Compares the three fields with null-safe checks. The getClass test means an instance of a
     * subclass is never equal to a plain ItemImgEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) {
            return false;
        }
        if (url != null ? !url.equals(that.url) : that.url != null) {
            return false;
        }
        // True when both thumbnails are null, or both are non-null and equal.
        return !(thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves: id 0x100000002 gives 0x100000003,
        // which casts to 3; with url and thumbnail null the result is 31 * (31 * 3) = 2883.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, url, thumbnail; itemId is not written, so a rebuilt copy has it 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    public static final Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel in) {
            return new ItemImgEntity(in);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    protected ItemImgEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.thumbnail = in.readString();
    }
}
