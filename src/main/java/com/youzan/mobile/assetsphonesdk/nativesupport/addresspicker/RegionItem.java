/*
 * Holds one region record parsed from the regions JSON array, linked to its parent by parent_id.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import com.alibaba.fastjson.annotation.JSONField;

public class RegionItem {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "parent_id")
    public int parentId;
}
