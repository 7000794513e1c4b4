package com.dornevik.wxd.common.business.union;

/**
 * Host of a union goods list fragment.
 */
public interface ShareListDataListener extends UnionShareListListener {
}
