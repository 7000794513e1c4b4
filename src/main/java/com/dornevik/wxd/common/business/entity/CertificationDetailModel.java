/*
 * Carries one certification record parsed from JSON, mixing String, int and long fields, and
 * parcels all twenty-two in declaration order. CertificationDetailResponse exposes an instance in
 * its response field.
 */
package com.dornevik.wxd.common.business.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationDetailModel implements Parcelable {

    @SerializedName("kdt_id")
    public String kdtId;
    /**
     * status, certType and idCardType are raw int codes whose meanings are not defined in this
     * class; a key absent from the JSON leaves 0.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("notice")
    public String notice;
    @SerializedName("comments")
    public String comments;
    @SerializedName("failed_reason")
    public String failedReason;
    @SerializedName("checked_result")
    public String checkedResult;
    /**
     * checkedTime is a long while createdTime and updatedTime are Strings, so the two kinds of
     * time value arrive in different forms.
     */
    @SerializedName("checked_time")
    public long checkedTime;
    @SerializedName("cp_account_id")
    public String cpAccountId;
    @SerializedName("cert_type")
    public int certType;
    @SerializedName("id_card_no")
    public String idCardNo;
    @SerializedName("id_card_name")
    public String idCardName;
    @SerializedName("id_card_type")
    public int idCardType;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("id_card_front_photo_uri")
    public String idCardFrontPhotoUri;
    @SerializedName("id_card_back_photo_uri")
    public String idCardBackPhotoUri;
    @SerializedName("business_license")
    public String businessLicense;
    @SerializedName("business_license_photo_uri")
    public String businessLicensePhotoUri;
    @SerializedName("weixin_pay_order_no")
    public String weixinPayOrderNo;
    @SerializedName("organization_name")
    public String organizationName;
    @SerializedName("credential_photo_uri")
    public String credentialPhotoUri;
    @SerializedName("created_time")
    public String createdTime;
    @SerializedName("updated_time")
    public String updatedTime;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each value with the call matching its Java type; the Parcel constructor must call the
     * matching read at each position, because reading an int where a String was written misaligns
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kdtId);
        dest.writeInt(this.status);
        dest.writeString(this.notice);
        dest.writeString(this.comments);
        dest.writeString(this.failedReason);
        dest.writeString(this.checkedResult);
        dest.writeLong(this.checkedTime);
        dest.writeString(this.cpAccountId);
        dest.writeInt(this.certType);
        dest.writeString(this.idCardNo);
        dest.writeString(this.idCardName);
        dest.writeInt(this.idCardType);
        dest.writeString(this.companyName);
        dest.writeString(this.idCardFrontPhotoUri);
        dest.writeString(this.idCardBackPhotoUri);
        dest.writeString(this.businessLicense);
        dest.writeString(this.businessLicensePhotoUri);
        dest.writeString(this.weixinPayOrderNo);
        dest.writeString(this.organizationName);
        dest.writeString(this.credentialPhotoUri);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
    }

    /**
     * Leaves Strings null and numbers 0 until filled.
     */
    public CertificationDetailModel() {
    }

    /**
     * Mirrors writeToParcel one for one; for example checkedTime is the seventh value written, so
     * it must be the seventh read and must use readLong.
     */
    protected CertificationDetailModel(Parcel in) {
        this.kdtId = in.readString();
        this.status = in.readInt();
        this.notice = in.readString();
        this.comments = in.readString();
        this.failedReason = in.readString();
        this.checkedResult = in.readString();
        this.checkedTime = in.readLong();
        this.cpAccountId = in.readString();
        this.certType = in.readInt();
        this.idCardNo = in.readString();
        this.idCardName = in.readString();
        this.idCardType = in.readInt();
        this.companyName = in.readString();
        this.idCardFrontPhotoUri = in.readString();
        this.idCardBackPhotoUri = in.readString();
        this.businessLicense = in.readString();
        this.businessLicensePhotoUri = in.readString();
        this.weixinPayOrderNo = in.readString();
        this.organizationName = in.readString();
        this.credentialPhotoUri = in.readString();
        this.createdTime = in.readString();
        this.updatedTime = in.readString();
    }

    /**
     * Static CREATOR the framework uses to rebuild instances through the Parcel constructor;
     * newArray allocates an empty typed array.
     */
    public static final Parcelable.Creator<CertificationDetailModel> CREATOR = new Parcelable.Creator<CertificationDetailModel>() {
        @Override
        public CertificationDetailModel createFromParcel(Parcel source) {
            return new CertificationDetailModel(source);
        }

        @Override
        public CertificationDetailModel[] newArray(int size) {
            return new CertificationDetailModel[size];
        }
    };
}
