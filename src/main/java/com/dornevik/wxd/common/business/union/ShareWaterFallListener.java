package com.dornevik.wxd.common.business.union;

/**
 * Host of a union goods waterfall fragment.
 */
public interface ShareWaterFallListener extends UnionDataListener {
}
