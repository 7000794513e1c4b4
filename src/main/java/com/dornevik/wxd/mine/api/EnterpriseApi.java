/*
 * Wraps the enterprise remote calls as one-shot POST requests. Each request goes through the
 * inherited request method with the caller's Context and an ApiCallback typed to the expected
 * result. Every method follows the same order: build a request for a named API, set the field
 * array, attach caller params where the method takes them, set POST, then dispatch. The class
 * keeps no per-call state, and one shared instance comes from getInstance. The methods return
 * nothing, so results arrive only through the callback.
 */
package com.dornevik.wxd.mine.api;

import android.content.Context;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.mine.entity.EnterpriseAwardsSoldResponse;
import com.dornevik.wxd.mine.entity.EnterpriseCategory;
import com.dornevik.wxd.mine.entity.EnterpriseManagerResponse;
import com.dornevik.wxd.mine.entity.IncentiveCategory;
import com.dornevik.wxd.mine.entity.InviteMemembersResponse;
import com.dornevik.wxd.mine.entity.InviteQrcodeResponse;
import com.dornevik.wxd.mine.entity.NewsReminder;
import com.youzan.http.ApiError;

import java.util.List;
import java.util.Map;

/**
 * @desc 企业接口
 */
public class EnterpriseApi extends ApiClient {

    /**
     * Shared instance. It is null until getInstance first runs; after that, every call returns the
     * same object.
     */
    private static EnterpriseApi instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private EnterpriseApi(){}

    public static EnterpriseApi getInstance(){
        if(instance == null){
            instance = new EnterpriseApi();
        }
        return instance;
    }

    /**
     * 获取企业类目列表
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getEnterpriseCategories(Context context, ApiCallback<List<EnterpriseCategory>> callback){
        // Unlike every other method in this class, this one builds its request with an explicit
        // version, 1.0.1, through createVersionedRequest.
        ApiError request = createVersionedRequest("wxd.enterprise.categories.get","1.0.1");
        // Two-entry field array paired with a List result type. getAwardCategories uses the same
        // pattern, and isInviteOpen pairs response and is_open with a Boolean result.
        request.setFields(new String[]{"response","categories"});
        request.setMethod("POST");
        request(context,request,callback);
    }

    /**
     * 获取企业管理列表
     * @param context  上下文
     * @param params   请求参数
     * @param callback 接口回调
     */
    public void getEnterpriseManage(Context context, Map<String,String> params, ApiCallback<EnterpriseManagerResponse> callback){
        ApiError request = createApiRequest("wxd.enterprise.manage.get");
        request.setFields(new String[]{"response"});
        // The caller's map is passed in as given; this method does not check it for null or empty.
        request.setParams(params);
        request.setMethod("POST");
        request(context,request,callback);
    }

    /**
     * 获取邀请成员信息
     * @param context  上下文
     * @param params   请求参数
     * @param callback 接口回调
     */
    public void getInviteMembers(Context context, Map<String,String> params, ApiCallback<InviteMemembersResponse> callback){
        ApiError request = createApiRequest("wxd.enterprise.invite.members.get");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context,request,callback);
    }

    /**
     * 获取激励计划信息
     * @param context  上下文
     * @param params   请求参数
     * @param callback 接口回调
     */
    public void getAwardsSold(Context context, Map<String,String> params, ApiCallback<EnterpriseAwardsSoldResponse> callback){
        ApiError request = createApiRequest("wxd.enterprise.awards.sold.get");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取激励计划分类信息
     * @param context  上下文
     * @param callback 接口回调
     */
    public void getAwardCategories(Context context, ApiCallback<List<IncentiveCategory>> callback) {
        // Takes no caller params, so the request carries only what createApiRequest puts on it.
        ApiError request = createApiRequest("wxd.enterprise.award.categories.get");
        request.setFields(new String[]{"response","categories"});
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 是否开启分销商邀请
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void isInviteOpen(Context context, Map<String,String> params, ApiCallback<Boolean> callback) {
        // This call and getInviteQrcode use kdt.fenxiao names rather than the wxd prefix of the
        // other calls here; the Boolean callback type matches the response and is_open field
        // entries.
        ApiError request = createApiRequest("kdt.fenxiao.enterprise.invite.isOpen");
        request.setFields(new String[]{"response","is_open"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 获取邀请二维码
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void getInviteQrcode(Context context, Map<String,String> params, ApiCallback<InviteQrcodeResponse> callback) {
        ApiError request = createApiRequest("kdt.fenxiao.enterprise.invite.qrcode.get");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, callback);
    }

    /**
     * 消息提醒
     * @param context  上下文
     * @param params   参数
     * @param callback 接口回调
     */
    public void getNewsReminder(Context context, Map<String,String> params, ApiCallback<NewsReminder> callback) {
        // Follows the same build, params, POST and dispatch sequence as the other param-taking
        // methods; the reply is delivered as a NewsReminder.
        ApiError request = createApiRequest("wxd.news.reminder.get");
        request.setFields(new String[]{"response"});
        request.setParams(params);
        request.setMethod("POST");
        request(context, request, callback);
    }
}
