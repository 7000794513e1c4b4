/*
 * Holds one goods tag that Gson decodes from JSON and that passes between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together.
 */
package com.dornevik.wxd.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsTagItem implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    @SerializedName("created")
    public String created;
    @SerializedName("item_num")
    public int itemNum;
    @SerializedName("tag_url")
    public String tagUrl;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("desc")
    public String desc;
    @SerializedName("isSelected")
    public boolean isSelected;
    public boolean isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The Parcel constructor must read the same types at
        // the same positions, or every later field shifts.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.created);
        dest.writeInt(this.itemNum);
        dest.writeString(this.tagUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.desc);
        // isSelected goes out as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public GoodsTagItem() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them. A change to either method
     * must be made in both.
     */
    protected GoodsTagItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.created = in.readString();
        this.itemNum = in.readInt();
        this.tagUrl = in.readString();
        this.shareUrl = in.readString();
        this.desc = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name when rebuilding tags. newArray only allocates an
     * array with every slot null.
     */
    public static final Parcelable.Creator<GoodsTagItem> CREATOR = new Parcelable.Creator<GoodsTagItem>() {
        @Override
        public GoodsTagItem createFromParcel(Parcel source) {
            return new GoodsTagItem(source);
        }

        @Override
        public GoodsTagItem[] newArray(int size) {
            return new GoodsTagItem[size];
        }
    };
}
