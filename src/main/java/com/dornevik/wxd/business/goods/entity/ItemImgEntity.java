/*
 * Holds one goods image as url, thumbnail and id, and works both as a Parcelable and through the
 * b_2 overrides getId, getUri and getViewType. equals and hashCode both use all three fields.
 * getId returns the hash code instead of the stored id, so two equal images always report the same
 * id. Writing and reading the Parcel both follow the order id, url, thumbnail.
 */
package com.dornevik.wxd.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.mobile.b.a.b_2;

/**
 * 商品图片实体类
 */
@Keep
public class ItemImgEntity implements Parcelable, b_2 {

    public String url;
    public String thumbnail;
    public long id;

    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        // Null-safe comparison: two null urls count as equal, and a null url never equals a
        // non-null one. The thumbnail check below works the same way.
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return thumbnail != null ? thumbnail.equals(that.thumbnail) : that.thumbnail == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half with its low half, then mixes in
        // url and thumbnail with the multiplier 31. For example, id 5 with url and thumbnail both
        // null gives 5, then 155, then 4805.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    /**
     * Reads id, url and thumbnail in the same order writeToParcel writes them.
     */
    protected ItemImgEntity(Parcel in) {
        this.id = in.readLong();
        this.url = in.readString();
        this.thumbnail = in.readString();
    }

    /**
     * Returns the int hash code widened to long, not the id field. The result therefore depends on
     * url and thumbnail as well and can be negative; the example above gives 4805.
     */
    @Override
    public long getId() {
        return hashCode();
    }

    public static final Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel source) {
            return new ItemImgEntity(source);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
    }

    /**
     * Exposes the full url, not the thumbnail.
     */
    @Override
    public String getUri() {
        return url;
    }

    /**
     * Returns 0 for every image.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
