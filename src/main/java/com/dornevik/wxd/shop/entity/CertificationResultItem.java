/*
 * Record of one certification result, mapped by Gson from snake_case JSON keys and passed between
 * Android components as a Parcelable. writeToParcel writes twenty fields in a fixed order, and the
 * Parcel constructor reads them back in the same order. CREATOR is the entry point Android uses to
 * rebuild instances.
 */
package com.dornevik.wxd.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationResultItem implements Parcelable {
    @SerializedName("kdt_id")
    public String kdt_id;

    public int status;
    /**
     * 说明
     */
    public String notice;
    /**
     * 说明
     */
    public String comments;

    /**
     * 失败原因记录
     */
    @SerializedName("failed_reason")
    public String failedReason;
    /**
     * 检查结果
     */
    @SerializedName("checked_result")
    public String checkedResult;
    /**
     * 检查时间
     */
    @SerializedName("checked_time")
    public int checkedTime;
    /**
     * 账户id
     */
    @SerializedName("cp_account_id")
    public String cpAccountId;
    /**
     * 证书类型
     */
    @SerializedName("cert_type")
    public String certType;
    /**
     * 身份证号
     */
    @SerializedName("id_card_no")
    public String idCardNo;
    /**
     * 身份证姓名
     */
    @SerializedName("id_card_name")
    public String idCardName;
    /**
     * 身份证类型
     */
    @SerializedName("id_card_type")
    public String idCardType;
    @SerializedName("company_name")
    public String companyName;

    @SerializedName("id_card_front_photo_uri")
    public String idCardFrontPhotoUri;
    @SerializedName("id_card_back_photo_uri")
    public String idCardBackPhotoUri;
    /**
     * 营业执照号
     */
    @SerializedName("business_license")
    public String businessLicense;
    /**
     * 营业地址
     */
    @SerializedName("business_address")
    public String businessAddress;

    /**
     * 支付记录号
     */
    @SerializedName("weixin_pay_order_no")
    public String weixinPayOrderNo;

    /**
     * 创建时间
     */
    @SerializedName("created_time")
    public String createdTime;

    /**
     * 更新时间
     */
    @SerializedName("updated_time")
    public String updatedTime;

    /**
     * Reads must match writeToParcel exactly: twenty values, with status and checkedTime as ints
     * and the rest as strings. Adding, removing or moving a field on one side only shifts every
     * later value.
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
     * Mirror of the Parcel constructor; keep the two lists in the same order.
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
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Creator<CertificationResultItem> CREATOR = new Creator<CertificationResultItem>() {
        @Override
        public CertificationResultItem createFromParcel(Parcel in) {
            return new CertificationResultItem(in);
        }

        @Override
        public CertificationResultItem[] newArray(int size) {
            return new CertificationResultItem[size];
        }
    };
}
