/*
 * Holds the identifying data for a device and user, and renders it as one flat JSON object. equals
 * and hashCode both use all four fields, so two instances match only when every field matches.
 */
package com.youzan.mobile.growinganalytics;

import java.util.Objects;

/**
 * 用于用户识别的一些信息, 会和数据绑定
 *
 */
public final class UserInfo {
    private final String deviceId;
    private final long firstOpenTime;
    private String loginId;
    private String mobile;

    /**
     * @param deviceId      设备id
     * @param firstOpenTime 第一次打开时间
     * @param loginId       登录id
     * @param mobile        登录的手机号
     */
    public UserInfo(String deviceId, long firstOpenTime, String loginId, String mobile) {
        this.deviceId = deviceId;
        this.firstOpenTime = firstOpenTime;
        this.loginId = loginId;
        this.mobile = mobile;
    }

    /**
     * Values are appended as they are. Every field, including the numeric time, ends up as a
     * quoted string, and a null field becomes the text null. For example, this gives
     * {"did":"d1","ftime":"1500","li":"null","m":"138"}.
     */
    public final String toJson() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"did\":\"").append(deviceId).append("\",");
        b.append("\"ftime\":\"").append(firstOpenTime).append("\",");
        b.append("\"li\":\"").append(loginId).append("\",");
        b.append("\"m\":\"").append(mobile).append("\"");
        b.append("}");
        return b.toString();
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once. Otherwise other must be a UserInfo with an
        // equal deviceId. Objects.equals keeps the checks on the nullable strings null-safe.
        if (this != other) {
            if ((other instanceof UserInfo) && Objects.equals(deviceId, ((UserInfo) other).deviceId)) {
                UserInfo otherInfo = (UserInfo) other;

                if (firstOpenTime == otherInfo.firstOpenTime && Objects.equals(loginId, otherInfo.loginId) && Objects.equals(mobile, otherInfo.mobile)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        // Folds the 64-bit time into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (firstOpenTime ^ (firstOpenTime >>> 32));
        result = 31 * result + (loginId != null ? loginId.hashCode() : 0);
        result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        return result;
    }


    @Override
    public String toString() {
        return "UserInfo(deviceId=" + deviceId + ", firstOpenTime=" + firstOpenTime + ", loginId=" + loginId + ", mobile=" + mobile + ")";
    }
}
