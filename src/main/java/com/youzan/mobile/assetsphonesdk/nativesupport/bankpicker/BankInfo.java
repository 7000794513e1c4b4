/*
 * Fastjson-mapped bank entry with an English name used for lookup, a display name, a logo value
 * and a numeric code.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker;

import com.alibaba.fastjson.annotation.JSONField;

public class BankInfo {

    @JSONField(name = "enName")
    public String enName;

    @JSONField(name = "bankName")
    public String bankName;

    @JSONField(name = "bankLogo")
    public String bankLogo;

    @JSONField(name = "code")
    public Long code;
}
