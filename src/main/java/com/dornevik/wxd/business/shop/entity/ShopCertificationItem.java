/*
 * Holds two certification results read from the JSON keys "solutions" and "certification", and
 * carries them between Android components through a Parcel. Only the certification result has a
 * getter. The parcel constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.dornevik.wxd.business.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.wxd.shop.entity.CertificationResultItem;
import com.google.gson.annotations.SerializedName;

/**
 * <pre>
 *      desc: 资质认证请求返回实体
 * </pre>
 */

public class ShopCertificationItem implements Parcelable {

    @SerializedName("solutions")
    private CertificationResultItem solutionsItem;
    @SerializedName("certification")
    private CertificationResultItem certificationItem;

    public CertificationResultItem getCertificationItem() {
        return certificationItem;
    }

    public ShopCertificationItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The solutions item is written first and the certification item second. The parcel
        // constructor reads them back in that order, so changing the order here without changing
        // it there would swap the two values.
        dest.writeParcelable( this.solutionsItem, flags );
        dest.writeParcelable( this.certificationItem, flags );
    }

    protected ShopCertificationItem( Parcel in ) {
        // The CertificationResultItem class loader lets readParcelable rebuild the nested items.
        this.solutionsItem = in.readParcelable( CertificationResultItem.class.getClassLoader() );
        this.certificationItem = in.readParcelable( CertificationResultItem.class.getClassLoader() );
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR field to rebuild instances
     * from a Parcel.
     */
    public static final Creator< ShopCertificationItem > CREATOR = new CertificationItemCreator();
}
