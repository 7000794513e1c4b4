/*
 * Response holder with a nullable boxed error code, a message and a result string.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

@Keep
public class ManualCertificationResponse{
    public Integer err;
    public String msg;
    public String result;
}
