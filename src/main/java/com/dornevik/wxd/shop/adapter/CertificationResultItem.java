/*
 * Holds one certification result as deserialised by Gson. The snake_case keys id_name, id_number
 * and certificate_date are mapped through SerializedName, and the other fields bind by their own
 * names. There are no setters, so callers only read the parsed values.
 */
package com.dornevik.wxd.shop.adapter;

import com.google.gson.annotations.SerializedName;

public class CertificationResultItem {

    private int status;

    private int type;

    @SerializedName("id_name")
    private String identityName;

    private int num;

    private String remark;

    @SerializedName("id_number")
    private String identityNum;

    private String notice;

    @SerializedName("certificate_date")
    private String certificateDate;

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getIdentityName() {
        return identityName;
    }

    public int getNum() {
        return num;
    }

    public String getRemark() {
        return remark;
    }

    public String getIdentityNum() {
        return identityNum;
    }

    public String getNotice() {
        return notice;
    }

    public String getCertificateDate() {
        return certificateDate;
    }
}
