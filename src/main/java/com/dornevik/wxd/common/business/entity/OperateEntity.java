/*
 * Carries a banner record that Gson fills from is_show and banner keys, and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (title, url, isShow, then the nested banner entity), or each read after
 * a mismatch picks up the wrong value.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Banner实体
 */
@Keep
public class OperateEntity implements Parcelable{

    public String  url;
    public String  title;
    @SerializedName("is_show")
    public int             isShow;
    @SerializedName("banner")
    public OperateBannerEntity operateBannerEntity;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.isShow);
        // The nested banner is written with flags 0 and read back with its own class loader; a
        // null banner comes back as null.
        dest.writeParcelable(this.operateBannerEntity, 0);
    }

    public OperateEntity() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; note that this order is title before
     * url, which is not the order the fields are declared in.
     */
    public OperateEntity(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.isShow = in.readInt();
        this.operateBannerEntity = in.readParcelable(OperateBannerEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<OperateEntity> CREATOR = new Parcelable.Creator<OperateEntity>() {
        @Override
        public OperateEntity createFromParcel(Parcel source) {
            return new OperateEntity(source);
        }

        @Override
        public OperateEntity[] newArray(int size) {
            return new OperateEntity[size];
        }
    };
}
