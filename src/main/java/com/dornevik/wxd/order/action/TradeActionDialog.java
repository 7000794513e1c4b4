/*
 * Turns a server-sent action (type, name and parameter string) into client behaviour. Chained
 * setters fill one ServerActionModel. perform() then dispatches on the action kind: it calls the
 * listener for native actions, opens a web page, or shows an alert dialog. Each create() gives a
 * fresh instance for a single use. At least one setter must run before perform(), because
 * perform() reads the model directly. Web URLs get the shop id and auth appended according to
 * parameter.requiredKeys.
 */
package com.dornevik.wxd.order.action;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.wxd.common.business.entity.ActionParameter;
import com.dornevik.wxd.common.business.entity.ServerActionModel;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ListUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;

/**
 * 将系统返回的各种展示样式的Dialog(基于Action数据拼数）封装，方便重用&维护.
 * <p>提供能力:
 * <p>1. 回调 2. 支持已统一的数据结构Action<p>
 * 每个create创建单独实例：只适合创建Dialog下一个场景。
 */


public class TradeActionDialog {

    private Context context;
    /**
     * Created by whichever setter runs first; later setters write into the same model, so the
     * setters can run in any order.
     */
    private ServerActionModel action;

    private TradeActionDialog(Context context) {
        this.context = context;
    }

    public static TradeActionDialog create(Context context) {
        return new TradeActionDialog(context);
    }
    public TradeActionDialog parameterStr(String parameterStr){
        if(action==null){
            action =new ServerActionModel();
        }
        action.setParameterStr(parameterStr);
        return this;
    }
    public TradeActionDialog actionType(String actionType){
        if(action==null){
            action =new ServerActionModel();
        }
        action.setActionType(actionType);
        return this;
    }
    public TradeActionDialog actionName(String actionName){
        if(action==null){
            action =new ServerActionModel();
        }
        action.setActionName(actionName);
        return this;
    }

    public  void perform(final ActionListener listener){
        // If there is no action, nothing happens and the listener is not called. Native is tested
        // before web view, which is tested before alert, so the first matching kind wins.
        if(action.hasAction()){
            if(action.isNativeAction()){
                // For native actions the listener gets only the action name; the parameter is
                // passed as null.
                if(listener!=null)
                    listener.onNative(action.getActionName(), null);
            }else if(action.isWebViewAction()){
                final ActionParameter parameter = action.getParameter();
                // A null parameter skips both opening the page and notifying the listener.
                if(parameter != null){
                    String url =buildUrl(parameter);
                    // The page opens with refresh turned off, before the listener is told.
                    WebRouter.openWebConfig(context, WebConfig.forUrl(url).setCanRefresh(false));
                    if (listener != null)
                        listener.onWebView(action.getActionName(), parameter);
                }
            }else if(action.isAlertAction()){
                showAlert(action.getParameter(),listener);
            }
        }
    }

    private String buildUrl(ActionParameter parameter) {
        String url = parameter.detailUrl;
        // Null or empty requiredKeys leave detailUrl unchanged. For example, ["kdt_id","token"]
        // first appends the shop id and then auth to that result; "access_token" and "token"
        // trigger the same auth append.
        if (ListUtil.isNotEmpty(parameter.requiredKeys)) {
            if (parameter.requiredKeys.contains("kdt_id")) {
                url = UrlParams.appendShopId(url);
            }
            if (parameter.requiredKeys.contains("access_token") || parameter.requiredKeys.contains("token")) {
                url = UrlParams.appendAuth(url);
            }
        }
        return url;
    }

    private void showAlert(final ActionParameter parameter, final ActionListener listener) {
        String message;
        // The title stands in for an empty message. If both are empty, no dialog is shown and the
        // listener is never called.
        if(TextUtils.isEmpty(parameter.message)){
            message =parameter.title;
        }else {
            message =parameter.message;
        }
        if(!TextUtils.isEmpty(message)){
            String confirm = null;
            String cancel =null;
            // Button labels go through toJsonString. A missing confirm or cancel leaves that label
            // null when passed to DialogUtils.
            if(parameter.confirm!=null)
                confirm =StringUtils.toJsonString( parameter.confirm.name);
            if(parameter.cancel != null ){
                cancel =StringUtils.toJsonString(parameter.cancel.name);
            }
            DialogUtils.showDialog(context, parameter.title, message, confirm, cancel, new DialogUtils.DialogCallback() {
                @Override
                public void onConfirm() {
                    // On confirm, the listener receives the confirm button's click value as the
                    // name and the whole ActionParameter as the parameter.
                    if(listener!=null)
                        listener.onAlert(parameter.confirm.click,parameter);
                }
            },null,false);
        }
    }

    /**
     * A no-op listener for callers that want only perform()'s built-in effects, such as opening
     * the web page.
     */
    public static class EmptyActionListener implements ActionListener{

        @Override
        public void onNative(String name, Object parameter) {

        }

        @Override
        public void onWebView(String name, Object parameter) {

        }

        @Override
        public void onAlert(String name, Object parameter) {

        }
    }

    /**
     * One callback per action kind. The name is the action name for native and web actions, and
     * the confirm click value for alerts.
     */
    public interface ActionListener {

        void onNative(String name, Object parameter);

        void onWebView(String name, Object parameter);

        void onAlert(String name, Object parameter);

    }
}
