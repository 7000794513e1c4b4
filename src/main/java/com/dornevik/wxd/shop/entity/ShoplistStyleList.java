/*
 * Shop list styles read from "homepage_tags", with a count from "total_results". Since
 * ShowStyleItem is not Parcelable, parcelling stores the list as one Gson JSON string followed by
 * the total as an int. The Parcel constructor parses that string back into new ShowStyleItem
 * objects before it reads the total.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShoplistStyleList implements Parcelable {
    public static final Creator<ShoplistStyleList> CREATOR = new Creator<ShoplistStyleList>() {
        @Override
        public ShoplistStyleList createFromParcel(Parcel in) {
            return new ShoplistStyleList(in);
        }

        @Override
        public ShoplistStyleList[] newArray(int size) {
            return new ShoplistStyleList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ShowStyleItem is not Parcelable, so the list is written as its JSON form.
        dest.writeString(new Gson().toJson(this.showStyleItemList));
        // The total is written after the JSON string, so the constructor must read the string
        // first.
        dest.writeInt(this.total);
    }

    public ShoplistStyleList() {
    }

    protected ShoplistStyleList(Parcel in) {
        // The list is read back from its JSON form; a missing list becomes an empty one.
        List<ShowStyleItem> items = new Gson().fromJson(in.readString(),
                new TypeToken<List<ShowStyleItem>>() {
                }.getType());
        // Gson writes a null list as the text "null", which parses back to null and is then
        // replaced here with an empty ArrayList.
        this.showStyleItemList = items != null ? items : new ArrayList<ShowStyleItem>();
        this.total = in.readInt();
    }

    @SerializedName("homepage_tags")
    public List<ShowStyleItem> showStyleItemList;

    @SerializedName("total_results")
    public int total;
}
