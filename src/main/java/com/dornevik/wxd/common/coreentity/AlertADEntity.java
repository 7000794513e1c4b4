/*
 * Describes one pop-up alert. Gson parses it from snake_case JSON keys, and it is passed between
 * components as a Parcelable. writeToParcel fixes the parcel layout, and the Parcel constructor
 * mirrors it field for field, so any field that is added, removed or reordered has to change in
 * both places together.
 */
package com.dornevik.wxd.common.coreentity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AlertADEntity implements Parcelable {

    @SerializedName("alert_code")
    public String alertCode;

    public String title;

    @SerializedName("is_show")
    public boolean isShow;

    public String url;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("image_width")
    public int imageWidth;

    @SerializedName("image_height")
    public int imageHeight;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is not declaration order: the four strings come first, then the two ints, then
     * isShow as a trailing byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alertCode);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // A boolean travels as a byte: true writes 1, and the reader maps any non-zero byte back
        // to true.
        dest.writeByte(isShow ? (byte) 1 : (byte) 0);
    }

    public AlertADEntity() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A mismatch would shift
     * every later value into the wrong field.
     */
    protected AlertADEntity(Parcel in) {
        this.alertCode = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.isShow = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AlertADEntity> CREATOR = new Parcelable.Creator<AlertADEntity>() {
        @Override
        public AlertADEntity createFromParcel(Parcel source) {
            return new AlertADEntity(source);
        }

        @Override
        public AlertADEntity[] newArray(int size) {
            return new AlertADEntity[size];
        }
    };
}
