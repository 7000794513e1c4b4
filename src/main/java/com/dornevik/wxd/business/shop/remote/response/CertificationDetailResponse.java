/*
 * Typed response envelope that adds a CertificationDetailModel payload to BaseResponse; @Keep
 * stops code shrinking from removing or renaming the class.
 */
package com.dornevik.wxd.business.shop.remote.response;

import android.support.annotation.Keep;

import com.dornevik.wxd.business.shop.entity.CertificationDetailModel;
import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CertificationDetailResponse extends BaseResponse  {

    public CertificationDetailModel response;
}
