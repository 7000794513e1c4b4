/*
 * Describes one outgoing request (version, type, id, channel list and body) that SocketClient
 * writes as a JSON line through toJsonString. It can also cross a Parcel or go through Java
 * serialization. The four-argument constructor leaves requestChannel null, and the five-argument
 * one sets it, as the auth request does.
 */
package com.dornevik.imsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestModel implements Parcelable, Serializable {

    public RequestModel() {
    }

    public RequestModel(int version, int reqType, String reqId, String body) {
        this.version = version;
        this.reqType = reqType;
        this.reqId = reqId;
        this.body = body;
    }

    public RequestModel(int version, int reqType, String requestChannel, String reqId, String body) {
        this.version = version;
        this.reqType = reqType;
        this.reqId = reqId;
        this.requestChannel = requestChannel;
        this.body = body;
    }
    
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
     * 请求类id
     */
    @SerializedName(value = "reqId")
    public String reqId;

    /**
     * 请求范围，认证需添加
     */
    @SerializedName(value = "requestChannel")
    public String requestChannel;

    /**
     * 请求体内容
     */
    @SerializedName(value = "body")
    public String body;

    /**
     * Serializes a fresh copy of the five mapped fields with Gson, which leaves out null fields by
     * default. For example, a heartbeat with null channel and body gives only version, reqType and
     * reqId. Returns null if serialization throws.
     */
    public String toJsonString() {
        try {
            RequestModel requestModel = new RequestModel(this.version,
                    this.reqType,
                    this.requestChannel,
                    this.reqId,
                    this.body);
            return new GsonBuilder().create().toJson(requestModel);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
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
    }

    /**
     * Must read in the same order writeToParcel writes: version, reqType, reqId, requestChannel,
     * body. Otherwise fields shift into the wrong slots.
     */
    protected RequestModel(Parcel in) {
        this.version = in.readInt();
        this.reqType = in.readInt();
        this.reqId = in.readString();
        this.requestChannel = in.readString();
        this.body = in.readString();
    }

    public static final Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
        @Override
        public RequestModel createFromParcel(Parcel source) {
            return new RequestModel(source);
        }

        @Override
        public RequestModel[] newArray(int size) {
            return new RequestModel[size];
        }
    };
}
