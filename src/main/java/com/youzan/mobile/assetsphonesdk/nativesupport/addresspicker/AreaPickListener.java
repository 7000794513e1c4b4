package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

/**
 * Reports a pick at one level to the next stage.
 */
public interface AreaPickListener {
    /**
     * 选中某个区域的回调方法
     * @param index 区域级别，0：省 1：市 2：县
     * @param area AreaModel模型
     */
    void onAreaPicked(int index, AreaModel area);
}
