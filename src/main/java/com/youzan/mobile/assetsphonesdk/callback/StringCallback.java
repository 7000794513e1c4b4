/*
 * Single-method callback that receives one string; SdkStore holds one for customer service calls.
 */
package com.youzan.mobile.assetsphonesdk.callback;

public interface StringCallback {

    void onResult(String content);

}
