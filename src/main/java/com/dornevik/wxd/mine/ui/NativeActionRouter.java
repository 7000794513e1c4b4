/*
 * Maps action strings from menu entries to in-app navigation. Targets include ARouter routes, the
 * app store rating page, the app share screen, web pages opened through WebRouter with auth
 * parameters appended, and fixed privacy and agreement pages. Invitation flows are passed on to
 * InviteActions and EnterpriseInviteHelper. dispatchAction is the main entry point: it compares
 * the action with each known string in turn, most of them case-insensitively, runs the first match
 * and reports a button click event for several. Unknown actions do nothing, and the only shared
 * state is the timestamp that throttles repeated shares.
 */
package com.dornevik.wxd.mine.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.route.InviteActions;
import com.dornevik.wxd.mine.update.EnterpriseInviteHelper;
import com.dornevik.wxd.mine.widget.DialogInfo;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 处理特殊跳转（native到native）
 */
public class NativeActionRouter {

    /**
     * Epoch milliseconds of the last accepted share, shared by all callers; the initial 0 lets the
     * first share through.
     */
    private static long lastShareTime = 0;

    /**
     * @param action 行为
     * @param param  参数
     */
    public static void dispatchAction(Context context, String action, Object param, Object listener) {
        // A null action is ignored; param and listener are passed on unchecked and used only by
        // the branches that need them.
        if (null == action) {
            return;
        }
        // Matching is case-insensitive, so 'GOTONATIVE:ACCOUNTSETTING' also opens account
        // settings. The null-context check happens inside each open helper, while the click is
        // reported either way.
        if (action.equalsIgnoreCase("gotoNative:accountSetting")) {
            openAccountSettings(context);
            AnalyticsTracker.reportButtonClick("my_info.account_set");
        } else if (action.equalsIgnoreCase("gotoNative:withdrawCash")) {
            openWithdrawal(context);
            AnalyticsTracker.reportButtonClick("my_info.cash_out_account");
        } else if (action.equalsIgnoreCase("gotoNative:myLevel")) {
            openMyLevel(context);

        } else if (action.equalsIgnoreCase("gotoNative:aboutUs")
                || action.equalsIgnoreCase("gotoNative:aboutWxd")) {
            // Two action names lead to the same about page.
            openAbout(context);
            AnalyticsTracker.reportButtonClick("my_info.about_us");
        } else if (action.equalsIgnoreCase("gotoNative:aboutUsForEnterprise")) {
            openAboutEnterprise(context);

        } else if (action.equalsIgnoreCase("gotoNative:markingForUs")) {
            openMarketRating(context);
            AnalyticsTracker.reportButtonClick("my_info.grade");
        } else if (action.equalsIgnoreCase("gotoNative:recommendFriends")) {
            // The click is reported before shareApp runs, so it is counted even when the
            // one-second throttle drops the share.
            AnalyticsTracker.reportButtonClick("my_info.recommend");

            shareApp(context);
        } else if (action.equalsIgnoreCase("gotoWebview:web")) {
            // This action only acts when param is a DialogInfo; anything else is ignored. The
            // title picks the target: the help-and-feedback title opens a dedicated activity, and
            // every other title goes through openWebPage.
            if (param instanceof DialogInfo) {
                DialogInfo shopInfo = (DialogInfo) param;
                if (shopInfo.getTitle().equals("帮助与反馈")) {
                    if (null == param) {
                        return;
                    }
                    DialogInfo info = (DialogInfo) param;
                    // Builds the URL from required_keys the same way openWebPage does, but
                    // launches HelpAndFeedbackActivity directly instead of going through
                    // WebRouter.
                    String url = appendAuthParams(info.getDetailUrl(), info.getRequiredKeys());
                    Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(url)
                            .setTitle(shopInfo.getTitle())
                            .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT)
                            .setCanRefresh(false));
                    Intent intent = new Intent(context, HelpAndFeedbackActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    AnalyticsTracker.reportButtonClick("my_info.use_help");
                }else {
                    // This title only adds an analytics event; the page still opens through
                    // openWebPage.
                    if(shopInfo.getTitle().equals("企业全员开店")){
                        AnalyticsTracker.reportButtonClick("my_info.company_shop");
                    }
                    openWebPage(context, param);
                }
            }
        } else if (action.equalsIgnoreCase("gotoWebview:webBbs")) {
            // The title check only decides whether an analytics event is sent;
            // openWebPageWithSession is called in every case.
            if (param instanceof DialogInfo) {
                DialogInfo shopInfo = (DialogInfo) param;
                if (shopInfo.getTitle().equals("店主交流")) {
                    AnalyticsTracker.reportButtonClick("my_info.web_bbs");
                }
            }
            openWebPageWithSession(context, param);
        } else if (action.equalsIgnoreCase("doAction:inviteStaff")) {
            InviteActions.postMiscEvent();
        } else if (action.equalsIgnoreCase("gotoNative:successInviate")) {
            InviteActions.openSuccessInvite(context, listener);
        } else if (action.equalsIgnoreCase("gotoNative:sellRewardPlan")) {
            InviteActions.openSellRewardPlan(context, param);
        } else if (action.equalsIgnoreCase("gotoNative:inviteRewardPlan")) {
            InviteActions.openInviteRewardPlan(context, param);
        } else if (action.equalsIgnoreCase("alert")) {
            InviteActions.showAlert(context, param);
        } else if (action.equalsIgnoreCase("alert:inviteQrCode")) {
            // Casts context to Activity, so this action needs an Activity context.
            EnterpriseInviteHelper.getInstance().showInviteDialog((Activity) context);
        } else if (action.equalsIgnoreCase("gotoWebview:webPrivacy")) {
            // The privacy policy page and the user agreement page differ only in the link passed
            // as the webview_link_url extra.
            Intent intent = new Intent(context, PrivacyWebViewActivity.class);
            intent.putExtra("webview_link_url", "https://www.vendor.example/intro/rule/detail?alias=132atyi19&pageType=rules");
            context.startActivity(intent);
        } else if (action.equalsIgnoreCase("gotoWebview:webUseAgreement")) {
            Intent intent = new Intent(context, PrivacyWebViewActivity.class);
            intent.putExtra("webview_link_url", "https://www.vendor.example/intro/rule/detail?alias=4f234e2f&pageType=rules");
            context.startActivity(intent);
        } else if (action.equals("gotoNative:webPrivacySettings")) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setData(Uri.parse("yz://privacy/list"));
            context.startActivity(intent);
        } else if (action.equals("gotoWebview:advertisementGuide")) {
            trackAdvertisementClick(context);

            // Opened with the search button hidden and auto access-token enabled in the WebConfig.
            WebRouter.openWebConfig(context, WebConfig.forUrl("https://www.vendor.example/intro/wsc")
                    .setShowSearchBtn(false)
                    .setAutoAddAccessToken(true));
        }


    }

    private static void trackAdvertisementClick(Context context) {
        // Sends one click event through the growing-analytics tracker with an empty property map
        // and page type "undefined"; context is used only to get the tracker instance.
        HashMap<String, String> customDimensions = new HashMap<>();
        final com.youzan.mobile.growinganalytics.AnalyticsTracker tracker = com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(context);
        tracker.newEvent("WXD_wdclue_click")
                .setDesc("我的tab页中拓客按钮点击")
                .setProperties(customDimensions)
                .setPageType("undefined")
                .setType("click")
                .send();
    }


    /**
     * 打开帐号设置页
     *
     * @param context activity
     */
    private static void openAccountSettings(Context context) {
        // Each open helper below follows the same pattern: return on a null context, otherwise
        // navigate to an ARouter path from that context.
        if (null == context) {
            return;
        }
        ARouter.getInstance().build("/mine/account").navigation(context);
    }

    //点击我的等级跳转
    private static void openMyLevel(Context context) {
        if (null == context) {
            return;
        }
        ARouter.getInstance().build("/mine/accountlevel").navigation(context);

    }

    /**
     * 打开关于页
     *
     * @param context activity
     */
    private static void openAbout(Context context) {
        if (null == context) {
            return;
        }
        ARouter.getInstance().build("/mine/about").navigation(context);
    }

    /**
     * 打开企业版关于页
     *
     * @param context activity
     */
    private static void openAboutEnterprise(Context context) {
        if (null == context) {
            return;
        }
        ARouter.getInstance().build("/mine/aboutenterprise").navigation(context);
    }

    private static void openWithdrawal(Context context) {
        if (null == context) {
            return;
        }
        // Passes from=account_settings as a string extra to the withdrawal route.
        ARouter.getInstance().build("/mine/withdrawal")
                .withString("from", "account_settings")
                .navigation(context);
    }

    private static void openMarketRating(Context context) {
        if (null == context) {
            return;
        }
        // Points the market scheme at this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK allows the launch even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = context.getPackageManager();
        // Querying first handles the common case of no store app without an exception. The
        // try/catch still covers a failed launch, and both failures show the same toast.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        boolean marketAvailable = infos.size() > 0;
        if (marketAvailable) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no activity available
                ToastUtils.showToast(context, R.string.no_market_available);
            }

        } else {
            // no activity available
            ToastUtils.showToast(context, R.string.no_market_available);
        }
    }

    private static void shareApp(Context context) {
        if (context == null) {
            return;
        }

        // A share within 1000 ms of the last accepted one is dropped. For example, taps at t=5000
        // and t=5600 give a gap of 600, so only the first opens the share screen; a tap at t=6100
        // gives 1100 and passes. The timestamp is updated only when a share is accepted.
        if (System.currentTimeMillis() - lastShareTime > 1000) {
            lastShareTime = System.currentTimeMillis();
        } else {
            return;
        }

        // Saves the launcher icon first, then uses its stored path as the share picture.
        AppStorageUtil.saveLauncherIcon(context);
        String imgUrl = AppStorageUtil.getLauncherIconPath(context);

        // The detail URL is the configured share URL with removeAccessToken applied, and
        // share_type 1 goes to ShareActivity as an int extra.
        ShareModel2 shareApp = ShareModel2.obtain()
                .setTitle(context.getString(R.string.share_app_title))
                .setPicUrl(imgUrl)
                .setDetailUrl(UrlParams.removeAccessToken(context.getString(R.string.share_app_url)))
                .setText(context.getString(R.string.share_app_text))
                .setShareType("share_app");

        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_model", shareApp);
        intent.putExtra("share_type", 1);
        context.startActivity(intent);
    }

    /**
     * @param url       detail_url
     * @param keylabels required_keys
     */
    private static String appendAuthParams(String url, ArrayList<String> keylabels) {
        // With a null URL or a null key list, only appendAccessToken runs. Otherwise each
        // recognised key, matched case-insensitively, appends one parameter in list order:
        // access_token and token both take the user access token, and kdtid takes the shop id.
        // Unknown keys are skipped. For example, keys [kdtid, token] add kdtid and then token, and
        // appendAccessToken is applied to the result last.
        if (url == null || keylabels == null) {
            return UrlParams.appendAccessToken(url);
        }
        for (String s : keylabels) {
            if (s.equalsIgnoreCase("access_token")) {
                url = UrlParams.appendParam(url, "access_token", UserSession.getAccessToken());
            } else if (s.equalsIgnoreCase("kdtid")) {
                url = UrlParams.appendParam(url, "kdtid", ShopSession.getInstance().getKdtId());
            } else if (s.equalsIgnoreCase("token")) {
                url = UrlParams.appendParam(url, "token", UserSession.getAccessToken());
            }
        }


        return UrlParams.appendAccessToken(url);
    }

    public static void openWebPage(Context context, Object param) {
        // Only a null param is rejected; any other param must be a DialogInfo for the cast below.
        if (null == param) {
            return;
        }

        DialogInfo info = (DialogInfo) param;

        // Same title style and refresh setting as the help-and-feedback page, opened through
        // WebRouter.
        WebRouter.openWebConfig(context, WebConfig.forUrl(appendAuthParams(info.getDetailUrl(), info.getRequiredKeys()))
                .setTitle(info.getTitle())
                .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT)
                .setCanRefresh(false));
    }

    public static void openWebPageWithSession(Context context, Object param) {
        if (null == param) {
            return;
        }

        DialogInfo info = (DialogInfo) param;
        //传递token等参数
        String url = info.getDetailUrl();
        // Parameters are joined with a bare '&', so the detail URL needs an existing query string.
        // For example, a URL ending in ?a=1 becomes ?a=1&kdtid=<id>&access_token=<token>. Values
        // go in as they are, without the UrlParams helpers that appendAuthParams uses.
        url += "&kdtid=" + ShopSession.getInstance().getKdtId();
        url += "&access_token=" + UserSession.getAccessToken();

        WebRouter.openWebConfig(context, WebConfig.forUrl(url)
                .setTitle(info.getTitle())
                .setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT)
                .setCanRefresh(false));

    }
}
