/*
 * One tool entry in a grouped menu page, filled by Gson from keys such as tool_type and
 * tool_value, and passable as a Parcelable. The eight fields travel through a Parcel in one fixed
 * order shared by writeToParcel and the Parcel constructor.
 */
package com.dornevik.wxd.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 工具Form的Tag item
 */
@Keep
public class FormLabelItem implements Parcelable {

    @SerializedName("new_sign")
    public int newSign;

    @SerializedName("tool_icon")
    public String toolIcon;

    @SerializedName("tool_type")
    public String toolType;

    @SerializedName("tool_value")
    public String toolValue;

    @SerializedName("created_time")
    public String createdTime;

    @SerializedName("tool_parameter")
    public String toolParameter;

    @SerializedName("tool_title")
    public String toolTitle;

    @SerializedName("cate_no")
    public int cateNo;

    public FormLabelItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int newSign, then six strings from toolIcon
     * to toolTitle, then int cateNo. A new field must be added at the same position in both
     * methods.
     */
    protected FormLabelItem(Parcel in) {
        this.newSign = in.readInt();
        this.toolIcon = in.readString();
        this.toolType = in.readString();
        this.toolValue = in.readString();
        this.createdTime = in.readString();
        this.toolParameter = in.readString();
        this.toolTitle = in.readString();
        this.cateNo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.newSign);
        dest.writeString(this.toolIcon);
        dest.writeString(this.toolType);
        dest.writeString(this.toolValue);
        dest.writeString(this.createdTime);
        dest.writeString(this.toolParameter);
        dest.writeString(this.toolTitle);
        dest.writeInt(this.cateNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses createFromParcel to rebuild single items and newArray to size arrays when
     * unparcelling, for example when a list of these is read back.
     */
    public static final Creator<FormLabelItem> CREATOR = new Creator<FormLabelItem>() {
        public FormLabelItem createFromParcel(Parcel source) {
            return new FormLabelItem(source);
        }

        public FormLabelItem[] newArray(int size) {
            return new FormLabelItem[size];
        }
    };
}
