/*
 * Groups the personal-center remote calls: unread reply count, menu definitions, version check,
 * withdrawal accounts and bank cards, operating activity and supplier lookup. Each method builds a
 * named request, sets the single response field, adds parameters where it has any, sets POST and
 * dispatches through the inherited request method. The outcome is delivered only to the
 * ApiCallback. Three methods fill in their parameters themselves instead of taking them from the
 * caller: getUnreadReplyCount, getPersonalSettings and checkAppVersion. A single instance is
 * shared through getInstance.
 */
package com.dornevik.wxd.mine.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.business.entity.CashAccountList;
import com.dornevik.wxd.common.business.entity.OperateEntity;
import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.mine.entity.BankItem;
import com.dornevik.wxd.mine.entity.CashAccount;
import com.dornevik.wxd.mine.entity.SettingsItemList;
import com.youzan.http.ApiError;
import com.youzan.mobile.security.ZanSecurity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 个人中心接口
 */
public class PersonalApi extends ApiClient {
    /**
     * Shared instance. It is created on the first getInstance call and reused by every later call.
     */
    private static PersonalApi instance;

    /**
     * Private, so callers must go through getInstance.
     */
    private PersonalApi() {
    }

    public static PersonalApi getInstance() {
        if (instance == null) {
            instance = new PersonalApi();
        }
        return instance;
    }

    /**
     * 获取未读评论数
     *
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getUnreadReplyCount(Context context, ApiCallback<Integer> callback) {
        ApiError request = createApiRequest("bbs.notification.getunreadreplycount");
        // The forum value is read from ZanSecurity.getSecString under the CLIENT_ID key each time
        // this method runs.
        request.addParam("forum", ZanSecurity.getSecString("CLIENT_ID"));
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取个人中心的OS、菜单列表
     *
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getPersonalSettings(Context context, ApiCallback<SettingsItemList> callback) {
        // The only versioned request in this class, pinned to 1.0.1.
        ApiError request = createVersionedRequest("wxd.personal.define.get", "1.0.1");
        request.setFields(new String[]{"response"});
        // show_faq is always sent as the string 1; callers cannot change it.
        request.addParam("show_faq", "1");
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取个人中心的OS、菜单列表 - 专业版
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void getEnterprisePersonalMenu(Context context, HashMap<String, String> params, ApiCallback<SettingsItemList> callback) {
        // The three professional-edition menu calls (this one, aboutUs and mylevel) share one
        // shape: caller params, the response field, and a SettingsItemList result.
        ApiError request = createApiRequest("wxd.menus.enterprise.personal.define.get");
        request.setParams(params);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取关于我们菜单 - 专业版
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void getEnterpriseAboutUs(Context context, HashMap<String, String> params, ApiCallback<SettingsItemList> callback) {
        ApiError request = createApiRequest("wxd.menus.enterprise.aboutUs.get");
        request.setParams(params);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取我的等级菜单 - 专业版
     *
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void getEnterpriseLevel(Context context, HashMap<String, String> params, ApiCallback<SettingsItemList> callback) {
        ApiError request = createApiRequest("wxd.menus.enterprise.mylevel.get");
        request.setParams(params);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取最新版本，默认为 android
     *
     * @param context  上下文
     * @param callback 接口回调
     */
    public void checkAppVersion(Context context, ApiCallback<AppVersionModel> callback) {
        // A fresh map is built on every call. type is fixed to android and version is the app's
        // version name from KeyboardUtils, so the caller supplies only the Context and callback.
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "android");
        param.put("version", KeyboardUtils.getVersionName(context));
        ApiError request = createApiRequest("wxd.version.valid");
        request.setParams(param);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取提现账户列表
     *
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getCashCardList(Context context, ApiCallback<CashAccountList> callback) {
        // Takes no parameters; the accounts come back as a CashAccountList.
        ApiError request = createApiRequest("pay.customer.user.card.list.get");
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 微信设置
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void setCardWeixin(Context context, HashMap<String, String> param, ApiCallback<SuccessItem> callback) {
        // setCardWeixin and updateAccount both pass the caller's map through unchanged and report
        // the outcome as a SuccessItem.
        ApiError request = createApiRequest("pay.customer.user.card.setwx");
        request.setParams(param);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 账户信息更新
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void updateAccount(Context context, HashMap<String, String> param, ApiCallback<SuccessItem> callback) {
        ApiError request = createApiRequest("kdt.account.update");
        request.setParams(param);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取提现的银行列表
     *
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getSupportBanks(Context context, ApiCallback<List<BankItem>> callback) {
        // Takes no parameters; the reply is read as a List of BankItem, each carrying a bank id
        // and name.
        ApiError request = createApiRequest("pay.config.withdraw.supportbank.get");
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 添加银行卡
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void addCashCard(Context context, HashMap<String, String> param, ApiCallback<CashAccount> callback) {
        // Adding and updating a card both answer with a CashAccount, which carries is_success and
        // an account list.
        ApiError request = createApiRequest("pay.customer.user.card.add");
        request.setParams(param);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 修改银行卡
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void updateCashCard(Context context, HashMap<String, String> param, ApiCallback<CashAccount> callback) {
        ApiError request = createApiRequest("pay.customer.user.card.update");
        request.setParams(param);
        request.setFields(new String[]{"response"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取运营活动
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void getOperateActivity(Context context, HashMap<String, String> param, ApiCallback<OperateEntity> callback) {
        ApiError request = createApiRequest("wxd.activity.operate.get");
        request.setFields(new String[]{"response"});
        // Params are attached only when the map is non-null and non-empty, so null or an empty map
        // sends the request without caller params. The other param-taking methods pass their map
        // straight through.
        if (param != null && param.size() > 0) {
            request.setParams(param);
        }
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取供货商信息
     *
     * @param context  上下文
     * @param param    参数
     * @param callback 接口回调
     */
    public void getSupplierTeam(Context context, Map<String, String> param, ApiCallback<SupplierItem> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.supplier.team.get");
        request.setFields(new String[]{"response"});
        // Unlike the other param-taking methods in this class, which require a HashMap, this one
        // accepts any Map.
        request.setParams(param);
        request.setMethod("POST");
        request(context, request, callback);
    }

}
