package com.dornevik.wxd.common.business.union;

import com.dornevik.wxd.common.coreentity.ShareModel;

import java.util.ArrayList;

/**
 * Told the accumulated list of the union goods list each time a page is parsed.
 */
public interface UnionShareListListener {
    void onShareListDataParsed(ArrayList<ShareModel> shares, int pageNum);
}
