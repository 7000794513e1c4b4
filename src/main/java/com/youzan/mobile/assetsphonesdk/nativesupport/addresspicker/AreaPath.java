/*
 * Flattens a three-level pick (province, city, county) into named fields plus the county id, and
 * renders them as one display string.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaPath {
    public long areaId;
    public String province;
    public String city;
    public String county;
    public List<AreaModel> areas;

    public AreaPath(List<AreaModel> selectedAreas) {
        this.areas = selectedAreas;
        // Needs at least three entries. The id is unboxed from index 2, so a null id there throws
        // NullPointerException.
        areaId = selectedAreas.get(2).id;
        province = selectedAreas.get(0).name;
        city = selectedAreas.get(1).name;
        county = selectedAreas.get(2).name;
    }

    @Override
    public String toString() {
        // The city part is dropped when it is the literal 县 or repeats the province: province A,
        // city A, county C gives AC.
        if (TextUtils.equals(city, "县") || TextUtils.equals(province, city)) {
            return province + county;
        }
        return province + city + county;
    }

    public List<String> getNames() {
        if (areas == null || areas.size() == 0) {
            return null;
        }
        final List<String> names = new ArrayList<>(areas.size());
        for (final AreaModel areaModel : areas) {
            names.add(areaModel.name);
        }
        return names;
    }
}
