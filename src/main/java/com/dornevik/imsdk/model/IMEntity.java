/*
 * Bundles a disconnect type, a request, a response and a message id into one Parcelable so they
 * can cross an Android Parcel together. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.dornevik.imsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.imsdk.annotations.DisconnectType;

public class IMEntity implements Parcelable {

    public DisconnectType mType;

    public RequestModel mRequestModel;

    public ResponseModel mResponseModel;

    public String mMsgId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mType, flags);
        dest.writeParcelable(this.mRequestModel, flags);
        dest.writeParcelable(this.mResponseModel, flags);
        dest.writeString(this.mMsgId);
    }

    public IMEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, with each nested object
     * loaded through its own class loader. A field written as null comes back null.
     */
    protected IMEntity(Parcel in) {
        this.mType = in.readParcelable(DisconnectType.class.getClassLoader());
        this.mRequestModel = in.readParcelable(RequestModel.class.getClassLoader());
        this.mResponseModel = in.readParcelable(ResponseModel.class.getClassLoader());
        this.mMsgId = in.readString();
    }

    public static final Creator<IMEntity> CREATOR = new Creator<IMEntity>() {
        @Override
        public IMEntity createFromParcel(Parcel source) {
            return new IMEntity(source);
        }

        @Override
        public IMEntity[] newArray(int size) {
            return new IMEntity[size];
        }
    };
}
