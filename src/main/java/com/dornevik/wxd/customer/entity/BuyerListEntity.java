/*
 * Holds one page of customers parsed by Gson from the customer-list reply, with shop_fans mapped
 * to buyerList and has_next to hasNext. As a Parcelable it can travel in a Bundle; writeToParcel
 * and the Parcel constructor must use the same order, the hasNext byte first and then the list.
 */
package com.dornevik.wxd.customer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.wxd.common.business.entity.CustomerItem;

import java.util.ArrayList;
import java.util.List;

@Keep
public class BuyerListEntity implements Parcelable {

    public @SerializedName("shop_fans") List<CustomerItem> buyerList; // 粉丝列表
    public @SerializedName("has_next") boolean hasNext; //是否还有下一页

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        parcel.writeByte(hasNext ? (byte) 1 : (byte) 0);
        parcel.writeList(this.buyerList);
    }

    public BuyerListEntity() {
    }

    protected BuyerListEntity(Parcel in) {
        this.hasNext = in.readByte() != 0;
        // A new list is always assigned here, so buyerList is non-null after unparceling.
        this.buyerList = new ArrayList<CustomerItem>();
        // Elements are restored with the CustomerItem class's loader, so CustomerItem is resolvable
        // through it.
        in.readList(this.buyerList, CustomerItem.class.getClassLoader());
    }

    public static final Creator<BuyerListEntity> CREATOR = new Creator<BuyerListEntity>() {
        public BuyerListEntity createEntity(Parcel source) {
            return new BuyerListEntity(source);
        }

        public BuyerListEntity[] createArray(int size) {
            return new BuyerListEntity[size];
        }

        @Override
        public BuyerListEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public BuyerListEntity[] newArray(int size) {
            return createArray(size);
        }
    };
}
