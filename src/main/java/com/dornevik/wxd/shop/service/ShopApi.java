/*
 * Wraps the shop-related server methods behind one lazily created instance. Most calls follow the
 * same path: create an ApiError for a method name, add parameters, set the keys handed to
 * setResponseKeys, set POST, then pass it to the inherited request along with the caller's
 * callback. The ApiError comes from createApiRequest in every call except deleteShop, which uses
 * createOauthRequest. updateLogo and updateTemplate can attach a file through buildUploadRequest
 * and may go through sendRequestAsync with a ProgressListener. Apart from the shared instance, the
 * class keeps no state between calls.
 */
package com.dornevik.wxd.shop.service;

import android.content.Context;

import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.response.ShopList;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.shop.entity.DeleteShop;
import com.dornevik.wxd.shop.entity.ShopCoverImageList;
import com.dornevik.wxd.shop.entity.ShopFeatureItem;
import com.dornevik.wxd.shop.entity.ShopTemplateList;
import com.dornevik.wxd.shop.entity.ShoplistStyleList;
import com.youzan.http.ApiError;
import com.youzan.net.http.ProgressListener;

import java.util.HashMap;

public class ShopApi extends ApiClient {

    /**
     * Created on the first getInstance call and reused after that; the private constructor stops
     * other code from making its own.
     */
    private static ShopApi instance;

    private ShopApi() {
    }

    public static ShopApi getInstance() {
        if (null == instance) {
            instance = new ShopApi();
        }
        return instance;
    }

    /*
     * Shop info update
     */
    public void updateTeamName(Context context, String teamName, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("wxd.shop.update");
        // Calls that report success pass a key pair ending in is_success and take an
        // ApiCallback<Boolean>; the same pairing appears in the other update, delete, invite and
        // set methods.
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.addParam("team_name", teamName);
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    public void updateIntro(Context context, String intro, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("kdt.shop.update");
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.addParam("intro", intro);
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Update shop logo
     */
    public void updateLogo(Context context, String logo, ApiCallback<Boolean> callback, ProgressListener progressListener) {
        // buildUploadRequest gets the file path under the form key logo[] and returns the request
        // used for the rest of the call, which goes straight to sendRequestAsync with the progress
        // listener and no setMethod call.
        ApiError apiError = buildUploadRequest("logo[]", logo, createApiRequest("kdt.shop.update"));
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        sendRequestAsync(apiError, context, callback, progressListener);
    }

    /*
     * Create shop
     */
    public void createShop(Context context, HashMap<String, String> params, ApiCallback<ShopItem> callback) {
        ApiError shopCreateApiError = createApiRequest("wxd.shop.create");
        // The caller's map is added as it stands, so its keys must already match the server's
        // parameter names; the created shop comes back under the shop key.
        shopCreateApiError.addParams(params);
        shopCreateApiError.setResponseKeys(new String[]{"response", "shop"});
        shopCreateApiError.setMethod("POST");

        request(context, shopCreateApiError, callback);
    }

    /*
     * Switch shop
     */
    public void chooseShop(Context context, String shopId, ApiCallback<ShopItem> callback) {
        ApiError apiError = createApiRequest("wxd.shop.choose");
        apiError.addParam("sid", shopId);
        // The current refresh token from UserSession is sent along with the shop id.
        apiError.addParam("refresh_token", UserSession.getRefreshToken());
        apiError.setResponseKeys(new String[]{"response", "shop"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Get current shop information
     */
    public void getCurrentShop(Context context, ApiCallback<ShopItem> getCallback) {
        ApiError apiError = createApiRequest("wxd.shop.getcurrent");
        apiError.setResponseKeys(new String[]{"response", "shop"});
        apiError.setMethod("POST");

        request(context, apiError, getCallback);
    }


    public void getShopList(Context context, ApiCallback<ShopList> getCallback) {
        ApiError apiError = createApiRequest("wxd.shops.get");
        // This call, getTemplates, getTags, createTemplate and getCoverImages pass only the
        // response key, and their callbacks take a container type rather than Boolean.
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, getCallback);
    }

    /*
     * Delete shop
     */
    public void deleteShop(Context context, HashMap<String, String> params, ApiCallback<DeleteShop> callback) {
        // The only call in this class built with createOauthRequest rather than createApiRequest.
        ApiError apiError = createOauthRequest("wxd.shop.delete");
        apiError.addParams(params);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Delete invite
     */
    public void deleteInvite(Context context, HashMap<String, String> params, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("wxd.shop.invite.delete");
        // deleteInvite and reInvite differ only in method name, and both send the caller's map
        // unchanged.
        apiError.addParams(params);
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * re invite
     */
    public void reInvite(Context context, HashMap<String, String> params, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("wxd.shop.invite.reInvite");
        apiError.addParams(params);
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /**
     * update template
     */
    public void updateTemplate(Context context, HashMap<String, String> params, String imagePath,
                               ApiCallback<Boolean> callback, ProgressListener progressListener) {
        // Callers choose both the file part and the transport: a non-empty imagePath adds an
        // image[] upload part, and a non-null progressListener picks sendRequestAsync.
        // ShowStyleAdapter passes an empty path and null, so its style change is a plain parameter
        // request.
        ApiError apiError = createApiRequest("wxd.homepage.template.update");
        if (!StringUtils.isEmpty(imagePath)) {
            // The value returned by buildUploadRequest is not kept here; apiError is the object
            // sent afterwards.
            buildUploadRequest("image[]", imagePath, apiError);
        }
        // Parameters are added after the optional upload part, so one request carries both.
        apiError.addParams(params);
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.setMethod("POST");

        // The presence of a progress listener chooses the async upload path; callers passing null
        // get the plain request.
        if (progressListener != null) {
            sendRequestAsync(apiError, context, callback, progressListener);
        } else {
            request(context, apiError, callback);
        }
    }

    /**
     * get templates
     */
    public void getTemplates(Context context, ApiCallback<ShopTemplateList> callback) {
        ApiError apiError = createApiRequest("wxd.homepage.templates.get");
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /**
     * create template
     */
    public void createTemplate(Context context, String templateId, ApiCallback<ShopFeatureItem> callback) {
        ApiError apiError = createApiRequest("wxd.homepage.template.create");
        // Only the template id is sent, and the result arrives as a ShopFeatureItem.
        apiError.addParam("template_id", templateId);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /**
     * 设置店铺首页装修
     */
    public void setHomepageFeature(Context context, String featureId, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("wxd.homepage.set");
        // Uses the same feature_id parameter name that getTags and ShowStyleAdapter's style change
        // send.
        apiError.addParam("feature_id", featureId);
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Get the template style
     */
    public void getTags(Context context, String featureId, ApiCallback<ShoplistStyleList> callback) {
        ApiError apiError = createApiRequest("wxd.homepage.tags.get");
        apiError.addParam("feature_id", featureId);
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Get shop homepage cover images
     */
    public void getCoverImages(Context context, ApiCallback<ShopCoverImageList> callback) {
        ApiError apiError = createApiRequest("kdt.shop.homepage.images.get");
        apiError.setResponseKeys(new String[]{"response"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

    /*
     * Remove the team "new" sign
     */
    public void clearNewEnterprise(Context context, ApiCallback<Boolean> callback) {
        ApiError apiError = createApiRequest("wxd.shop.enterprise.clearNew");
        apiError.setResponseKeys(new String[]{"response", "is_success"});
        apiError.setMethod("POST");

        request(context, apiError, callback);
    }

}
