/*
 * Response wrapper over BaseResponse; its response body carries a count of passed certifications
 * and a list of ServerActionModel entries.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.dornevik.wxd.common.business.entity.ServerActionModel;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class CertificationInfoResponse extends BaseResponse {

    public CertificationInfo response;

    @Keep
    public class CertificationInfo
    {
        public int total_certification_pass;

        public List<ServerActionModel> certificationinfo;
    }
}
