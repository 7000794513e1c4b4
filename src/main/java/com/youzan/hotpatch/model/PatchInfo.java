/*
 * Server response describing one patch, which Gson fills with the CommonResponse fields plus the
 * patch id, version, download URL and MD5 digest.
 */
package com.youzan.hotpatch.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.hotpatch.http.CommonResponse;

/**
 * Keep stops this class from being removed or renamed when code is shrunk, because Gson fills it
 * by reflection. SerializedName maps the snake_case JSON keys onto these fields.
 */
@Keep
public class PatchInfo extends CommonResponse {

    /**
     * Boxed Integer fields stay null when the JSON omits the key, whereas an int would read as 0.
     */
    @SerializedName("patch_id")
    private Integer patchId;

    @SerializedName("patch_version")
    private Integer patchVersion;

    @SerializedName("patch_url")
    private String patchURL;

    @SerializedName("patch_md5")
    private String patchMD5;


    public Integer getPatchId() {
        return patchId;
    }

    public void setPatchId(Integer patchId) {
        this.patchId = patchId;
    }

    public Integer getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(Integer patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchURL() {
        return patchURL;
    }

    public void setPatchURL(String patchURL) {
        this.patchURL = patchURL;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }
}
