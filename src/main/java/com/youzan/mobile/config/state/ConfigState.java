/*
 * Mutable holder for the parameters of a config fetch: SDK version, OS, mobile, config key,
 * extras, app version and access token. The string fields with checked setters start as empty
 * strings and reject null. accessToken and version start as null and accept null.
 */
package com.youzan.mobile.config.state;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigState {
    private String accessToken;
    private String configKey = "";
    /**
     * extras has a setter but no getter, so code outside this class can write it but cannot read
     * it back.
     */
    private String extras = "";
    private String mobile = "";
    private String os = "";
    private String sdkVersion = "";
    private String version;

    public final String getSdkVersion() {
        return this.sdkVersion;
    }

    public final void setSdkVersion(String value) {
        // checkParameterIsNotNull throws on null, so a null never replaces the empty default.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.sdkVersion = value;
    }

    public final String getOs() {
        return this.os;
    }

    public final void setOs(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.os = value;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mobile = value;
    }

    public final String getConfigKey() {
        return this.configKey;
    }

    public final void setConfigKey(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.configKey = value;
    }

    public final void setExtras(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.extras = value;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Unlike the checked setters above, this one accepts null, so the token can be cleared.
     */
    public final void setAccessToken(String value) {
        this.accessToken = value;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String value) {
        this.version = value;
    }
}
