/*
 * Lazily created singleton that sends three account and shop POST requests through the inherited
 * ApiClient machinery. Each method builds a request with createApiRequest, adds its parameters,
 * sets the response keys and the POST method, then passes it with the caller's callback to the
 * inherited request method. The callback's type parameter fixes the parsed result type. No state
 * is shared between calls beyond the single instance.
 */
package com.dornevik.wxd.account.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.response.ShopList;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.session.UserSession;
import com.youzan.http.ApiError;

public class AccountRemoteApi extends ApiClient {
    private static AccountRemoteApi instance;
    private AccountRemoteApi(){

    }
    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public static AccountRemoteApi getInstance(){
        if(instance == null){
            instance = new AccountRemoteApi();
        }
        return instance;
    }
    /**
     * 版本检测
     * @param activity
     * @param versionName
     * @param callback
     */
    public void checkVersion(Context activity, String versionName, ApiCallback<SuccessItem> callback){
        // The app version name is sent with the fixed type "android".
        ApiError versionRequest = createApiRequest("wxd.version.stamp");
        versionRequest.addParam("type","android");
        versionRequest.addParam("version",versionName);
        versionRequest.setResponseKeys(new String[]{"response"});
        versionRequest.setMethod("POST");
        request(activity,versionRequest,callback);
    }

    /**
     * 切换店铺
     * @param context
     * @param shopId
     * @param cb
     */
    public void chooseShop(Context context, String shopId, ApiCallback<ShopItem> cb) {
        ApiError request = createApiRequest("wxd.shop.choose");
        request.addParam("sid", shopId);
        // Besides the shop id, the refresh token is read from UserSession at call time and sent
        // along.
        request.addParam("refresh_token", UserSession.getRefreshToken());
        // Two response keys are given here, while the other two calls list only "response".
        request.setResponseKeys(new String[]{"response", "shop"});
        request.setMethod("POST");
        request(context, request, cb);
    }

    public void getShops(Context context, ApiCallback<ShopList> cb) {
        ApiError request = createApiRequest("wxd.shops.get");
        request.setResponseKeys(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, cb);
    }
}
