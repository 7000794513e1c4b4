package com.dornevik.wxd.message.service;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.DataCallback;
import com.dornevik.wxd.message.api.SupplierFollowApi;
import com.dornevik.wxd.message.entity.FollowSupplierNotice;

/**
 * Loads the data of the trends tab.
 */
public class TrendsService {

    private static TrendsService instance;

    private TrendsService() {
    }

    public static TrendsService getInstance() {
        if (instance == null) {
            instance = new TrendsService();
        }
        return instance;
    }

    /**
     * Fetches the follow-supplier notice and hands it on when it carries data.
     */
    public void loadFollowSupplierNotice(Context context, final DataCallback<FollowSupplierNotice> callback) {
        SupplierFollowApi.getInstance().fetchNotice(context, new ApiCallback<FollowSupplierNotice>() {
            @Override
            public void onData(FollowSupplierNotice data, int statusCode) {
                if (data != null && data.data != null && callback != null) {
                    callback.onData(data, statusCode);
                }
            }
        });
    }
}
