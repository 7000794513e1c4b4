/*
 * Base shape for a JSON response that carries an integer state, which stays 0 when the key is
 * absent.
 */
package com.dornevik.wxd.common.business.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 带有State状态的Model
 */
@Keep
public class StateModel {
    @SerializedName("state")
    public int state = 0;
}
