/*
 * Gson model for the config fetch reply. The JSON "response" object becomes ConfigData, which
 * holds the raw configs object, the hasNewVersion flag and a versionId.
 */
package com.youzan.mobile.config.remote;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public final class ConfigResponse extends BaseResponse {
    @SerializedName("response")
    private ConfigData data;

    public final ConfigData getData() {
        return this.data;
    }

    public final void setData(ConfigData configData) {
        this.data = configData;
    }

    public static final class ConfigData {
        @SerializedName("configs")
        private JsonObject configs;
        @SerializedName("hasNewVersion")
        private boolean hasNewVersion;
        /**
         * When the reply has no versionId key, the initializer leaves the value at 0, because
         * ConfigData has a no-argument constructor that Gson can run.
         */
        @SerializedName("versionId")
        private Integer versionId = 0;

        public final JsonObject getConfigs() {
            return this.configs;
        }

        public final Integer getVersionId() {
            return this.versionId;
        }

        /**
         * Reads the hasNewVersion field; a reply without that key leaves it false.
         */
        public final boolean isNewVersion() {
            return this.hasNewVersion;
        }
    }
}
