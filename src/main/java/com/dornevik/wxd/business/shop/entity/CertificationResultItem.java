/*
 * Holds one shop certification record, filled by Gson through the @SerializedName keys and passed
 * between the certification screens as a Parcelable. The Parcel constructor and writeToParcel must
 * stay in step, field for field, and CREATOR rebuilds instances through that constructor.
 */
package com.dornevik.wxd.business.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CertificationResultItem implements Parcelable {
    @SerializedName("kdt_id")
    public String kdt_id;

    // -1认证失败
    public int status;
    public String notice;
    public String comments;
    @SerializedName("failed_reason")
    public String failedReason;
    @SerializedName("checked_result")
    public String checkedResult;//审核结果
    @SerializedName("checked_time")
    public int checkedTime;//审核时间
    @SerializedName("cp_account_id")
    public String cpAccountId;
    @SerializedName("cert_type")
    public String certType;//认证方式： 3人工认证，4快速认证
    @SerializedName("id_card_no")
    public String idCardNo;
    @SerializedName("id_card_name")
    public String idCardName;
    @SerializedName("id_card_type")
    public String idCardType;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("id_card_front_photo_uri")
    public String idCardFrontPhotoUri;
    @SerializedName("id_card_back_photo_uri")
    public String idCardBackPhotoUri;
    @SerializedName("business_license")
    public String businessLicense;
    @SerializedName("business_address")
    public String businessAddress;
    @SerializedName("weixin_pay_order_no")
    public String weixinPayOrderNo;
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("updated_time")
    public String updatedTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them: status and checkedTime with
     * readInt, every other field with readString. Adding, removing or reordering a field on one
     * side without the other makes each later value land in the wrong field.
     */
    protected CertificationResultItem(Parcel in) {
        kdt_id = in.readString();
        status = in.readInt();
        notice = in.readString();
        comments = in.readString();
        failedReason = in.readString();
        checkedResult = in.readString();
        checkedTime = in.readInt();
        cpAccountId = in.readString();
        certType = in.readString();
        idCardNo = in.readString();
        idCardName = in.readString();
        idCardType = in.readString();
        companyName = in.readString();
        idCardFrontPhotoUri = in.readString();
        idCardBackPhotoUri = in.readString();
        businessLicense = in.readString();
        businessAddress = in.readString();
        weixinPayOrderNo = in.readString();
        createdTime = in.readString();
        updatedTime = in.readString();
    }

    /**
     * A field must be written here in the same position it is read in the Parcel constructor. Null
     * strings are written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kdt_id);
        dest.writeInt(status);
        dest.writeString(notice);
        dest.writeString(comments);
        dest.writeString(failedReason);
        dest.writeString(checkedResult);
        dest.writeInt(checkedTime);
        dest.writeString(cpAccountId);
        dest.writeString(certType);
        dest.writeString(idCardNo);
        dest.writeString(idCardName);
        dest.writeString(idCardType);
        dest.writeString(companyName);
        dest.writeString(idCardFrontPhotoUri);
        dest.writeString(idCardBackPhotoUri);
        dest.writeString(businessLicense);
        dest.writeString(businessAddress);
        dest.writeString(weixinPayOrderNo);
        dest.writeString(createdTime);
        dest.writeString(updatedTime);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no special objects such as file descriptors, which is true
        // since every field is a String or an int.
        return 0;
    }

    /*创建类的CREATOR*/
    public static final Creator<CertificationResultItem> CREATOR = new Creator<CertificationResultItem>() {
        //实现from Parcel来从Parcel中创建类的实例
        @Override
        public CertificationResultItem createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which is the only place the parcel layout is
            // read.
            return new CertificationResultItem(in);
        }

        @Override
        public CertificationResultItem[] newArray(int size) {
            // The array starts with every slot null and the framework fills it when unparcelling
            // lists or arrays.
            return new CertificationResultItem[size];
        }
    };
}
