/*
 * Static actions that take a context and an untyped info payload and turn them into navigation.
 * They open ARouter routes for the success-invite and incentive pages, pass a DialogInfo detail
 * URL to WebRouter, show an option dialog, or post a MiscHolder on EventBus. Each method checks
 * the context or the info for null before acting, and the ones that cast info expect a DialogInfo.
 */
package com.dornevik.wxd.mine.route;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.mine.misc.MiscHolder;
import com.dornevik.wxd.mine.ui.OptionDialogHelper;
import com.dornevik.wxd.mine.widget.DialogInfo;

import org.greenrobot.eventbus.EventBus;

public class InviteActions {

    public static void postMiscEvent() {
        // Posts to the default EventBus; handling is left to MiscHolder subscribers, and nothing
        // here waits for a result.
        EventBus.getDefault().post(new MiscHolder());
    }

    public static void openSuccessInvite(Context context, Object info) {
        if (context != null) {
            Bundle bundle = new Bundle();
            // Context is checked; a null info leaves invite_right_state empty.
            bundle.putString("invite_right_state", info != null ? info.toString() : "");
            ARouter.getInstance().build("/mine/successinvite").with(bundle).navigation(context);
        }
    }

    public static void openSellRewardPlan(Context context, Object info) {
        if (context != null) {
            // planType 0 selects the sell reward plan on the incentive page; openAgencyRewardPlan
            // uses the same route with 1.
            Postcard postcard = ARouter.getInstance().build("/mine/incentive")
                    .withInt("planType", 0);
            // tab_type is added only when info is a DialogInfo; any other payload, null included,
            // opens the page without it.
            if (info instanceof DialogInfo) {
                postcard.withString("tab_type", ((DialogInfo) info).getTabType());
            }
            postcard.navigation(context);
        }

    }

    public static void openAgencyRewardPlan(Context context, Object info) {
        if (context != null) {
            Postcard postcard = ARouter.getInstance().build("/mine/incentive")
                    .withInt("planType", 1);
            if (info instanceof DialogInfo) {
                postcard.withString("tab_type", ((DialogInfo) info).getTabType());
            }
            postcard.navigation(context);
        }

    }

    public static void openInviteRewardPlan(Context context, Object info) {
        // Only null is checked here, so a non-null info must be a DialogInfo for the cast to
        // succeed.
        if (info != null) {
            WebRouter.openUrl(context, ((DialogInfo) info).getDetailUrl());
        }
    }

    public static void showAlert(Context context, Object info) {
        if (info != null) {
            OptionDialogHelper.showOptionDialog(context, (DialogInfo) info);
        }
    }

    public static void openWebview(Context context, Object info) {
        if (info != null) {
            // openWebview and openLink do the same as openInviteRewardPlan: the DialogInfo detail
            // URL goes to WebRouter.
            WebRouter.openUrl(context, ((DialogInfo) info).getDetailUrl());
        }
    }

    public static void openLink(Context context, Object info) {
        if (info != null) {
            WebRouter.openUrl(context, ((DialogInfo) info).getDetailUrl());
        }
    }
}
