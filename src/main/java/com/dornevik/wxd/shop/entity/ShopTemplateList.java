/*
 * Wraps a list of ShopTemplateItem so it can be parcelled.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ShopTemplateList implements Parcelable {

    public List<ShopTemplateItem> templates;

    public ShopTemplateList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name through the generic Parcel
        // value writer, so the reader needs a class loader that can find ShopTemplateItem.
        dest.writeList(this.templates);
    }

    protected ShopTemplateList(Parcel in) {
        // A new list is created first because readList adds into the list it is given, which also
        // means templates is never null after unparceling.
        this.templates = new ArrayList<ShopTemplateItem>();
        in.readList(this.templates, ShopTemplateItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopTemplateList> CREATOR = new Parcelable.Creator<ShopTemplateList>() {
        @Override
        public ShopTemplateList createFromParcel(Parcel source) {
            return new ShopTemplateList(source);
        }

        @Override
        public ShopTemplateList[] newArray(int size) {
            return new ShopTemplateList[size];
        }
    };
}
