/*
 * Response envelope extending BaseResponse whose response field holds the parsed
 * CertificationDetailModel.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CertificationDetailResponse extends BaseResponse {
    public CertificationDetailModel response;
}
