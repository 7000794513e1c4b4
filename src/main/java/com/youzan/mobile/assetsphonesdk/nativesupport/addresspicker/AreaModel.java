/*
 * Fastjson-mapped area node that holds an id, a name and nested child areas under the JSON key
 * subList, so one tree can describe several levels.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class AreaModel {

    @JSONField(name = "id")
    public Long id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "subList")
    public List<AreaModel> subAreas;

    /**
     * UI selection flag, left out when serializing. equals ignores it, so a selected and an
     * unselected copy of one area compare equal.
     */
    @JSONField(serialize = false)
    public boolean isSelected;

    public AreaModel() {

    }

    public AreaModel(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof AreaModel)) {
            return false;
        }
        AreaModel area = (AreaModel) o;
        // Areas are equal when their ids match by value; names are compared only when neither has an id.
        return id != null ? id.equals(area.id) : area.id == null && TextUtils.equals(name, area.name);
    }
}
