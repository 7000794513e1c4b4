/*
 * Process-wide holder for values and callbacks shared between the Weex modules and the host app:
 * bank list, user number, bound phone, and the customer service and WeChat callbacks. The fields
 * are plain instance fields with no synchronization, and each getter returns null until its setter
 * runs.
 */
package com.youzan.mobile.assetsphonesdk.finance;

import com.youzan.mobile.assetsphonesdk.callback.StringCallback;
import com.youzan.mobile.assetsphonesdk.callback.WeexCallback;

public class SdkStore {

    private Object bankList;

    private String userNo;

    private String bindedPhone;

    private StringCallback customerServiceCallback;

    private WeexCallback wechatCallback;

    private SdkStore() {
    }

    public static SdkStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setBankList(Object bankList) {
        this.bankList = bankList;
    }

    public Object getBankList() {
        return bankList;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setBindedPhone(String bindedPhone) {
        this.bindedPhone = bindedPhone;
    }

    public String getBindedPhone() {
        return bindedPhone;
    }

    public StringCallback getCustomerServiceCallback() {
        return customerServiceCallback;
    }

    public void setCustomerServiceCallback(StringCallback callback) {
        this.customerServiceCallback = callback;
    }

    public WeexCallback getWechatCallback() {
        return wechatCallback;
    }

    public void setWechatCallback(WeexCallback wechatCallback) {
        this.wechatCallback = wechatCallback;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class InstanceHolder {
        private static final SdkStore INSTANCE = new SdkStore();
    }
}
