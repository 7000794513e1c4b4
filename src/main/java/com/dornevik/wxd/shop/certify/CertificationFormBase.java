package com.dornevik.wxd.shop.certify;

import com.google.gson.JsonObject;

/**
 * 带证件照片的认证表单（企业、公共）的基类
 */
public abstract class CertificationFormBase extends CertifyPanel {

    /**
     * Receives the upload result of one photo of the form.
     */
    public interface ImageResultListener {
        void onResult(JsonObject imageResult);
    }

    public abstract String getCompanyName();

    public abstract String getIdCardName();

    public abstract String getBusinessLicense();

    public abstract String getLicensePhotoPath();

    public abstract void setLicensePhotoPath(String path);

    public abstract String getIdCardFrontPath();

    public abstract void setIdCardFrontPath(String path);

    public abstract String getIdCardBackPath();

    public abstract void setIdCardBackPath(String path);

    public abstract boolean isLicenseRemote();

    public abstract boolean isIdCardFrontRemote();

    public abstract boolean isIdCardBackRemote();
}
