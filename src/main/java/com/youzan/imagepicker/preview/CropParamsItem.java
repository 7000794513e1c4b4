package com.youzan.imagepicker.preview;

import android.os.Parcel;
import android.os.Parcelable;

/** How a previewed picture is cropped: aspect ratio and largest result size. */
public class CropParamsItem implements Parcelable {
    public int aspectX;
    public int aspectY;
    public int maxWidth = 1080;
    public int maxHeight = 1080;

    public CropParamsItem(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    protected CropParamsItem(Parcel in) {
        aspectX = in.readInt();
        aspectY = in.readInt();
        maxWidth = in.readInt();
        maxHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropParamsItem> CREATOR = new Creator<CropParamsItem>() {
        @Override
        public CropParamsItem createFromParcel(Parcel in) {
            return new CropParamsItem(in);
        }

        @Override
        public CropParamsItem[] newArray(int size) {
            return new CropParamsItem[size];
        }
    };
}
