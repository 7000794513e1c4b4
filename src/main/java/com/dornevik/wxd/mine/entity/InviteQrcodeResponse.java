/*
 * Invite QR code reply with name, code and URL strings, mapped by Gson from qr_name, qr_code and
 * qr_url.
 */
package com.dornevik.wxd.mine.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 邀请二维码返回
 */
@Keep
public class InviteQrcodeResponse {

    @SerializedName("qr_name")
    public String qrName;

    @SerializedName("qr_code")
    public String qrCode;

    @SerializedName("qr_url")
    public String qrUrl;

}
