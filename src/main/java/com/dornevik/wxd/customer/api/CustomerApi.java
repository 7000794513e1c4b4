/*
 * Sends the customer-module server calls through the ApiClient base class from one shared
 * instance. Each method follows the same sequence: createApiRequest names the remote method, the
 * caller's map is added as parameters, setResponseKeys picks the part of the reply handed to the
 * callback, the method is set to POST, and request runs it with the context and callback. Nothing
 * is returned; results and failures reach the caller only through the ApiCallback.
 */
package com.dornevik.wxd.customer.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.customer.entity.BuyerListEntity;
import com.youzan.http.ApiError;

import java.util.HashMap;

/**
 * 网络请求适配器
 */
public class CustomerApi extends ApiClient {
    private static CustomerApi sInstance;

    private CustomerApi() {

    }

    /**
     * Created on the first call and reused afterwards; the constructor is private, so this is the
     * only way to obtain an instance.
     */
    public static CustomerApi getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerApi();
        }

        return sInstance;
    }


    /**
     * 获取顾客列表
     */
    public void fetchCustomerList(Context context, HashMap<String, String> entities, ApiCallback<BuyerListEntity> apiCallback) {
        ApiError apiError = createApiRequest("youzan.fenxiao.wxd.customer.list");
        apiError.addParams(entities);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");
        request(context, apiError, apiCallback);
    }

    /**
     * 获取顾客详情
     */
    public void fetchCustomerDetail(Context context, HashMap<String, String> entities, ApiCallback<CustomerItem> apiCallback) {
        ApiError apiError = createApiRequest("youzan.fenxiao.wxd.customer.get");
        apiError.addParams(entities);
        // Two keys are given, so the CustomerItem is read from buyer_info inside response, while
        // the other calls read response itself.
        apiError.setResponseKeys(new String[]{"response", "buyer_info"});
        apiError.setMethod("POST");
        request(context, apiError, apiCallback);
    }

    /**
     * 修改买家顾客备注
     */
    public void updateBuyerRemark(Context context, HashMap<String, String> entities, ApiCallback<SuccessItem> apiCallback) {
        ApiError apiError = createApiRequest("youzan.fenxiao.wxd.customer.remark.byuser.update");
        apiError.addParams(entities);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");
        request(context, apiError, apiCallback);
    }

    /**
     * 修改粉丝顾客备注
     */
    public void updateFansRemark(Context context, HashMap<String, String> entities, ApiCallback<SuccessItem> apiCallback) {
        ApiError apiError = createApiRequest("youzan.fenxiao.wxd.customer.remark.byfans.update");
        apiError.addParams(entities);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");
        request(context, apiError, apiCallback);
    }
}
