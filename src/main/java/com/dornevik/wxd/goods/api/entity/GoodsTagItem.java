/*
 * Holds one goods tag, parsed by Gson and passed between components as a Parcelable;
 * GoodsDetailItem keeps these in its goodsTagItems list. writeToParcel and the protected
 * constructor share one field order, starting with id and ending with the isSelected byte.
 */
package com.dornevik.wxd.goods.api.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GoodsTagItem implements Parcelable {

    @SerializedName("alias")
    public String alias;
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

    /**
     * Writing starts at id; alias is skipped, so a rebuilt copy has alias null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.created);
        dest.writeInt(this.itemNum);
        dest.writeString(this.tagUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.desc);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public static final Creator<GoodsTagItem> CREATOR = new Creator<GoodsTagItem>() {
        @Override
        public GoodsTagItem createFromParcel(Parcel in) {
            return new GoodsTagItem(in);
        }

        @Override
        public GoodsTagItem[] newArray(int size) {
            return new GoodsTagItem[size];
        }
    };

    /**
     * Empty constructor for Gson or hand-built tags.
     */
    public GoodsTagItem() {

    }

    /**
     * Reads the same sequence writeToParcel writes; isSelected is true for any non-zero byte.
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
}
