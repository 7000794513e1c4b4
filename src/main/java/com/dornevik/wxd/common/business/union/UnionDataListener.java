package com.dornevik.wxd.common.business.union;

import com.dornevik.wxd.common.coreentity.ShareModel;

import java.util.ArrayList;

/**
 * Told the accumulated list of the union goods waterfall each time a page is parsed.
 */
public interface UnionDataListener {
    void onShareWaterFallDataParsed(ArrayList<ShareModel> shares, int pageNum);
}
