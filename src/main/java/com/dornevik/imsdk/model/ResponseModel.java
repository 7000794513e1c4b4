/*
 * Holds one server reply, built from a JSON line by parse or rebuilt from a Parcel through
 * CREATOR. SocketClient acts on status and reqType, where status 0 means success and the type
 * chooses what the reply affects. The other fields are only carried along, and writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.dornevik.imsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseModel implements Parcelable, Serializable {

    /**
     * 版本
     */
    @SerializedName(value = "version")
    public int version;

    /**
     * 请求类型
     */
    @SerializedName(value = "reqType")
    public int reqType;

    /**
     * 唯一标识请求ID
     */
    @SerializedName(value = "reqId")
    public String reqId;

    /**
     * 返回请求范围 -- 认证使用
     */
    @SerializedName(value = "requestChannel")
    public String requestChannel;

    /**
     * 返回数据包
     */
    @SerializedName(value = "body")
    public String body;

    /**
     * 返回状态 0成功
     */
    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "innerReqId")
    public String innerReqId;

    /**
     * Returns null for null or empty input and for text Gson cannot map. Missing numeric fields
     * stay 0, so a reply without status counts as a success.
     */
    public static ResponseModel parse(String jsonString) {
        if (jsonString != null && jsonString.length() > 0) {
            try {
                return new GsonBuilder().create().fromJson(jsonString, ResponseModel.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.version);
        dest.writeInt(this.reqType);
        dest.writeString(this.reqId);
        dest.writeString(this.requestChannel);
        dest.writeString(this.body);
        dest.writeInt(this.status);
        dest.writeString(this.innerReqId);
    }

    /**
     * Reads in the order writeToParcel writes, with status and innerReqId last.
     */
    protected ResponseModel(Parcel in) {
        this.version = in.readInt();
        this.reqType = in.readInt();
        this.reqId = in.readString();
        this.requestChannel = in.readString();
        this.body = in.readString();
        this.status = in.readInt();
        this.innerReqId = in.readString();
    }

    public static final Creator<ResponseModel> CREATOR = new Creator<ResponseModel>() {
        @Override
        public ResponseModel createFromParcel(Parcel source) {
            return new ResponseModel(source);
        }

        @Override
        public ResponseModel[] newArray(int size) {
            return new ResponseModel[size];
        }
    };
}
